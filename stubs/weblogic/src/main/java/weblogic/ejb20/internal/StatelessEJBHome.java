/*
 * Stand-in for the EJB container (stubs/weblogic): the base of the generated homes of stateless
 * session beans. It keeps the pool of bean instances and ties each EJB object it creates to
 * itself. Handles and meta data are not kept.
 */
package weblogic.ejb20.internal;

import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

public abstract class StatelessEJBHome implements EJBHome {

    private final Supplier<? extends WLEnterpriseBean> beanFactory;
    private final Deque<WLEnterpriseBean> pool = new ArrayDeque<>();

    /** @param beanFactory makes a new instance of the generated bean subclass */
    protected StatelessEJBHome(Supplier<? extends WLEnterpriseBean> beanFactory) {
        this.beanFactory = beanFactory;
    }

    /** The container's part of create(): ties a new EJB object to this home. */
    protected <T extends StatelessEJBObject> T allocate(T ejbObject) {
        ejbObject.home = this;
        return ejbObject;
    }

    synchronized WLEnterpriseBean takeBean() {
        WLEnterpriseBean bean = pool.poll();
        return bean != null ? bean : beanFactory.get();
    }

    synchronized void releaseBean(WLEnterpriseBean bean) {
        pool.push(bean);
    }

    public void remove(Handle handle) throws RemoteException {
        throw new RemoteException("The stand-in container gives no handles");
    }

    public void remove(Object primaryKey) throws RemoveException {
        throw new RemoveException("A session object has no primary key");
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        throw new RemoteException("The stand-in container keeps no meta data");
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        throw new RemoteException("The stand-in container gives no handles");
    }
}
