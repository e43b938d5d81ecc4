/*
 * Builds media frames with MediaFrameFactory and the frame classes, then reads their raw bytes
 * back through MediaFrame's static accessors, once across a loopback UDP socket. The tests cover
 * header fields, sequence numbering and its wrap, and two control payloads. Server session control
 * is encoded with DataPlaneDataDecorator, while peer P2P control is carried as plain protobuf.
 */
package mobi.normerio.lib.wire.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;

import mobi.normerio.lib.net.SocketFactory;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DecoratedInputStream;
import mobi.raltetec.wire.control.TiklMessages;

public class MediaFrameTest {

    @Test
    public void voiceFrameCrossesUdpAndDecodes() throws Exception {
        byte[] opus = { 1, 2, 3, (byte) 0xfe, 5 };
        // Session id 70000 is beyond the range of a short, and getSessionId must still return it
        // whole.
        MediaFrameFactory factory = new MediaFrameFactory(70000);
        // This first frame only advances the factory's sequence number, so the frame that is sent
        // is the second one and carries sequence number 2.
        factory.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_OPUS, opus, 0, (short) 5);
        // Offset 1 and length 4 take the last four of the five opus bytes as the payload.
        MediaFrame frame = factory.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_OPUS, opus, 1, (short) 4);

        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                DatagramSocket client = SocketFactory.newUdpSocket("127.0.0.1", server.getLocalPort())) {
            client.send(new DatagramPacket(frame.asRawBytes(), frame.getTotalSize(),
                    InetAddress.getLoopbackAddress(), server.getLocalPort()));
            DatagramPacket udp = new DatagramPacket(new byte[MediaFrame.MAX_FRAME_SIZE], MediaFrame.MAX_FRAME_SIZE);
            // The timeout makes a lost datagram fail the test after 2 s instead of blocking.
            server.setSoTimeout(2000);
            server.receive(udp);

            byte[] data = udp.getData();
            // The datagram holds the header and the four payload bytes and nothing more.
            assertEquals(MediaFrame.HEADER_SIZE + 4, udp.getLength());
            assertEquals(70000, MediaFrame.getSessionId(data));
            assertTrue(MediaFrame.isOpusPacket(data));
            assertFalse(MediaFrame.isIlbcPacket(data) || MediaFrame.isSessionControl(data));
            assertEquals(2, MediaFrame.getSeqNum(data));
            assertEquals(4, MediaFrame.getPayloadLength(data));
            // In these tests the payload starts at byte 10 of the frame.
            assertArrayEquals(Arrays.copyOfRange(opus, 1, 5), Arrays.copyOfRange(data, 10, 14));
        }
    }

    @Test
    public void sequenceNumbersWrapToZero() {
        MediaFrameFactory factory = new MediaFrameFactory(1);
        byte[] none = new byte[0];
        for (int i = 1; i < Short.MAX_VALUE; i++) {
            factory.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_ILBC, none, 0, (short) 0);
        }
        // The loop built frames 1 to 32766, so constructMediaFrame gives 32767, which is
        // Short.MAX_VALUE. The next frame wraps to 0 rather than going negative.
        assertEquals(Short.MAX_VALUE, MediaFrame.getSeqNum(
                factory.constructMediaFrame(MediaFrame.FrameType.DATA_AUDIO_ILBC, none, 0, (short) 0).asRawBytes()));
        assertEquals(0, factory.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_ILBC, none, 0, (short) 0)
                .getSequenceNumber());
    }

    @Test
    public void serverControlFrameDecodesAsTheSessionReadsIt() throws Exception {
        TiklMessages.SessionControlS sent = TiklMessages.SessionControlS.newBuilder()
                .setPeerAddress(TiklMessages.HostAndPort.newBuilder().setHost("127.0.0.1").setPort(9000)).build();
        byte[] body = sent.toByteArray();
        // The body is encoded in place before framing. Reading it back through
        // DecoratedInputStream from the payload start decodes it.
        DataPlaneDataDecorator.INSTANCE.encode(body, 0, body.length);
        MediaFrame frame = new AudioFrame(5, MediaFrame.FrameType.CONTROL_SESSION_INFO, (short) 0, body, 0,
                (short) body.length);

        byte[] data = frame.asRawBytes();
        assertTrue(MediaFrame.isSessionControl(data));
        DecoratedInputStream in = new DecoratedInputStream(DataPlaneDataDecorator.INSTANCE,
                new ByteArrayInputStream(data, 10, frame.getTotalSize() - 10));
        assertEquals(sent, TiklMessages.SessionControlS.parseFrom(in));
    }

    @Test
    public void peerControlFrameCarriesP2PControl() throws Exception {
        TiklMessages.P2PControl sent = TiklMessages.P2PControl.newBuilder().setType(1).setP2Pvalue(1).build();
        MediaFrame frame = new P2PControlFrame(1, sent.toByteArray());
        byte[] data = frame.asRawBytes();
        assertTrue(MediaFrame.isP2PControl(data));
        // Unlike the session control frame, the P2P control payload is parsed straight from the
        // bytes with no decoding.
        assertEquals(sent, TiklMessages.P2PControl.parseFrom(new ByteArrayInputStream(data, 10, frame.getPayloadSize())));
    }
}
