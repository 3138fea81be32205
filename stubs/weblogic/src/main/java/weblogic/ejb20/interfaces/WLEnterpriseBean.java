/*
 * Stand-in for the EJB container (stubs/weblogic): what the generated bean subclasses add to a
 * bean, the state of the method the container is running on it.
 */
package weblogic.ejb20.interfaces;

public interface WLEnterpriseBean {

    int __WL_getMethodState();

    void __WL_setMethodState(int state);
}
