package mobi.normerio.lib.wire.data;

/**
 * Data plane factory used to construct {@link MediaFrame}. Every factory is associate to a session
 * and maintains a sequence number for the session.
 *
 */
public class MediaFrameFactory {

  /**
   * ID of the session associates to this factory.
   */
  private final int sessionId_;

  /**
   * Sequence number used to order any {@link MediaFrame}s.
   */
  private short seqNum_ = 0;
  
  private  AudioFrame singleIlbcFrame;
   
  /**
   * Constructor of a media frame factory instance for a session designed by given session ID.
   *
   * @param sessionId
   *          the session ID of the session that this factory serves for
   */
  public MediaFrameFactory(int sessionId) {
    sessionId_ = sessionId;
  }
  

  /**
   * Constructs a {@link MediaFrame} for this session with given data type and
   * raw bytes buffer. Each {@link MediaFrame} constructed by this factory will have a sequence
   * number associate to themselves.
   *
   * @param type
   *          Data type of the frame to be constructed
   * @param rawBytes
   *          Raw bytes buffer array that holds bytes for the frame payload
   * @param offset
   *          Offset of the buffer that the payload start at
   * @param length
   *          Length of the payload
   * @throws IllegalArgumentException
   *           if the session ID is negative
   * @return {@link MediaFrame} holding the given payload
   * @see MediaFrame.FrameType
   */
  public MediaFrame constructFromBytes(MediaFrame.FrameType type, byte[] rawBytes, int offset, short length) {
    // The counter wraps from 32767 to -32768 and is reset to 0, so sequence numbers stay in
    // 0..32767 and 0 repeats after a wrap.
    seqNum_++;
    if (seqNum_ < 0) {
      seqNum_ = 0;
    }

    
    // The frame is always an AudioFrame, even for non-audio types.
    return new AudioFrame(sessionId_, type, seqNum_, rawBytes, offset, length);
  }
  /**
   * Returns the same AudioFrame object on every call after the first, overwritten in place, so a
   * frame must be sent before the next call.
   */
  public MediaFrame constructMediaFrame(MediaFrame.FrameType type, byte[] rawBytes, int offset, short length)
  {
    seqNum_++;
    if(seqNum_ < 0)
        seqNum_ = 0;
    if(singleIlbcFrame == null)
        singleIlbcFrame = new AudioFrame(sessionId_, type, seqNum_, rawBytes, offset, length);
    else
    	singleIlbcFrame.getStaticMediaFrame(sessionId_, type, seqNum_, rawBytes, offset, length);
    
    return singleIlbcFrame;
   }



  /**
   * This method is to construct heartbeat frames, with sequence number 0.
   */
  public MediaFrame constructFromBytesSeq0(byte[] rawBytes, int offset, short length) {
    // Does not advance the session counter; the sequence number is always 0.
    return new AudioFrame(sessionId_, MediaFrame.FrameType.DATA_AUDIO_AMR_NB, (short) 0, rawBytes, offset,
        length);
  }
}
