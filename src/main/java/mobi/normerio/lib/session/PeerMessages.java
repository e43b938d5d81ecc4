/*
 * Builds the UDP link-check packet exchanged between peers. It is a P2PControl protobuf of type
 * LINK_CHECK, with value 1 when the sender uses its private IP and 0 otherwise, serialized and
 * wrapped in a P2PControlFrame. The packet holds data but no destination, which the caller must
 * set before sending.
 */
package mobi.normerio.lib.session;

import com.google.protobuf.GeneratedMessage;

import java.net.DatagramPacket;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.P2PControlFrame;
import mobi.raltetec.wire.control.TiklMessages;

public class PeerMessages {
  public static final String TAG = "PeerMessages";

  public static final int LINK_CHECK = 1;

  public static DatagramPacket buildPeerLinkCheckMessage(boolean amIUsingMyPrivateIp) {
    TiklMessages.P2PControl.Builder b = TiklMessages.P2PControl.newBuilder();
    b.setType(LINK_CHECK);
    if (amIUsingMyPrivateIp) {
      b.setP2Pvalue(1);
    } else {
        b.setP2Pvalue(0);
    }
    return buildP2PControlPacket(b.build());
  }

  private static DatagramPacket buildP2PControlPacket(GeneratedMessage msg) {
      byte[] msgBody = msg.toByteArray();
      MediaFrame frame = new P2PControlFrame(1, msgBody);
      DatagramPacket pkt =
              new DatagramPacket(frame.asRawBytes(), 0, frame.getTotalSize());
      return pkt;
  }

}
