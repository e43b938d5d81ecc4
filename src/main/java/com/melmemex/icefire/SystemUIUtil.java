/*
 * Keeps one activity in a static field, which setActivity must fill before either method is used.
 * That activity starts a view intent for a URL and hosts AlertDialogs built on its UI thread.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialogs and links shown over the activity given to setActivity.
 */
public class SystemUIUtil {
	private static Activity sActivity;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	public static void openUrl(String url) {
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showDialog(final String title, final String message,
			final String positive, final DialogInterface.OnClickListener positiveListener,
			final String negative, final DialogInterface.OnClickListener negativeListener,
			final boolean cancelable) {
		// Posting to the UI thread lets callers on any thread ask for a dialog.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(sActivity).setTitle(title).setMessage(message)
						.setPositiveButton(positive, positiveListener)
						.setNegativeButton(negative, negativeListener)
						.setCancelable(cancelable).show();
			}
		});
	}
}
