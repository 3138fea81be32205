/*
 * Routes each remote PersonManager call through one invoke helper. preInvoke yields the bean
 * wrapper, the lambda runs the business method on that bean, and postInvoke follows every time,
 * receiving whatever was thrown. The method descriptors come from the home this object belongs to.
 */
package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.function.Function;

import weblogic.ejb20.interfaces.InvocationWrapper;
import weblogic.ejb20.internal.DummyContextHandler;
import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.StatelessEJBObject;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * EJB object of the PersonManager EJB: each call runs on a bean instance that the container
 * lends; what the bean throws reaches the client as a RemoteException.
 */
public final class PersonManagerBean_EOImpl extends StatelessEJBObject implements PersonManager {

    public boolean isTransferAllowedToRootOrgOnly(AuthenticationObject authObj, Collection people)
            throws RemoteException {
        return (Boolean) invoke(home().md_eo_isTransferAllowedToRootOrgOnly,
                bean -> bean.isTransferAllowedToRootOrgOnly(authObj, people));
    }

    public DistinguishedName getPersonOrganizationDN(AuthenticationObject authObj, String personDN)
            throws RemoteException {
        return (DistinguishedName) invoke(home().md_eo_getPersonOrganizationDN,
                bean -> bean.getPersonOrganizationDN(authObj, personDN));
    }

    public void remove() throws RemoteException {
        remove(home().md_eo_remove);
    }

    private PersonManagerBean_HomeImpl home() {
        return (PersonManagerBean_HomeImpl) getEJBHome();
    }

    private Object invoke(MethodDescriptor method, Function<PersonManagerBean, Object> call)
            throws RemoteException {
        InvocationWrapper wrapper = preInvoke(method, DummyContextHandler.THE_ONE);
        // Any Throwable is caught rather than rethrown here, so that postInvoke is reached for
        // every call that preInvoke began.
        Object result = null;
        Throwable thrown = null;
        try {
            result = call.apply((PersonManagerBean) wrapper.getBean());
        } catch (Throwable t) {
            thrown = t;
        }
        // postInvoke decides what the client sees: a RemoteException passes through unchanged, and
        // any other exception is wrapped with the descriptor in its message. If postInvoke returns
        // normally, the result is returned, which is null after a caught failure.
        try {
            postInvoke(wrapper, thrown);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(method + " failed", e);
        }
        return result;
    }
}
