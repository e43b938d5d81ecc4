package mobi.normerio.lib.wire.data;

/**
 * Session control frame over the data plane.
 *
 */
public class SessionControlFrame extends MediaFrame {

  /**
   * Constructor used to constructing an outgoing session control frame
   *
   * @param sessionId
   *          ID of the session in integer
   * @param rawBytes
   *          Raw bytes buffer array holding the payload of this frame
   */
  public SessionControlFrame(int sessionId, byte[] rawBytes) {
    // The cast to short truncates payloads longer than 32767 bytes.
    super(sessionId, FrameType.CONTROL_SESSION_INFO, (short) 0, rawBytes, 0, (short) rawBytes.length);
  }

  @Override
  public FrameType getFrameType() {
    return FrameType.CONTROL_SESSION_INFO;
  }
}
