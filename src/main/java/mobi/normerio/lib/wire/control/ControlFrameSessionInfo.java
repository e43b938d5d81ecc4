/*
 * Wraps a SessionInfo's serialized bytes as a media frame tagged with the session-info control
 * type.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.wire.data.MediaFrame;

public class ControlFrameSessionInfo extends MediaFrame {

	public ControlFrameSessionInfo(int streamId, short frameFlags,
			SessionInfo sessionInfo) {
		// The payload starts at offset 0, and its byte count is cast to short.
		super(streamId, FrameType.CONTROL_SESSION_INFO, frameFlags,
				sessionInfo.asRawBytes(), 0,
				(short) sessionInfo.asRawBytes().length);
	}

	@Override
	public FrameType getFrameType() {
		return FrameType.CONTROL_SESSION_INFO;
	}

}
