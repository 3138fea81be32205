/*
 * The superclass is given a factory for the bean implementation, and create hands a new EJB object
 * to allocate, whose result is returned as the remote MessageSender.
 */
package com.ibm.itim.messaging;

import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.StatelessEJBHome;

/**
 * Home of the MessageSender EJB: its method descriptors and create().
 */
public final class MessageSenderBean_j0e4nc_HomeImpl extends StatelessEJBHome {

    /**
     * There is one descriptor each for send and remove, named by their signatures.
     */
    public final MethodDescriptor md_eo_send_com_ibm_itim_messaging_MessageObject = new MethodDescriptor("MessageSender.send(MessageObject)");
    public final MethodDescriptor md_eo_remove = new MethodDescriptor("MessageSender.remove()");

    public MessageSenderBean_j0e4nc_HomeImpl() {
        super(MessageSenderBean_j0e4nc_Impl::new);
    }

    public MessageSender create() {
        return allocate(new MessageSenderBean_j0e4nc_EOImpl());
    }
}
