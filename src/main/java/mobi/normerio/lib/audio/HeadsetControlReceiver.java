package mobi.normerio.lib.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.zenviro.arcvoice.client.VoiceManager;

/**
 * Media button receiver that forwards every button event to a single static callback.
 */
public class HeadsetControlReceiver extends BroadcastReceiver {
	
	private final static String TAG = "HeadsetControlReceiver";
	private static HeadsetControlInterface headsetControlInterface;
	/**
	 * Built when the buttons are registered, so VoiceManager.INSTANCE.appLevelContext has to be set
	 * by then; the system creates the receiver itself before that.
	 */
	public static ComponentName  mediaButtonReceiver;
	
	private static final HeadsetControlReceiver instance = new HeadsetControlReceiver();
	public static HeadsetControlReceiver getInstance(){
		return instance;
	}
	
	/**
	 * Passing null is allowed; it turns off forwarding in onReceive.
	 */
	public static void setInterface(HeadsetControlInterface i){
		Log.d(TAG, "setInterface");
		if(i == null){
			Log.d(TAG, "setInterface is null");
		}
		headsetControlInterface = i;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		//This code populates data from the Intent. The KEY_EVENT will basically get you an event object
		//telling you which button was pressed either up or down
		// getRepeatCount() will tell you if its a short press or long press.
	    KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		if (event == null){
			//This should never happen
			Log.w(TAG, "event was null");
			return;
		}
		if(headsetControlInterface == null){
			return;
		}
	
		Log.d(TAG,"button pressed"+event.getKeyCode());
		// The callback runs for every key event, whether up or down and whatever the repeat count.
		headsetControlInterface.mediaButtonAction();

	}

	public static void registerMediaButtons(AudioManager audioManager){
		mediaButtonReceiver = new ComponentName(VoiceManager.INSTANCE.appLevelContext.getPackageName(), HeadsetControlReceiver.class.getName());
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
	}

	public static void unregisterMediaButtons(AudioManager audioManager){
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
	}

}
