/*
 * Stand-in for the EJB container (stubs/weblogic): the base of the generated EJB objects of
 * stateless session beans. preInvoke lends a pooled bean instance of the home to the call,
 * postInvoke gives it back and rethrows what the bean threw.
 */
package weblogic.ejb20.internal;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

import weblogic.ejb20.interfaces.InvocationWrapper;

public abstract class StatelessEJBObject implements EJBObject {

    StatelessEJBHome home;
    private boolean removed;

    public EJBHome getEJBHome() {
        return home;
    }

    protected InvocationWrapper preInvoke(MethodDescriptor method, EJBContextHandler handler)
            throws RemoteException {
        if (removed) {
            throw new NoSuchObjectException(method + " called on a removed EJB object");
        }
        return new InvocationWrapper(home.takeBean());
    }

    protected void postInvoke(InvocationWrapper wrapper, Throwable thrown) throws Exception {
        // As the EJB rules say, an instance that threw a system exception is discarded.
        if (!(thrown instanceof RuntimeException || thrown instanceof Error)) {
            home.releaseBean(wrapper.getBean());
        }
        if (thrown instanceof Exception) {
            throw (Exception) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
    }

    protected void remove(MethodDescriptor method) throws RemoteException {
        if (removed) {
            throw new NoSuchObjectException(method + " called on a removed EJB object");
        }
        removed = true;
    }

    public Object getPrimaryKey() throws RemoteException {
        throw new RemoteException("A session object has no primary key");
    }

    public Handle getHandle() throws RemoteException {
        throw new RemoteException("The stand-in container gives no handles");
    }

    /** All EJB objects of one stateless session home are identical. */
    public boolean isIdentical(EJBObject other) {
        return other instanceof StatelessEJBObject && ((StatelessEJBObject) other).home == home;
    }
}
