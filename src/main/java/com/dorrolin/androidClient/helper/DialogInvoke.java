/*
 * Shows and tracks the app's dialogs: a two-button confirm, a history-login list and a spinner
 * progress dialog. Layouts, ids, drawables and strings are all looked up by name through
 * getIdentifier at call time. The progress dialog lives in the static xh_pDialog field.
 * invokeProgressDialog reuses it and invokeCloseDialog clears it, while showLoadingDialog and
 * closeLoadingDialog create and dismiss it without clearing, so both pairs share that one field.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.HistoryLoginRecord;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class DialogInvoke {
	public static ProgressDialog xh_pDialog;
	public static Dialog mHistoryUserDialog;
	private static String TAG = "DialogInvoke";

	/**
	 * Neither Back nor an outside touch dismisses this light-themed dialog, so the user must press
	 * one of the two buttons.
	 */
	public static void customDialog(Activity activity, String message, String positive, String negative,
			DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		Dialog dialog = builder.setMessage(message).setPositiveButton(positive, onPositive).setNegativeButton(negative,
				onNegative).setCancelable(false).create();
		dialog.show();
	}

	public static void historyLoginUser(Activity activity, HistoryLoginRecord mHistoryLogin) {
		LayoutInflater inflater = LayoutInflater.from(MainActivity.GetMainActivity());
		int historyLoginId = MainActivity.GetMainActivity().getResources().getIdentifier("history_login_user",
				"layout", MainActivity.GetMainActivity().getPackageName());
		LinearLayout dlog_linear = (LinearLayout) inflater.inflate(historyLoginId, null, false);
		int viewId = MainActivity.GetMainActivity().getResources().getIdentifier(
				"relativeLayout_bottom_page_history_login_user", "id", MainActivity.GetMainActivity().getPackageName());
		RelativeLayout historyLoginBottom = (RelativeLayout) dlog_linear.findViewById(viewId);

		AlertDialog dialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content on first show and would overwrite dlog_linear.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(dlog_linear);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Kept in the static field so the dialog can be reached after this method returns.
		mHistoryUserDialog = dialog;

		ListView listView = new ListView(activity.getApplicationContext());
		// The drawable is decoded only so its pixel width and height can size the list.
		Bitmap bitmap_dialog_history_login_bottom = BitmapFactory.decodeResource(activity.getResources(),
				MainActivity.GetMainActivity().getResources().getIdentifier("history_login_bottom_page", "drawable",
						MainActivity.GetMainActivity().getPackageName()));
		listView.setLayoutParams(new ViewGroup.LayoutParams(bitmap_dialog_history_login_bottom.getWidth(),
				bitmap_dialog_history_login_bottom.getHeight()));
		listView.setAdapter(mHistoryLogin);
		historyLoginBottom.addView(listView);
		// Marks the list page as opened and starts timing it under remoteList_time.
		RecordEventUtil.ledoSdkRecordEvent("remoteList_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime("remoteList_time");
	}

	public static void showLoadingDialog(Activity activity) {
		int tite = activity.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string",
				activity.getPackageName());
		int msg = activity.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string",
				activity.getPackageName());
		String title = activity.getResources().getString(tite);
		String message = activity.getResources().getString(msg);

		// Always builds a fresh dialog and overwrites xh_pDialog, even while another one is
		// showing.
		xh_pDialog = new ProgressDialog(activity);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(title);
		xh_pDialog.setMessage(message);
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}

	public static void closeLoadingDialog() {
		// Requires an earlier showLoadingDialog or invokeProgressDialog call; the reference is
		// kept after dismissing.
		xh_pDialog.dismiss();
	}

	public static void invokeProgressDialog(Activity activity)
	{
		try {
			int tite = activity.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string",
					activity.getPackageName());
			int msg = activity.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string",
					activity.getPackageName());
			String title = activity.getResources().getString(tite);
			String message = activity.getResources().getString(msg);
			if (xh_pDialog != null) {

				// A dialog already on screen is left alone, so repeated calls show only one
				// spinner.
				if (xh_pDialog.isShowing()) {
					return;
				}
			} else {
				xh_pDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			}
			xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			xh_pDialog.setTitle(title);
			xh_pDialog.setMessage(message);
			xh_pDialog.setIndeterminate(false);
			xh_pDialog.setCancelable(false);
			xh_pDialog.show();
		}catch (Exception e)
		{
			// Any failure, such as a missing string resource, is logged with both recording flags
			// on instead of being thrown.
			LedoSdkLog.w(TAG,"invokeProgressDialog::Exception"+e.toString(),true,true);
		}

	}

	public static  void invokeCloseDialog()
	{
		if (xh_pDialog !=  null)
		{
			xh_pDialog.dismiss();
			// Clearing the field makes the next invokeProgressDialog build a new dialog for the
			// activity it is given.
			xh_pDialog = null;
		}
	}
}
