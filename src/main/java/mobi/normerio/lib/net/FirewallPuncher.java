package mobi.normerio.lib.net;

import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.DatagramPacket;

import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.session.VoiceUdpSocket;
import mobi.normerio.lib.wire.data.AudioFrame;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Keeps the media server's path to this client open and tells it who is in the session: a
 * heartbeat is a sequence-0 frame (MediaFrameFactory.constructFromBytesSeq0) and a hangup a
 * session-control frame, both carrying this client's SessionMemberState.
 */
public class FirewallPuncher {

	/**
	 * The heartbeat uses sequence number 0 and reports the current speaking flag. Send failures
	 * are thrown as IOException.
	 */
	public void sendHeartbeatToServer(int sessionId, boolean isSpeaking) throws IOException {
		byte[] state = myState(isSpeaking);
		send(new MediaFrameFactory(sessionId).constructFromBytesSeq0(state, 0, (short) state.length));
	}

	/**
	 * A hangup always reports this member as not speaking.
	 */
	public void sendHangupToServer(int sessionId) throws IOException {
		byte[] state = myState(false);
		send(new AudioFrame(sessionId, MediaFrame.FrameType.CONTROL_SESSION_INFO, (short) 0, state, 0,
				(short) state.length));
	}

	/**
	 * The serialized state's length is cast to short, so it must stay below 32768 bytes.
	 */
	private static byte[] myState(boolean isSpeaking) {
		return TiklMessages.SessionMemberState.newBuilder()
				.setMemberId(MsgConverter.j2pbGlobalizedNumber(VoiceManager.INSTANCE.getMyGlobalizedNumber()))
				.setSpeaking(isSpeaking).build().toByteArray();
	}

	private static void send(MediaFrame frame) throws IOException {
		// Only getTotalSize() bytes of the raw buffer go out.
		VoiceUdpSocket.INSTANCE.send(new DatagramPacket(frame.asRawBytes(), frame.getTotalSize()));
	}
}
