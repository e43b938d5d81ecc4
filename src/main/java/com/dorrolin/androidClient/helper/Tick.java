package com.dorrolin.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dorrolin.androidClient.MainActivity;

/**
 * The button is static, so a new Tick redirects every running Tick to the newest button.
 */
public class Tick extends CountDownTimer {
	public static Button button;

	public Tick(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		button = btn;
	}

	@Override
	public void onFinish() {
		int titlID = MainActivity.GetMainActivity().getResources().getIdentifier("retrieve_password_verifycode_resend",
				"string", MainActivity.GetMainActivity().getPackageName());
		String string_fortext = MainActivity.GetMainActivity().getResources().getString(titlID);
		button.setText(string_fortext);
		button.setEnabled(true);
	}

	@Override
	public void onTick(long program) {
		button.setEnabled(false);
		// Shows whole seconds left, truncated: 59,999 ms shows "59S".
		button.setText(program / 1000 + "S");
	}
}
