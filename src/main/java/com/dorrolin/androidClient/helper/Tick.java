/*
 * Counts down on a button: each tick disables it and shows the remaining whole seconds, and the
 * end restores a resend label from string resources and re-enables it.
 */
package com.dorrolin.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

public class Tick extends CountDownTimer {
	/**
	 * The field is static, so every running Tick updates the button from the most recently
	 * constructed one.
	 */
	public static Button button;

	public Tick(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		button = btn;
	}

	@Override
	public void onFinish() {
		// The button's own activity: the countdown may end after MainActivity is gone.
		int titlID = button.getContext().getResources().getIdentifier("retrieve_password_verifycode_resend",
				"string", button.getContext().getPackageName());
		String string_fortext = button.getContext().getResources().getString(titlID);
		button.setText(string_fortext);
		button.setEnabled(true);
	}

	@Override
	public void onTick(long program) {
		button.setEnabled(false);
		// The value is truncated: 59500 ms remaining shows "59S".
		button.setText(program / 1000 + "S");
	}
}
