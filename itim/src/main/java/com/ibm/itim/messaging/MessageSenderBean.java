package com.ibm.itim.messaging;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Stateless session bean behind the MessageSender EJB. The settings file
 * enRoleMessaging.properties holds the JNDI environment and, under the keys below, the JNDI
 * names of the queue connection factory and of the queue.
 */
public class MessageSenderBean {

    static final String PROPERTIES = "enRoleMessaging";
    static final String CONNECTION_FACTORY = "enrole.messaging.connectionFactory";
    static final String QUEUE = "enrole.messaging.queue";

    /**
     * Sends the message as a JMS ObjectMessage to the queue.
     *
     * @exception MessagingException when the settings, the JNDI names or the broker fail
     */
    public void send(MessageObject msg) throws MessagingException {
        try {
            Properties props = PropertiesManager.gInstance().getProperties(PROPERTIES);
            Context ctx = new InitialContext(props);
            QueueConnectionFactory factory = (QueueConnectionFactory) ctx.lookup(props.getProperty(CONNECTION_FACTORY));
            Queue queue = (Queue) ctx.lookup(props.getProperty(QUEUE));
            QueueConnection connection = factory.createQueueConnection();
            try {
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                session.createSender(queue).send(session.createObjectMessage(msg));
            } finally {
                connection.close();
            }
        } catch (IOException | NamingException | JMSException e) {
            throw new MessagingException("The message could not be sent: " + e.getMessage(), e);
        }
    }
}
