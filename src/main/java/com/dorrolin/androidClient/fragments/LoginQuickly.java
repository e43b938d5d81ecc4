/*
 * Starts a guest login as soon as the view is created: no input is asked, the install's guest id
 * from TempAccountManager is sent to login_quickly_url, and a progress dialog shows meanwhile. The
 * answer goes to ResponseQuickly after the dialog closes, and a network interrupt offers a confirm
 * dialog that resends the same request with the same listener.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

/**
 * Guest login: logs in at once with this install's guest id; when the server refuses,
 * NetTaskManager.ResponseQuickly opens the account picker instead.
 */
public class LoginQuickly extends IFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("ledo_login_quickly", "layout"), container, false);
		// Read once per view; the retry reuses this same id and url.
		final String guestId = TempAccountManager.GetTempAccountManager().getTempAccount();
		final String url = getResString("login_quickly_url");
		// The request goes out every time onCreateView runs, so recreating the view starts another
		// login.
		NetTaskManager.GetNetManager().RequestToken(guestId, null, url, new INetTaskListener() {
			@Override
			public String getResult(String result) {
				closeDialog();
				NetTaskManager.GetNetManager().ResponseQuickly(result);
				return null;
			}

			@Override
			public void onNetInterrupt() {
				final INetTaskListener listener = this;
				showConfirmDialog(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NetTaskManager.GetNetManager().RequestToken(guestId, null, url, listener);
					}
				});
			}
		});
		showProgressDialog();
		// Recorded after the request is started, once per view creation.
		RecordEventUtil.ledoSdkRecordEvent("quick_login", true);
		return rootView;
	}
}
