package com.ibm.itim.messaging;

import com.ibm.itim.common.properties.PropertiesManager;

import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Example of the MessageSender EJB: does the container's part (creates the home and gets the
 * EJB object), sends a message and reads it back from the queue. With the shipped settings the
 * broker runs inside this JVM while the example's own connection is open.
 */
public class MessageSenderExample {

    public static void main(String[] args) throws Exception {
        Properties props = PropertiesManager.gInstance().getProperties(MessageSenderBean.PROPERTIES);
        InitialContext ctx = new InitialContext(props);
        ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) ctx.lookup(props.getProperty(MessageSenderBean.CONNECTION_FACTORY));
        factory.setTrustedPackages(List.of("com.ibm.itim.messaging"));
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer((Queue) ctx.lookup(props.getProperty(MessageSenderBean.QUEUE)));

            MessageSender sender = new MessageSenderBean_j0e4nc_HomeImpl().create();
            sender.send(new MessageObject());
            sender.remove();

            ObjectMessage received = (ObjectMessage) consumer.receive(10000);
            System.out.println("Received " + received.getJMSMessageID() + " from "
                    + received.getJMSDestination() + ": " + received.getObject());
        } finally {
            connection.close();
        }
    }
}
