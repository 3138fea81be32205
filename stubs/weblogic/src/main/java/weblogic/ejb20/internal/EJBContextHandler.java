/*
 * Stand-in for the EJB container (stubs/weblogic): the context of a call handed to the security
 * checks. The stand-in checks no security policy, so it keeps nothing of it.
 */
package weblogic.ejb20.internal;

public class EJBContextHandler {

    public EJBContextHandler(MethodDescriptor method, Object[] arguments) {
    }
}
