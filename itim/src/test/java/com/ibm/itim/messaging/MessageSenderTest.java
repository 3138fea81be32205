/*
 * Drives the message sender EJB through its generated home implementation. The first test listens
 * on the configured JMS queue, using the same settings file and JNDI names that MessageSenderBean
 * reads, and checks that a sent MessageObject arrives. It then removes the bean and checks that a
 * later call fails. The other two tests point itim.home at a temporary folder to break the
 * settings. They check that a declared MessagingException reaches the caller as it is, while a
 * runtime failure arrives wrapped in UnexpectedException. The @After method puts itim.home back
 * after each test.
 */
package com.ibm.itim.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.File;
import java.io.FileWriter;
import java.rmi.NoSuchObjectException;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageSenderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read once per test instance, before any test changes it, so restoreHome can put back the
     * original home.
     */
    private final String home = System.getProperty("itim.home");

    @After
    public void restoreHome() {
        System.setProperty("itim.home", home);
    }

    @Test
    public void sendPutsTheMessageOnTheQueueUntilRemoved() throws Exception {
        Properties props = PropertiesManager.gInstance().getProperties(MessageSenderBean.PROPERTIES);
        InitialContext ctx = new InitialContext(props);
        ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) ctx.lookup(props.getProperty(MessageSenderBean.CONNECTION_FACTORY));
        // ActiveMQ only deserializes ObjectMessage payloads from trusted packages; without this
        // line, getObject below would refuse the MessageObject.
        factory.setTrustedPackages(List.of("com.ibm.itim.messaging"));
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer listens on the same queue the bean sends to, found through the same
            // JNDI name.
            MessageConsumer consumer = session.createConsumer((Queue) ctx.lookup(props.getProperty(MessageSenderBean.QUEUE)));
            MessageSender sender = new MessageSenderBean_j0e4nc_HomeImpl().create();
            sender.send(new MessageObject());
            // receive waits up to 10000 ms and returns null on timeout, in which case the
            // getObject call fails the test with a NullPointerException.
            assertTrue(((ObjectMessage) consumer.receive(10000)).getObject() instanceof MessageObject);
            // After remove, the same EJB object must reject calls with NoSuchObjectException
            // rather than sending again.
            sender.remove();
            try {
                sender.send(new MessageObject());
                fail("a removed EJB object was called");
            } catch (NoSuchObjectException expected) {
            }
        } finally {
            // Closing in finally releases the JMS connection even when an assertion fails.
            connection.close();
        }
    }

    @Test
    public void aDeclaredExceptionPassesUnchanged() throws Exception {
        // The empty temporary home has no settings file, so send fails with the declared
        // MessagingException.
        System.setProperty("itim.home", tmp.getRoot().getPath());
        try {
            new MessageSenderBean_j0e4nc_HomeImpl().create().send(new MessageObject());
            fail("sent without settings");
        } catch (MessagingException expected) {
        }
    }

    @Test
    public void aRuntimeExceptionBecomesUnexpectedException() throws Exception {
        Properties props = PropertiesManager.gInstance().getProperties(MessageSenderBean.PROPERTIES);
        // The connection factory's JNDI name is replaced by the queue's, so the lookup returns a
        // Queue. The resulting ClassCastException is what the test expects as the cause of the
        // UnexpectedException.
        props.setProperty(MessageSenderBean.CONNECTION_FACTORY, props.getProperty(MessageSenderBean.QUEUE));
        File data = tmp.newFolder("data");
        // The altered settings are written under data in the new home, the same file name the
        // home's settings are stored under.
        try (FileWriter out = new FileWriter(new File(data, "enRoleMessaging.properties"))) {
            props.store(out, null);
        }
        System.setProperty("itim.home", tmp.getRoot().getPath());
        try {
            new MessageSenderBean_j0e4nc_HomeImpl().create().send(new MessageObject());
            fail("a queue was taken for a connection factory");
        } catch (UnexpectedException expected) {
            assertEquals(ClassCastException.class, expected.getCause().getClass());
        }
    }
}
