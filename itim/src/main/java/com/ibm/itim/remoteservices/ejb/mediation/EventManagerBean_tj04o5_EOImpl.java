/*
 * Exposes the EventManager interface remotely by forwarding each call to a pooled EventManagerBean
 * through the WebLogic stateless EJB object base class. Every forwarding method follows the same
 * order: take its method descriptor from the home object, obtain the bean through preInvoke,
 * switch the bean's method state around the real call, capture any throwable, then pass it to
 * postInvoke. The bean's return value reaches the caller only if postInvoke completes normally.
 * Exceptions postInvoke throws are filtered against the method's declared throws clause, and
 * anything else is wrapped in UnexpectedException.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Collection;

import javax.ejb.RemoveException;

import weblogic.ejb20.interfaces.InvocationWrapper;
import weblogic.ejb20.interfaces.WLEnterpriseBean;
import weblogic.ejb20.internal.DummyContextHandler;
import weblogic.ejb20.internal.EJBContextHandler;
import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.NeedRealContextHandlerError;
import weblogic.ejb20.internal.StatelessEJBObject;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/**
 * Implementation of Enterprise Object for interface 'EventManager'.
 */
public final class EventManagerBean_tj04o5_EOImpl extends StatelessEJBObject implements EventManager, PlatformConstants
{

