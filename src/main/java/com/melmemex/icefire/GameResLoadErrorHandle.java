/*
 * Shows a non-cancelable alert saying game resources failed to load, offering a single button.
 * Pressing it logs an event, deletes the extracted assets directory, releases JniProxy, finishes
 * the activity and exits the process. Both public entry points post to the UI thread, and
 * showMessageBox simply posts a call to resLoadErrorHandle, which posts again itself.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle {
	public static void showMessageBox() {
		GameApp.getApp().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameResLoadErrorHandle.resLoadErrorHandle();
			}

		});
	}

	private static void terminateProcess() {
		FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");
		// Removes the extracted assets output directory before exiting, so the next launch starts
		// without those files.
		UpdateEngineActivity.RemoveDir(GameApp.getAssetsOutDir());
		JniProxy.release();
		GameApp.getApp().finish();
		// Ends the process right after finish() instead of waiting for the activity to be torn
		// down.
		System.exit(0);
	}

	public static void resLoadErrorHandle() {
		GameApp.getApp().runOnUiThread(new Runnable() {
			public void run() {
				String strID = "string.strinfo_res_error_verify";
				String yes = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R." + strID));
				String message = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error"));

				Log.d(message, yes);
				// setCancelable(false) means the back key cannot dismiss the dialog; the only way
				// out is the button that terminates the process.
				new AlertDialog.Builder(GameApp.getApp()).setTitle("").setMessage(message).setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						terminateProcess();
					}
				}).setCancelable(false).create().show();
			}
		});
	}
}
