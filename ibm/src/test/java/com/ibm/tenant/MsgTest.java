/*
 * Tests Msg over a loopback pair of asynchronous socket channels, which connect builds before each
 * test and close shuts after it. Each test writes on one end and calls Msg.readNext on the other,
 * covering a full round trip, reads that must give null, and a header split over two writes.
 */
package com.ibm.tenant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MsgTest {

    AsynchronousServerSocketChannel server;
    AsynchronousSocketChannel writer;
    AsynchronousSocketChannel reader;

    @Before
    public void connect() throws Exception {
        // stderr bodies are encoded with console.encoding, so fixing it keeps the expected bytes
        // the same on every host.
        System.setProperty("console.encoding", "UTF-8");
        server = AsynchronousServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Future<AsynchronousSocketChannel> accepted = server.accept();
        writer = AsynchronousSocketChannel.open();
        writer.connect(server.getLocalAddress()).get();
        reader = accepted.get();
    }

    @After
    public void close() throws Exception {
        writer.close();
        reader.close();
        server.close();
    }

    @Test
    public void messagesMakeTheRoundTrip() {
        Msg[] sent = { Msg.createExitMessage(3), Msg.createStderrMessage("disk full"), Msg.createHeartbeatMessage() };
        for (Msg msg : sent) {
            assertTrue(msg.writeToChannel(writer));
            Msg read = Msg.readNext(reader, msg.type);
            assertEquals(msg.type, read.type);
            assertArrayEquals(msg.body, read.body);
        }
        // The exit body is the code's decimal text, one byte here; the stderr body is the text
        // itself, nine bytes.
        assertEquals("MSG [type=0, size=1, body=3]", sent[0].toString());
        assertEquals("MSG [type=4, size=9, body=disk full]", sent[1].toString());
        assertEquals(0, sent[2].body.length);
    }

    @Test
    public void readNextRejectsWrongTypeOversizeAndEarlyClose() throws Exception {
        new Msg(Msg.TYPE.stdout, new byte[0]).writeToChannel(writer);
        assertNull(Msg.readNext(reader, Msg.TYPE.exit));

        // This is a stderr header announcing 64 KiB plus one byte, which readNext must refuse
        // without reading a body.
        writer.write(ByteBuffer.allocate(8).putInt(Msg.TYPE.stderr).putInt(64 * 1024 + 1).flip()).get();
        assertNull(Msg.readNext(reader, Msg.TYPE.stderr));

        // Ten body bytes are promised but only three are sent before the writer closes, so both
        // the short body and the read after close give null.
        writer.write(ByteBuffer.allocate(11).putInt(Msg.TYPE.stderr).putInt(10).put(new byte[3]).flip()).get();
        writer.close();
        assertNull(Msg.readNext(reader, Msg.TYPE.stderr));
        assertNull(Msg.readNext(reader, Msg.TYPE.exit));
    }

    @Test
    public void aHeaderThatArrivesInTwoPartsIsReadWhole() throws Exception {
        // Only the type half of the header goes first; the size and body follow 300 ms later from
        // another thread, so readNext must keep reading until the header is whole.
        writer.write(ByteBuffer.allocate(4).putInt(Msg.TYPE.exit).flip()).get();
        new Thread(() -> {
            try {
                Thread.sleep(300);
                writer.write(ByteBuffer.allocate(5).putInt(1).put((byte) '3').flip()).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        assertArrayEquals(new byte[] { '3' }, Msg.readNext(reader, Msg.TYPE.exit).body);
    }
}
