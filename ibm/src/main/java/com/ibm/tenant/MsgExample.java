package com.ibm.tenant;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.Future;

/**
 * Example: sends an exit, a stderr and a heartbeat message over a loopback channel pair and
 * reads them back, then shows readNext rejecting a message of an unexpected type.
 */
public class MsgExample {

    public static void main(String[] args) throws Exception {
        // stderr messages use console.encoding (else ibm.system.encoding, which only the host JVM sets).
        if (System.getProperty("console.encoding") == null) {
            System.setProperty("console.encoding", "UTF-8");
        }
        try (AsynchronousServerSocketChannel server = AsynchronousServerSocketChannel.open()
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                AsynchronousSocketChannel writer = AsynchronousSocketChannel.open()) {
            Future<AsynchronousSocketChannel> accepted = server.accept();
            writer.connect(server.getLocalAddress()).get();
            try (AsynchronousSocketChannel reader = accepted.get()) {
                Msg[] messages = { Msg.createExitMessage(3), Msg.createStderrMessage("disk full"), Msg.createHeartbeatMessage() };
                for (Msg msg : messages) {
                    System.out.println("sent " + msg + ": " + msg.writeToChannel(writer));
                    System.out.println("read " + Msg.readNext(reader, msg.type));
                }

                System.setProperty("javad.debug", "true");
                Log.setOut(System.out);
                new Msg(Msg.TYPE.stdout, "hello".getBytes("UTF-8")).writeToChannel(writer);
                System.out.println("read while expecting exit: " + Msg.readNext(reader, Msg.TYPE.exit));
            }
        }
    }
}
