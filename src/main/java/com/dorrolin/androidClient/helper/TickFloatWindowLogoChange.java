/*
 * Does nothing on each tick; when the countdown ends it swaps an ImageView's background to a
 * half-logo drawable for the left or right edge. All three fields are static, so any timer that
 * finishes uses the view, activity and side of the newest instance. Exceptions while swapping are
 * swallowed.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.ImageView;

public class TickFloatWindowLogoChange extends CountDownTimer {
	public static ImageView view;
	private static Activity activit;
	private static boolean left;

	public TickFloatWindowLogoChange(long millisInFuture, long countDownInterval, ImageView imagev, Activity act,
			boolean isleft) {
		super(millisInFuture, countDownInterval);
		view = imagev;
		activit = act;
		left = isleft;
	}

	@Override
	public void onFinish() {
		try {
			if (left) {
				view.setBackgroundResource(activit.getResources().getIdentifier("float_window_alpha_logo_halfofleft",
						"drawable", activit.getPackageName()));
			} else {
				view.setBackgroundResource(activit.getResources().getIdentifier("float_window_alpha_logo_halfofright",
						"drawable", activit.getPackageName()));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onTick(long program) {
	}
}
