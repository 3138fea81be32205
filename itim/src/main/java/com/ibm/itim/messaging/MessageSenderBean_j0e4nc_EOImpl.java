/*
 * Exposes the MessageSender interface remotely by forwarding each send call to a pooled
 * MessageSenderBean through the WebLogic stateless EJB object base class. Each call takes its
 * method descriptor from the home object, runs preInvoke to obtain the bean, calls the bean while
 * its method state is switched, then hands any captured throwable to postInvoke, which decides
 * what reaches the caller. remove delegates to the superclass with the home's remove descriptor.
 */
package com.ibm.itim.messaging;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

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
 * Implementation of Enterprise Object for interface 'MessageSender'.
 */
public final class MessageSenderBean_j0e4nc_EOImpl extends StatelessEJBObject implements MessageSender, PlatformConstants
{

    /**
     * Passes the message to the bean's send method.
     *
     * @param arg0 the message to send.
     * @exception com.ibm.itim.messaging.MessagingException
     */
    public void send(com.ibm.itim.messaging.MessageObject arg0) throws com.ibm.itim.messaging.MessagingException, RemoteException
    {
        MethodDescriptor methodDescriptor = ((MessageSenderBean_j0e4nc_HomeImpl)getEJBHome()).md_eo_send_com_ibm_itim_messaging_MessageObject;
        InvocationWrapper invocationWrapper;
        try
        {
           // The shared dummy context handler is tried first; when preInvoke answers with
           // NeedRealContextHandlerError, the call is retried with an EJBContextHandler that
           // carries arg0.
           invocationWrapper = super.preInvoke(methodDescriptor, DummyContextHandler.THE_ONE);
        }
        catch(NeedRealContextHandlerError e)
        {
           invocationWrapper = super.preInvoke(methodDescriptor, new EJBContextHandler(methodDescriptor, new Object[] {
           arg0
        }));
        }
        WLEnterpriseBean bean = (WLEnterpriseBean)invocationWrapper.getBean();
        int previousMethodState;
        Throwable throwable = null;
        // The previous state is saved so the finally block can put it back even when send throws.
        previousMethodState = bean.__WL_getMethodState();
        try
        {
            bean.__WL_setMethodState(128);
            ((MessageSenderBean)bean).send(arg0);
        } 
        catch(Throwable _ee)
        {
            // The throwable is held rather than rethrown, so postInvoke still runs after a failed
            // send.
            throwable = _ee;
        }
        finally
        {
            bean.__WL_setMethodState(previousMethodState);
        }
        try
        {
            super.postInvoke(invocationWrapper, throwable);
            return;
        }
        catch(Exception exception)
        {
            // Only RemoteException and MessagingException pass through unchanged; any other
            // exception from postInvoke is wrapped in UnexpectedException with its stack trace
            // text.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            if(exception instanceof MessagingException)
                throw (MessagingException)exception;
            throw new UnexpectedException("Unexpected exception in com.ibm.itim.messaging.MessageSenderBean.send():" + EOL + StackTraceUtils.throwable2StackTrace(exception), exception);
        }
    }

    /**
     * Remove this remote EJB object.
     *
     *
     * @exception javax.ejb.RemoveException
     * @exception java.rmi.RemoteException
     */
    public void remove() throws javax.ejb.RemoveException, java.rmi.RemoteException
    {
        super.remove(((MessageSenderBean_j0e4nc_HomeImpl)getEJBHome()).md_eo_remove);
    }
}
