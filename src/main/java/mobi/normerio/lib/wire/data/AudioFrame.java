package mobi.normerio.lib.wire.data;

/**
 * AudioFrame class
 *
 * List of support frame type:
 *
 * <ul>
 * <li>{@link MediaFrame.FrameType#DATA_AUDIO_AMR_NB}</li>
 * <li>{@link MediaFrame.FrameType#DATA_AUDIO_ILBC}</li>
 * <li>{@link MediaFrame.FrameType#DATA_VIDEO_VP8}</li>
 * <li>{@link MediaFrame.FrameType#DATA_AUDIO_OPUS}</li>
 * </ul>
 *
 * @see MediaFrame
 */
public class AudioFrame extends MediaFrame {

  private final FrameType frameType;

  /**
   * Constructor used to constructing an outgoing audio chunk
   *
   * @param sessionId
   *          ID of the session which the audio frame belong to.
   * @param type
   *          tpye of this audio frame
   * @param seqNum
   *          the seuqnce number of this frame
   * @param rawBytes
   *          the buffer holding the payload
   * @param offset
   *          the offset of the audio payload in the buffer
   * @param length
   *          the length of the audio payload in the buffer
   */
  public AudioFrame(int sessionId, FrameType type, short seqNum, byte[] rawBytes,
      int offset, short length) {
    // The header written here carries the given type, which getFrameType also reports.
    super(sessionId, type, seqNum, rawBytes, offset, length);
    this.frameType = type;
  }

  /**
   * Gets the {@link FrameType} of this frame.
   */
  @Override
  public FrameType getFrameType() {
    // This returns the type that was passed to the constructor.
    return frameType;
  }

}
