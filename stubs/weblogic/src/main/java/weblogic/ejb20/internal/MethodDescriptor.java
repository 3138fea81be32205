/*
 * Stand-in for the EJB container (stubs/weblogic): names one method of an EJB's interfaces; the
 * generated home holds one for each.
 */
package weblogic.ejb20.internal;

public class MethodDescriptor {

    private final String method;

    public MethodDescriptor(String method) {
        this.method = method;
    }

    public String toString() {
        return method;
    }
}
