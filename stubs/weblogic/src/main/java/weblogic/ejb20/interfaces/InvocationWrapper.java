/*
 * Stand-in for the EJB container (stubs/weblogic): one call in progress, holding the bean
 * instance the container lent to it.
 */
package weblogic.ejb20.interfaces;

public class InvocationWrapper {

    private final WLEnterpriseBean bean;

    public InvocationWrapper(WLEnterpriseBean bean) {
        this.bean = bean;
    }

    public WLEnterpriseBean getBean() {
        return bean;
    }
}
