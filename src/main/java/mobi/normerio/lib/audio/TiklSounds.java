/*
 * Keeps one shared TiklSounds object holding the context, SoundPool, vibrator and player handles
 * used for UI and call sounds. initSounds must run first: it fills the handles once, and until
 * then playSound and zenviroOutgoingSound return at once and vibrate does nothing. The named sound
 * methods pass a fixed int id to playSound, which reads the music stream's current and maximum
 * volume and logs the id. stopSound is the single teardown path for every handle that may be
 * playing.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class TiklSounds {

	private static final String TAG = "TiklSounds";

	private static final int SOUND_CHORD = 3;
	private static final int SWOOSH = 6;

	private static final int ZENVIRO_OUTGOING = 21;
	private static final int ZENVIRO_END_CALL = 22;
	private static final int ZENVIRO_CALL_JOIN = 23;
	private static final int ZENVIRO_CALL_LEFT = 24;
	private static final int ZENVIRO_CHAT_SENT = 25;
	private static final int ZENVIRO_CHAT_RECV = 26;
	private static final int ZENVIRO_MISSED_CHAT = 27;
	private static final int ZENVIRO_PAGE = 28;
	
	private int outgoingRingId = 0;
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static volatile TiklSounds instance;
	
	protected TiklSounds() {
		
	}

	/**
	 * SoundPool stream id of the sound now playing; 0 means none, which lets stopSound skip the
	 * stop call.
	 */
	private int streamId_ = 0;

	public static TiklSounds getInstance() {
		if (instance == null) {
			instance = new TiklSounds();
		}
		return instance;
	}

	private SharedPreferences prefs;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context myContext;
	private Vibrator tiklVibrator;
	private Ringtone ringTonePlayer;
	private MediaPlayer rMediaPlayer;
	
	public void initSounds(Context ctx) {
		// Only the first context is kept; later calls return here, so the SoundPool and map are
		// built once.
		if (myContext != null) {
			return;
		}
		myContext = ctx;
		// At most 4 simultaneous streams, played on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>(); 
		tiklVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void playSound(int sound) {
		if (myContext == null) {
			return;
		}
		AudioManager mgr = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		Log.v(TAG, "Played Sound Number " + sound);
		
	}

	public synchronized void stopSound() {
		// Zero ids mean nothing is playing; each id is reset after stopping, so a second stopSound
		// is a no-op for it.
		if (streamId_ != 0) {
			soundPool.stop(streamId_);
			streamId_ = 0;
		}
		if (ringTonePlayer!=null) {
			ringTonePlayer.stop();
		}
		if (rMediaPlayer!=null) {
			// The media player is released and nulled, so it must be built again before its next
			// use.
			rMediaPlayer.stop();
			rMediaPlayer.release();
			rMediaPlayer = null;
		}
		if (tiklVibrator!=null) {
			tiklVibrator.cancel();
		}
		if (outgoingRingId != 0) {
			soundPool.stop(outgoingRingId);
			outgoingRingId = 0;
		}
	}
	

	public void chord() {
		playSound(SOUND_CHORD);
	}
	
	public void vibrate() {
		if (tiklVibrator == null) {
			return;
		}
		// A single 50 ms pulse.
		tiklVibrator.vibrate(50);
	}
	
	public void swoosh() {
		playSound(SWOOSH);
	}

	/**
	 * Zenviro or Legacy-only methods
	 */
	
	public void zenviroOutgoingSound() {

		if (myContext == null) {
			return;
		}
		AudioManager mgr = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	}

	
	public void zenviroEndCallSound() {
		playSound(ZENVIRO_END_CALL);
	}
	
	public void zenviroCallJoinSound() {
		playSound(ZENVIRO_CALL_JOIN);
	}
	
	public void zenviroCallLeftSound() {
		playSound(ZENVIRO_CALL_LEFT);
	}
	
	public InputStream getPleaseHoldResource() {
		return null;
	}
}
