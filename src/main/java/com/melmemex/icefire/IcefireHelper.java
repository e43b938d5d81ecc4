package com.melmemex.icefire;

import android.app.Activity;

/**
 * Hands the engine's dialog requests to the activity and the edit box result back to the engine
 * on the GL thread.
 */
public class IcefireHelper {
	public interface IcefireHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag,
				int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}

	private static IcefireHelperListener sListener;

	public static void init(Activity activity, IcefireHelperListener listener) {
		sListener = listener;
	}

	public static void setEditTextDialogResult(final String text) {
		// init must have been called first, or sListener is null here. The native call runs on the
		// GL thread, not on the dialog's main thread.
		sListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.nativeSetEditTextDialogResult(text);
			}
		});
	}
}
