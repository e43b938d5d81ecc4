package mobi.normerio.lib.wire.data;

/**
 * Base class for any data plane case, which includes session id as unique ID, frame type, sequence number and
 * the data itself.
 *
 * @see MediaFrame.FrameType
 * @see SessionControlFrame
 * @see AudioFrame
 *
 */
public abstract class MediaFrame {

  /**
   * Predefined header size
   */
  public static final int HEADER_SIZE = 10;

  /**
   * Maximum audio frames size
   */
  public static final int MAX_AUDIO_FRAME = 4000;

  /**
   * Maximum frame size
   */
  public static final int MAX_FRAME_SIZE = 65000;

  /**
   * Session ID of the {@link MediaFrame} in integer
   */
  private int sessionId_;



  /**
   * Total size of the frame, which is the payload size plus {@link #HEADER_SIZE}.
   *
   * @see MediaFrame#HEADER_SIZE
   */
  private int totalSize_;

  private int payloadSize_;

  /**
   * The entire frame in raw bytes format. It has both header and payload.
   */
  private byte[] rawBytes_;
  
  
  /**
   * Fixed buffer sized for the largest audio payload plus the header; getStaticMediaFrame reuses
   * it instead of allocating.
   */
  private byte[] ilbcFrame = new byte[4000+HEADER_SIZE];

  /**
   * Constructor used to construct a {@link MediaFrame} to send.
   *
   * @param sessionId
   *          ID of the session of the {@link MediaFrame}.
   * @param type
   *          type of the frame
   * @param seqNum
   *          sequence number of this frame
   * @param rawBytes
   *          buffer holding the payload data
   * @param offset
   *          payload data offset
   * @param length
   *          size of the payload
   */
  public MediaFrame(int sessionId, FrameType type, short seqNum, byte[] rawBytes, int offset,
      short length) {
    if (sessionId < 0) {
      throw new IllegalArgumentException("Invalid negative session id:" + sessionId);
    }
    // Header layout is 4 bytes session id, 2 bytes type, 2 bytes sequence number, 2 bytes payload
    // length, for 10 bytes in all.
    totalSize_ = length + HEADER_SIZE;
    payloadSize_ = length;
    rawBytes_ = new byte[totalSize_];
    sessionId_ = sessionId;
    int index = 0;

    index += encode(rawBytes_, index, sessionId);
    index += encode(rawBytes_, index, type.getValue());
    index += encode(rawBytes_, index, seqNum);
    index += encode(rawBytes_, index, length);
    // The payload follows the header at offset 10; a negative length throws when the array is
    // allocated.
    System.arraycopy(rawBytes, offset, rawBytes_, index, length);
  }
  
  
  
 /**
  * Rewrites this frame in place over the shared ilbcFrame buffer, so an earlier asRawBytes result
  * now shows the new contents. Payloads over 4000 bytes overflow it and throw.
  */
 public void getStaticMediaFrame(int sessionId, FrameType type, short seqNum, byte[] rawBytes, int offset,
            short length) {
        if(sessionId<0)
            throw new IllegalArgumentException(
                    (new StringBuilder()).append("Invalid negative session id:").append(sessionId).toString());
        totalSize_ = length + 10;
        payloadSize_ = length;
        // The buffer keeps its full length, so callers must use getTotalSize rather than the array
        // length.
        rawBytes_ = ilbcFrame;
        sessionId_ = sessionId;
        int index = 0;
        index += encode(rawBytes_, index, sessionId);
        index += encode(rawBytes_, index, type.getValue());
        index += encode(rawBytes_, index, seqNum);
        index += encode(rawBytes_, index, length);
        System.arraycopy(rawBytes, offset, rawBytes_, index, length);
    }


  /**
   * Encodes an 4-byte integer to raw bytes.
   *
   * @param dst
   *          destination buffer of the encoded raw bytes
   * @param dstOffset
   *          offset on the destination buffer
   * @param value
   *          integer value to be encoded
   * @return size of the integer
   */
  public static int encode(byte[] dst, int dstOffset, int value) {
    // Big-endian: the most significant byte goes first.
    dst[dstOffset + 0] = (byte) ((value & 0xFF000000) >> 24);
    dst[dstOffset + 1] = (byte) ((value & 0x00FF0000) >> 16);
    dst[dstOffset + 2] = (byte) ((value & 0x0000FF00) >> 8);
    dst[dstOffset + 3] = (byte) ((value & 0x000000FF));
    // Integer.SIZE >> 3 is 32 / 8 = 4 bytes.
    return (Integer.SIZE >> 3);
  }

  /**
   * Encodes a 2-byte short value to raw bytes.
   *
   * @param dst
   *          destination buffer of the encoded raw bytes
   * @param dstOffset
   *          offset on the destination buffer
   * @param value
   *          short value to be encoded
   * @return size of the short
   */
  static int encode(byte[] dst, int dstOffset, short value) {
    dst[dstOffset + 0] = (byte) (value >> 8);
    dst[dstOffset + 1] = (byte) (value & 0xFF);
    return Short.SIZE >> 3;
  }

