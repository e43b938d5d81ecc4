/*
 * Wraps the platform AcousticEchoCanceler so that one canceller at a time is bound to a recording
 * session. The canceller is held in a static field that every caller shares.
 */
package mobi.normerio.lib.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NativeEchoCancel {

	private static final String TAG = "NativeEchoCancel";
	static AcousticEchoCanceler myEc;

	public static boolean phoneSupportsEchoCancel() {
		return AcousticEchoCanceler.isAvailable();
	}

	/**
	 * Releases any earlier canceller before creating one for this recorder's session. Returns
	 * false if the platform could not create one; otherwise returns whether enabling actually took
	 * effect.
	 */
	public static boolean attachEc(AudioRecord rec) {
		if (myEc != null) {
			myEc.release();
		}
		myEc = AcousticEchoCanceler.create(rec.getAudioSessionId());
		if (myEc == null) {
			Log.v(TAG,"Could not create native echo canceller!");
			return false;
		}
		Log.v(TAG,"Created native echo canceller");
		myEc.setEnabled(true);		 
		return myEc.getEnabled(); 
	} 

	public static void releasEc() {
		Log.v(TAG,"Releasing Native Echo Canceller");
		if (myEc != null) { 
			myEc.release();
		} 
	}
}
