package com.ibm.itim.messaging;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the MessageSender EJB, which puts messages on the JMS queue.
 */
public interface MessageSender extends EJBObject {

    void send(MessageObject msg) throws MessagingException, RemoteException;
}
