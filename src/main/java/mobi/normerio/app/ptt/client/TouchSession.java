/*
 * Starts push-to-talk calls on background threads, either to one user (SingleCallMaker) or to a
 * chatroom (CallMaker), and ends them off the caller's thread. A start is ignored when
 * SessionManager disallows sessions, and it only spawns a worker when no request is pending and no
 * session is active. Each worker asks the server for a session through ServerSessionRequester. On
 * SET_UP it hands the audio manager to SessionManager and starts the client session. On REJECTED
 * it reports a call error. On NO_RESPONSE it plays a chord and forces a control connection
 * restart, limited by a timestamp that both workers share. Each worker clears the pending flag
 * when it finishes.
 */
package mobi.normerio.app.ptt.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.session.ServerSessionRequester;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.session.SessionState;

public class TouchSession {
	
	/**
	 * Static, so the restart limit is shared by every TouchSession and both worker types; starting
	 * at 0 makes the first failure always restart, since the elapsed seconds are then huge.
	 */
	private static long lastRedoTimestamp_ = 0;
	
	/**
	 * Set by the start methods before a worker starts and cleared in the worker's finally, so
	 * further start calls are turned away while a request is in flight.
	 */
	private static volatile boolean sessionPending_ = false;
	private static final String TAG = "TouchSession";
	
	public void userCallStart(String personToCall) {
		Log.d(TAG, "userCallStart");
		if(SessionManager.INSTANCE.getAllowSession() == false) {
			return;
		}
		// When a request is pending or a session is active, the call only logs and relies on the
		// existing session.
		if(!sessionPending_ && !SessionManager.INSTANCE.isInSession()) {
			sessionPending_ = true;
			new SingleCallMaker(personToCall).start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}
	
	public void chatroomCallStart(String chatroomId) {
		Log.d(TAG, "callStart");		
		if(SessionManager.INSTANCE.getAllowSession() == false) { return;}
		if(!sessionPending_ && !SessionManager.INSTANCE.isInSession()) {
			sessionPending_ = true;
			new CallMaker(chatroomId).start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}

	public void chatroomCallStartWithRing(String chatroomId, String pushText, String pushRingtone) {		
		Log.d(TAG, "callStart");		
		if(SessionManager.INSTANCE.getAllowSession() == false) { return; }
		if(!sessionPending_ && !SessionManager.INSTANCE.isInSession()) {
			sessionPending_ = true;
			// This constructor sets shouldPush, so the server request carries the push text and
			// ringtone.
			new CallMaker(chatroomId, pushText, pushRingtone).start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}

	public void callEnd(){

		// Stopping sounds and the session runs on a new thread so the caller does not wait for
		// teardown.
		Runnable r = new Runnable() {

			@Override
			public void run() {		
				TiklSounds.getInstance().stopSound();
				SessionManager.INSTANCE.stopSession();            
			}
		};
		Thread t = new Thread(r);
		t.start();


	}
	
	private class CallMaker extends Thread {
	
		/**
		 * Stays false for chatroomCallStart; then pushText and pushRingtone stay null.
		 */
		private boolean shouldPush = false;
		private String chatroomId;
		private String pushText;	
		private String pushRingtone;
		
		public CallMaker(String chatroomId) {
			this.chatroomId = chatroomId;
		}
		
		public CallMaker (String chatroomId, String pushText, String pushRingtone){
			this.chatroomId = chatroomId;
			this.shouldPush = true;
			this.pushText = pushText;
			this.pushRingtone = pushRingtone;
		}
		
		@Override
		public void run() {
			// The finally clears the pending flag on every exit, including the early null return
			// and exceptions.
			try { // finally
				
				long timeOfLastRedo = ControlRxTx.getInstance().timeOfLastGoodConnection;
				
				ServerSessionRequester ssr = new ServerSessionRequester();
				if(chatroomId == null) {
					return;
				}
				// Blocks this worker thread until the requester reports a state.
				SessionState state = ssr.requestServerSession(chatroomId, shouldPush, pushText, pushRingtone);
	
				Log.d(TAG, "server session requested");
				switch (state) {
				case SET_UP:
					Log.d(TAG, "server session started");
					final AudioManager audioManager =
						(AudioManager)VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);

					SessionManager.INSTANCE.setAudioManager(audioManager);

					// The last boolean is true here but false in the single-user worker; that is
					// the only difference between the two startSession calls.
					SessionManager.INSTANCE.startSession(ssr.getSessionId(),
							ssr.getServerIp(), ssr.getServerPort(), false, true);
					Log.d(TAG, "client session started");
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					
					long timestampInMillis = System.currentTimeMillis();
					// Integer division truncates: 2999 ms gives 2, which is not above 2, so a
					// restart needs at least 3 full seconds since the last one.
					long lastChatroomRedoInSeconds = (timestampInMillis - lastRedoTimestamp_) / 1000;
					// Redo connection only if it's been 2 seconds since last redo
					// to avoid spamming connections
					if(lastChatroomRedoInSeconds > 2) {
						lastRedoTimestamp_ = timestampInMillis;
						Log.d(TAG, "Call failed, redo connection at timestamp " + timestampInMillis);
						ControlRxTx.getInstance().forceRestart();
					} else {
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + lastChatroomRedoInSeconds + " seconds ago.");
					}
					break;
				default:
					break;
				}
				
			} finally {
				sessionPending_ = false;
			}
		}
	}
	
	private class SingleCallMaker extends Thread {
	
		private String userId;

		public SingleCallMaker(String userId) {
			this.userId = userId;
		}
		
		@Override
		public void run() {
			try { // finally
				
				long timeOfLastRedo = ControlRxTx.getInstance().timeOfLastGoodConnection;
				
				ServerSessionRequester ssr = new ServerSessionRequester();
				if(userId == null) {
					return;
				}
				// Single-user request, with no push options.
				SessionState state = ssr.requestServerSessionUser(userId);
				
				Log.d(TAG, "server session requested");
				switch (state) {
				case SET_UP:
					Log.d(TAG, "server session started");
					final AudioManager audioManager =
						(AudioManager)VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
					
					SessionManager.INSTANCE.setAudioManager(audioManager);					
					
					SessionManager.INSTANCE.startSession(ssr.getSessionId(),
							ssr.getServerIp(), ssr.getServerPort(), false, false);
					Log.d(TAG, "client session started");
					
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					// Unlike the chatroom path, a missing response also reports a call error here.
					VoiceManager.INSTANCE.notifyCallError();
					
					long timestampInMillis = System.currentTimeMillis();
					// Same limit as the chatroom worker and the same shared timestamp, so a recent
					// chatroom restart also suppresses this one.
					long lastDirectedRedoInSeconds = (timestampInMillis - lastRedoTimestamp_) / 1000;
					// Redo connection only if it's been 2 seconds since last redo
					// to avoid spamming connections
					if(lastDirectedRedoInSeconds > 2) {
						lastRedoTimestamp_ = timestampInMillis;
						Log.d(TAG, "Call failed, redo connection at timestamp " + timestampInMillis);						
						ControlRxTx.getInstance().forceRestart();
					} else {
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + lastDirectedRedoInSeconds + " seconds ago.");
					}
					break;
				default:
					break;
				}
				
			} finally {
				sessionPending_ = false;
			}
		}
	}
}