    /**
     * Delegates authentication to the bean and returns the Service it yields.
     *
     * @exception com.ibm.itim.authentication.AuthenticationException
     * @exception com.ibm.itim.authentication.ConfigurationException
     * @exception com.ibm.itim.remoteservices.exception.RemoteServicesException
     */
    public Service authenticate(String arg0, String arg1, char[] arg2, String arg3) throws RemoteException, RemoteServicesException, AuthenticationException, ConfigurationException
    {
        // Starting at null keeps _result definitely assigned even when the bean call throws and
        // the catch block runs.
        Service _result = null;
        Throwable throwable = null;
        // Each method reads its own descriptor field from the home, named after the method and its
        // parameter types; getEJBHome must return the HomeImpl type or the cast throws
        // ClassCastException.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_authenticate_SSAcS;
        InvocationWrapper invocationWrapper;
        try
        {
           // The shared dummy handler is tried first; preInvoke signals with
           // NeedRealContextHandlerError when it needs a handler that holds the call's arguments.
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // The retry passes all four arguments, including the char array, to the
           // EJBContextHandler in declared order.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0,arg1,arg2,arg3
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        // The prior state is saved before it is changed so the finally block can restore it.
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            // State 128 is in force only for the bean call; the finally block restores the saved
            // value whether the call returns or throws.
            bean.__WL_setMethodState(128);
            _result = ((EventManagerBean)bean).authenticate(arg0, arg1, arg2, arg3);
        } 
        catch(Throwable _ee)
        {
            // Any Throwable, including Errors and unchecked exceptions, is kept for postInvoke
            // rather than rethrown here.
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            // postInvoke runs after the state is restored, and _result is returned only if it
            // completes without throwing.
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // RemoteException and the three declared checked exceptions are rethrown as the same
            // objects. Any other Exception is wrapped in UnexpectedException, whose message names
            // the bean method and appends the stack trace text after EOL.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof RemoteServicesException)
                throw (RemoteServicesException)exception;
            if(exception instanceof AuthenticationException)
                throw (AuthenticationException)exception;
            if(exception instanceof ConfigurationException)
                throw (ConfigurationException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.authenticate():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Returns the attribute schema the bean provides for the given class names.
     *
     * @exception com.ibm.itim.remoteservices.exception.RemoteServicesException
     */
    public Collection getAttributeSchema(Collection arg0) throws RemoteServicesException, RemoteException
    {
        Collection _result = null;
        Throwable throwable = null;
        // Same descriptor lookup as authenticate, using the descriptor keyed on the single
        // Collection parameter.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_getAttributeSchema_java_util_Collection;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // Only arg0 goes into the context handler, because this method has one parameter.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The bean's Collection is held as is and returned to the caller only after postInvoke
            // succeeds.
            _result = ((EventManagerBean)bean).getAttributeSchema(arg0);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // Only RemoteException and RemoteServicesException pass through unchanged; any other
            // exception is wrapped, including checked ones this method does not declare.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof RemoteServicesException)
                throw (RemoteServicesException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.getAttributeSchema():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Passes an add message to the bean and returns its RequestStatus.
     */
    public RequestStatus processAddMessage(Service arg0, String arg1, Collection arg2, AttributeValues arg3) throws RemoteException
    {
        RequestStatus _result = null;
        Throwable throwable = null;
        // The descriptor name encodes all four parameter types, so it must be kept in step if the
        // signature of processAddMessage changes.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_processAddMessage_com_ibm_itim_dataservices_model_domain_ServiceSjava_util_Collectioncom_ibm_itim_common_AttributeValues;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // All four arguments are handed to the context handler in the same order as the bean
           // call below.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0,arg1,arg2,arg3
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The RequestStatus from the bean is returned only if postInvoke then completes
            // normally; if the bean throws, _result stays null.
            _result = ((EventManagerBean)bean).processAddMessage(arg0, arg1, arg2, arg3);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // Only RemoteException is declared here, so every other exception from postInvoke,
            // checked or unchecked, comes back wrapped in UnexpectedException.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.processAddMessage():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Passes a delete message to the bean and returns its RequestStatus.
     */
    public RequestStatus processDeleteMessage(Service arg0, String arg1) throws RemoteException
    {
        RequestStatus _result = null;
        Throwable throwable = null;
        // The descriptor is keyed on the Service and String parameters.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_processDeleteMessage_com_ibm_itim_dataservices_model_domain_ServiceS;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // Both arguments go into the context handler in the order used for the bean call.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0,arg1
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The bean's RequestStatus is held until postInvoke has run.
            _result = ((EventManagerBean)bean).processDeleteMessage(arg0, arg1);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // As with the add and modify calls, only RemoteException is declared, so any other
            // exception is wrapped in UnexpectedException.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.processDeleteMessage():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Looks up the directory object for the given service and name through the bean.
     *
     * @exception com.ibm.itim.remoteservices.exception.RemoteServicesException
     * @exception com.ibm.itim.dataservices.model.ObjectNotFoundException
     */
    public DirectoryObject lookup(Service arg0, String arg1) throws RemoteServicesException, ObjectNotFoundException, RemoteException
    {
        // Starting at null keeps the variable assigned on the path where the bean's lookup throws.
        DirectoryObject _result = null;
        Throwable throwable = null;
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_lookup_com_ibm_itim_dataservices_model_domain_ServiceS;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // Service and name are passed to the context handler in the bean call's order.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0,arg1
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The DirectoryObject found by the bean is returned only after postInvoke completes
            // without throwing.
            _result = ((EventManagerBean)bean).lookup(arg0, arg1);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // RemoteException, RemoteServicesException and ObjectNotFoundException pass through
            // unchanged, so a caller can tell a missing object apart from other failures; anything
            // else is wrapped.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof RemoteServicesException)
                throw (RemoteServicesException)exception;
            if(exception instanceof ObjectNotFoundException)
                throw (ObjectNotFoundException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.lookup():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Passes a modify message to the bean and returns its RequestStatus.
     */
    public RequestStatus processModifyMessage(Service arg0, String arg1, AttributeChanges arg2) throws RemoteException
    {
        RequestStatus _result = null;
        Throwable throwable = null;
        // The descriptor is keyed on the Service, String and AttributeChanges parameter types.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_processModifyMessage_com_ibm_itim_dataservices_model_domain_ServiceScom_ibm_itim_common_AttributeChanges;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // All three arguments go into the context handler in declared order.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0,arg1,arg2
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The bean's RequestStatus is kept until postInvoke has run.
            _result = ((EventManagerBean)bean).processModifyMessage(arg0, arg1, arg2);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // Only RemoteException passes through; every other exception, checked or unchecked, is
            // wrapped in UnexpectedException.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.processModifyMessage():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Returns the class schema the bean provides for the given class names.
     *
     * @exception com.ibm.itim.remoteservices.exception.RemoteServicesException
     */
    public Collection getClassSchema(Collection arg0) throws RemoteServicesException, RemoteException
    {
        Collection _result = null;
        Throwable throwable = null;
        // The descriptor is keyed on the single Collection parameter, like getAttributeSchema's
        // but a separate field.
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_getClassSchema_java_util_Collection;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // Only arg0 is passed, because this method has one parameter.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            // The bean's Collection is returned unchanged once postInvoke succeeds.
            _result = ((EventManagerBean)bean).getClassSchema(arg0);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return _result;
        }
        catch(Exception exception)
        {
            // RemoteException and RemoteServicesException are rethrown as they are; any other
            // exception is wrapped with the bean method name and its stack trace text.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof RemoteServicesException)
                throw (RemoteServicesException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.getClassSchema():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Passes an AsynchronousResponse to the bean.
     *
     * @exception com.ibm.itim.remoteservices.exception.RemoteServicesException
     * @exception java.rmi.RemoteException
     */
    public void processAsynchronousResponse(AsynchronousResponse arg0) throws RemoteServicesException, RemoteException
    {
        // There is no result variable here because the bean method returns nothing; only the
        // throwable is tracked.
        Throwable throwable = null;
        MethodDescriptor methodDescriptor = ((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_processAsynchronousResponse_com_ibm_itim_remoteservices_provider_AsynchronousResponse;
        InvocationWrapper invocationWrapper;
        try
        {
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           // The single AsynchronousResponse argument goes into the context handler.
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            // The same state switch and finally restore are applied as in the methods that return
            // a value.
            bean.__WL_setMethodState(128);
            ((EventManagerBean)bean).processAsynchronousResponse(arg0);
        } 
        catch(Throwable _ee)
        {
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            // Returning here ends the call once postInvoke completes normally; an exception from
            // postInvoke goes to the catch block instead.
            return;
        }
        catch(Exception exception)
        {
            // RemoteException and RemoteServicesException pass through unchanged; any other
            // exception is wrapped in UnexpectedException.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof RemoteServicesException)
                throw (RemoteServicesException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.processAsynchronousResponse():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Remove this remote EJB object.
     *
     *
     * @exception javax.ejb.RemoveException
     * @exception java.rmi.RemoteException
     */
    public void remove() throws RemoveException, RemoteException
    {
        // Removal goes straight to the superclass with the home's remove descriptor, without the
        // preInvoke and postInvoke steps the forwarding methods use.
        super.remove(((EventManagerBean_tj04o5_HomeImpl)getEJBHome()).md_eo_remove);
    }
}
