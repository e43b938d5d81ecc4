package com.melmemex.icefire;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Suspends the engine's sound mixer while a call rings or is active, and resumes it after.
 */
public class IcefirePhoneStateListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Both ringing and an active call suspend the mixer. Only the idle state resumes it.
		if (state == TelephonyManager.CALL_STATE_IDLE)
			GameJNILib.onMixerResume();
		else
			GameJNILib.onMixerSuspend();
	}
}