  /**
   * Encodes a 1-byte value to raw bytes.
   *
   * @param dst
   *          destination buffer of the encoded raw bytes
   * @param dstOffset
   *          offset on the destination buffer
   * @param value
   *          byte value to be encoded
   * @return size of the byte
   */
  static int encode(byte[] dst, int dstOffset, byte value) {
    dst[dstOffset] = value;
    return 1;
  }

  /**
   * Decodes an 4-byte int from raw bytes.
   *
   * @param src
   *          raw bytes source buffer
   * @param srcOffset
   *          offset of the source buffer
   * @return decoded value
   */
  public static int decodeInt(byte[] src, int srcOffset) {
    // Each byte is masked after shifting, so a negative byte does not sign-extend into the higher
    // bytes.
    return (((src[srcOffset + 0] << 24) & 0xFF000000) | ((src[srcOffset + 1] << 16) & 0x00FF0000)
        | ((src[srcOffset + 2] << 8) & 0x0000FF00) | ((src[srcOffset + 3] << 0) & 0x000000FF));
  }

  /**
   * Decodes an 2-byte short from raw bytes.
   *
   * @param src
   *          raw bytes source buffer
   * @param srcOffset
   *          offset of the source buffer
   * @return decoded value
   */
  static short decodeShort(byte[] src, int srcOffset) {
    // Only the low byte needs masking; the high byte's sign becomes the sign of the short.
    return (short) ((src[srcOffset] << 8) | (src[srcOffset + 1] & 0xFF));
  }

  /**
   * Decodes an 1-byte byte from raw bytes.
   *
   * @param src
   *          raw bytes source buffer
   * @param srcOffset
   *          offset of the source buffer
   * @return decoded value
   */
  static byte decodeByte(byte[] src, int srcOffset) {
    return src[srcOffset];
  }



  /**
   * Gets the session id in integer
   */
  public int getSessionId() {
    return sessionId_;
  }

  /**
   * Gets the sequence number
   */
  public short getSequenceNumber() {
    // Skips the 4-byte session id and the 2-byte type, reading at offset 6.
    return decodeShort(rawBytes_, (Integer.SIZE >> 3) + (Short.SIZE >> 3));
  }

  /**
   * Gets the total size of the entire {@link MediaFrame}
   */
  public int getTotalSize() {
    return totalSize_;
  }

  /**
   * Gets the size of the payload
   */
  public int getPayloadSize() {
    return payloadSize_;
  }

  /**
   * Gets the entire frame in raw bytes format
   */
  public byte[] asRawBytes() {
    return rawBytes_;
  }

  public static short getSeqNum(byte[] data) {
    // These static helpers read a received buffer directly, using the same offsets as the
    // constructor.
    return decodeShort(data, 6);
  }

  public static boolean isSessionControl(byte[] data) {
    // Bytes 4 and 5 hold the big-endian type code, so 0x00 and 0x00 means CONTROL_SESSION_INFO.
    return data[4] == 0x00 && data[5] == 0x00
        ? true : false;
  }

  public static boolean isP2PControl(byte[] data) {
    return data[4] == 0x00 && data[5] == 0x10
        ? true : false;
  }

  public static boolean isIlbcPacket(byte[] data) {
    return data[4] == 0x00 && data[5] == 0x41
        ? true : false;
  }

  public static boolean isOpusPacket(byte[] data) {
    return data[4] == 0x00 && data[5] == 0x42
        ? true : false;
  }

  public static boolean isVp8Packet(byte[] data) {
    return data[4] == 0x00 && data[5] == 0x50
        ? true : false;
  }

  public static int getSessionId(byte[] data) {
    return decodeInt(data, 0);
  }

  public static short getFrameTypeShort(byte[] data) {
    return decodeShort(data, 4);
  }
  
  
  public static int getPayloadLength(byte[] data) {
    // The length is read as a signed short, so payloads of 32768 bytes or more come back negative.
    return decodeShort(data, 8);
  }

  /**
   * Gets the Frame type;
   *
   * @see FrameType
   */
  abstract public FrameType getFrameType();

  /**
   * Type of a frame, written as a 2-byte code into the frame header.
   */
  public enum FrameType {
    /**
     * Codes are written big-endian at header offset 4; the is*Packet helpers compare against these
     * values.
     */
    CONTROL_SESSION_INFO((short) 0x0000), /**
                                            * used for session control
                                            */
    P2P_CONTROL_INFO((short) 0x0010), /**
                                       * used for p2p info
                                       */

    DATA_AUDIO_AMR_NB((short) 0x0040), /**
                                         * data type for AMR_NB audio format
                                         */
    DATA_AUDIO_ILBC((short) 0x0041), /**
                                       * data type for ILBC audio format
                                       */
    DATA_AUDIO_OPUS((short) 0x0042), /**
                                       * data type for OPUS audio format
                                       */

    DATA_VIDEO_VP8((short) 0x0050); /**
                                      * data type for VP8 video format
                                      */

    private short code_;

    FrameType(short code) {
      code_ = code;
    }

    short getValue() {
      return code_;
    }
  }
}
