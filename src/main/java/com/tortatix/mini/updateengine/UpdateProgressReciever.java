/*
 * Turns update-progress broadcasts into dialogs on Utils.currentActivity, choosing the action from
 * the integer extra "flag". Flag 2 shows or updates a progress dialog with the "progress" extra.
 * Flag 0 closes that dialog and launches the package installer for the "urifile" extra. Flag 1
 * closes it and shows a failure dialog whose only button shuts the app down. The progress dialog
 * is held in an instance field, so it is reused across broadcasts only while the same receiver
 * instance handles them.
 */
package com.tortatix.mini.updateengine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import java.lang.reflect.Field;

public class UpdateProgressReciever extends BroadcastReceiver
{
	private ProgressDialog m_ProDialog;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String strGameName = "";
		String strDownloadFinishTip = "";
		String strSure = "";
		String strDownloadFailCaption = "";
		String strNetworkConnectTip = "";
		String strUpdatingTip = ""; 
		
		// Any lookup failure replaces all six strings with built-in fallback literals, including
		// those already loaded.
		try {
			strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
			strDownloadFinishTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_finish_tip2"));
			strSure = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_sure"));
			strDownloadFailCaption = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_fail"));
			strNetworkConnectTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_net_connect_retry_tip"));
			strUpdatingTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_updating_tip"));
		} catch (Exception e) {
			e.printStackTrace();
			strGameName = "暗黑黎明";
			strDownloadFinishTip = "下载成功，点击确定安装！";
			strSure = "确定";
			strDownloadFailCaption = "下载失败";
			strNetworkConnectTip = "请确认网络连通后，开启客户端重试！";
			strUpdatingTip = "正在更新，进度：";
		}
		
		
		
		// Flags other than 0, 1 and 2 do nothing.
		switch(intent.getExtras().getInt("flag"))
		{
		case 1:
			if (m_ProDialog!=null) {
				m_ProDialog.dismiss();
			}
			AlertDialog.Builder fail = new AlertDialog.Builder(Utils.currentActivity);
			fail.setTitle( strDownloadFailCaption );
			fail.setMessage( strNetworkConnectTip );
			fail.setPositiveButton( strSure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order: stop the batch pool, release native state, finish the activity, then
					// end the process.
					AsynFileDownloader.ShutDown();
					JniProxy.release();
					GameApp.getApp().finish();
					
					System.exit(0);
				}
			});
			// Not cancelable, so the exit button is the only way to leave the dialog.
			fail.setCancelable(false);
			fail.create().show();
			break;
		case 0:
				if (m_ProDialog!=null) {
					m_ProDialog.dismiss();
				}
				Uri uri = (Uri) intent.getExtras().get("urifile");
				final Intent intent1 = new Intent(Intent.ACTION_VIEW);
				// The Android package MIME type makes ACTION_VIEW open the system installer.
				intent1.setDataAndType(uri, "application/vnd.android.package-archive");
				Utils.currentActivity.startActivity(intent1);
				AlertDialog.Builder ab = new AlertDialog.Builder(Utils.currentActivity);
				ab.setTitle( strGameName );
				ab.setMessage( strDownloadFinishTip )
						.setPositiveButton( strSure, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Opens the installer again each time the button is
										// pressed.
										Utils.currentActivity.startActivity( intent1 );
										try {
											// Uses reflection on a non-public field of the
											// dialog's superclass. If the field is absent or
											// inaccessible, the exception is only printed and the
											// click still completes.
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(dialog, false); //将mShowing变量设为false，表示对话框已关闭
										} catch (NoSuchFieldException e1) {
											e1.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										}
									}
						});
				ab.setCancelable(false);
				ab.create().show();
			break;
		case 2:
			String strProgress = intent.getExtras().getString("progress");
			if (m_ProDialog!=null) {
				m_ProDialog.setMessage(strUpdatingTip + strProgress);
			}else{
				// The first progress broadcast creates an indeterminate dialog; later ones only
				// change its message.
				m_ProDialog = ProgressDialog.show(Utils.currentActivity, "", strUpdatingTip + strProgress, true );
			}
			break;	
		}
		
	}

}
