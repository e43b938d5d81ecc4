/*
 * Builds heartbeat frames around one shared 50-byte payload whose first four bytes get a
 * reserved/magic prefix once at class load. Each heartbeat call writes the Heartbeat ordinal into
 * bytes 4 to 7 and wraps the payload through a fixed-session factory with sequence number 0.
 */
package mobi.raltetec.global;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;

/**
 * These constants are shared globally across the data plane
 *
 */

public class DataPlaneConstants {
	public final static int SPEEX_FRAME_SIZE = 29;
	public final static int ILBC_FRAME_SIZE = 38;
	public final static int RECORD_START_FRAME_SIZE = SPEEX_FRAME_SIZE + 36;
	public final static int RECORD_DONE_FRAME_SIZE = 55;
	public final static int UDP_CONTROL_FRAME_SIZE = 50;
	private final static byte RESERVED = 0x00;
	private final static byte MAGIC = 0x0C;
	private static byte[] heartbeatPayload = new byte[UDP_CONTROL_FRAME_SIZE];
	

	
	static {
		seteMagicNumber(heartbeatPayload);
		mfFactory_ = new MediaFrameFactory(0xBC614E);
	}
	
	/**
	 * Declared without an initializer, so the earlier static block's assignment is kept.
	 */
	private static MediaFrameFactory mfFactory_;


	static void seteMagicNumber(byte[] data) {
		data[0] = RESERVED;
		data[1] = RESERVED;
		data[2] = RESERVED;
		data[3] = MAGIC;
	}

	static boolean lookForMagicNumber(byte[] data) {
		// Requires more than four bytes, so a 4-byte array with the right prefix still fails.
		return data.length > 4 && data[0] == RESERVED && data[1] == RESERVED
				&& data[2] == RESERVED && data[3] == MAGIC;
	}

	static void setFrameType(byte[] data, ControlFrameType frameType) {
		// Writes the ordinal big-endian at offset 4; Heartbeat (ordinal 0) gives four zero bytes.
		MediaFrame.encode(data, Integer.SIZE >> 3, frameType.ordinal());
	}

	public static ControlFrameType getFrameType(byte[] data) {
		int ordinal = MediaFrame.decodeInt(data, Integer.SIZE >> 3);
		ControlFrameType[] values = ControlFrameType.values();
		// Only ordinal 0 passes while Heartbeat is the sole constant; 1 throws.
		if (ordinal < values.length && ordinal >= 0) {
			return values[ordinal];
		}
		throw new IllegalArgumentException("Invalid ControlFrameType:"
				+ ordinal);
	}

	public static MediaFrame constructTiklHeartbeatFrame() {
		setFrameType(heartbeatPayload, ControlFrameType.Heartbeat);
		return mfFactory_.constructFromBytesSeq0(heartbeatPayload, 0, (short) heartbeatPayload.length);
	}
	


	public static enum ControlFrameType {
		Heartbeat
	}

}
