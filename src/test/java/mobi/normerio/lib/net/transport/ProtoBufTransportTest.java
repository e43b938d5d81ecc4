/*
 * Runs ProtoBufTransport and SecureClientProtoBuf over a loopback TCP connection, with one socket
 * pair per test. Both ends decorate bytes through a ControlPlaneDataDecorator over Codebook8576.
 * One test exchanges messages both ways and checks timeout and shutdown. The others read the raw
 * server socket to show that frames are codebook-scrambled delimited protobuf, and that the secure
 * client first sends a 16-byte key and then encrypted, decorated frames.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenviro.arcvoice.client.AndroidLogger;

import mobi.normerio.lib.net.SecureClientProtoBuf;
import mobi.normerio.lib.net.SocketFactory;
import mobi.normerio.lib.secure.ArcFourInputStream;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.raltetec.wire.control.TiklMessages;

@RunWith(RobolectricTestRunner.class)
public class ProtoBufTransportTest {

    private ServerSocket listener;
    private Socket clientSocket;
    private Socket serverSocket;

    @Before
    public void connect() throws Exception {
        // Port 0 takes any free loopback port. The backlog of one holds the client's connection
        // until accept runs on this same thread.
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        clientSocket = SocketFactory.newControlSocket("127.0.0.1", listener.getLocalPort());
        serverSocket = listener.accept();
    }

    @After
    public void close() throws Exception {
        clientSocket.close();
        serverSocket.close();
        listener.close();
    }

    private static ControlPlaneDataDecorator decorator() {
        // Both ends and the test's own decoding build their decorator the same way, from
        // Codebook8576.INSTANCE.
        return new ControlPlaneDataDecorator(Codebook8576.INSTANCE);
    }

    @Test
    public void messagesGoBothWaysOverTheLink() throws Exception {
        ProtoBufTransport client = new ProtoBufTransport(clientSocket, new AndroidLogger("client"), 300);
        ProtoBufTransport server = new ProtoBufTransport(serverSocket, new AndroidLogger("server"), 2000);
        client.init(decorator());
        server.init(decorator());

        client.writeMesg(new KeepAliveM());
        client.writeMesg(new ChatroomSessionStateReqM("room1"));
        // Frames arrive in the order they were written, keep-alive first.
        assertTrue(server.receiveProtoBufMesg().hasKeepAliveReqM());
        assertEquals("room1", server.receiveProtoBufMesg().getChatroomSessionStateReqM().getChatroomId());

        server.writeProtoBufMsg(TiklMessages.TiklMessage.newBuilder()
                .setRegisterRespS(TiklMessages.RegisterRespS.newBuilder().setOk(true)).build());
        assertTrue(client.receiveProtoBufMesg().getRegisterRespS().getOk());

        // nothing sent: the read times out and gives null, the link stays up
        assertNull(client.receiveProtoBufMesg());
        assertEquals(clientSocket, client.getSocket());

        // shutDown clears the held socket and ends the connection, so the server's next read ends
        // in EOFException.
        client.shutDown();
        assertNull(client.getSocket());
        assertThrows(EOFException.class, server::receiveProtoBufMesg);
    }

    @Test
    public void bytesOnTheWireAreScrambledByTheCodebook() throws Exception {
        ProtoBufTransport client = new ProtoBufTransport(clientSocket, new AndroidLogger("client"), 300);
        client.init(decorator());
        TiklMessages.TiklMessage msg = MsgConverter.j2pb(new ChatroomSessionStateReqM("room1"));
        client.writeProtoBufMsg(msg);

        // Encoding the message locally as length-delimited bytes gives the exact byte count to
        // read. The loop repeats because a single read may return fewer bytes.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        msg.writeDelimitedTo(plain);
        byte[] wire = new byte[plain.size()];
        InputStream in = serverSocket.getInputStream();
        for (int n = 0; n < wire.length;) {
            n += in.read(wire, n, wire.length - n);
        }
        // ISO-8859-1 maps each byte to one char, so comparing the strings compares the byte
        // arrays.
        assertNotEquals(new String(plain.toByteArray(), "ISO-8859-1"), new String(wire, "ISO-8859-1"));
        // Decoding in place restores the plain delimited bytes, which shows the codebook leaves
        // the length unchanged and is undone by decode.
        decorator().decode(wire, 0, wire.length);
        assertEquals(msg, TiklMessages.TiklMessage.parseDelimitedFrom(new ByteArrayInputStream(wire)));
    }

    @Test
    public void secureLinkSendsItsKeyThenEncryptedFrames() throws Exception {
        SecureClientProtoBuf client = new SecureClientProtoBuf(clientSocket, new AndroidLogger("client"), 300);
        client.init(decorator());
        client.writeMesg(new ChatroomSessionStateReqM("room9"));

        // The first 16 bytes are read straight from the socket with no decoration. After that the
        // layers come off in reverse order: codebook decoding over the raw stream, then ArcFour
        // with the received key.
        InputStream raw = serverSocket.getInputStream();
        byte[] key = new byte[16];
        for (int n = 0; n < key.length;) {
            n += raw.read(key, n, key.length - n);
        }
        InputStream in = new ArcFourInputStream(new DecoratedInputStream(decorator(), raw), key);
        TiklMessages.TiklMessage received = TiklMessages.TiklMessage.parseDelimitedFrom(in);
        assertEquals("room9", received.getChatroomSessionStateReqM().getChatroomId());
    }
}
