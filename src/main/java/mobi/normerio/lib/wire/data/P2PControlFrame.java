package mobi.normerio.lib.wire.data;

/**
 * Representing a peer to peer control frame over the wire
 *
 */
public class P2PControlFrame extends MediaFrame {
  /**
   *
   * @param sessionId
   *          ID of the session in integer
   * @param rawBytes
   *          Raw bytes buffer array holding the payload of this frame
   */
  public P2PControlFrame(int sessionId, byte[] rawBytes) {
    // The cast to short truncates payloads longer than 32767 bytes.
    super(sessionId, FrameType.P2P_CONTROL_INFO, (short) 0, rawBytes, 0, (short) rawBytes.length);
  }

  @Override
  public FrameType getFrameType() {
    return FrameType.P2P_CONTROL_INFO;
  }
}
