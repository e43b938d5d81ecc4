/*
 * Checks the typed address, then posts step one of the mail bind with the device idfa and the mail
 * type taken from string resources. A progress dialog shows once the request is started and closes
 * when a reply arrives. NetTaskManager handles the reply together with the address. If the network
 * drops, a confirm dialog offers to resend the same request.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * First step of binding the guest to a mail address: the server sends a code to it. Uses the
 * phone bind's layout.
 */
public class BindUserMail extends IFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("binduser_phone", "layout"), container, false);
		final EditText mailText = (EditText) rootView.findViewById(getResId("EditText_username_binduser_phone", "id"));
		Button confirm = (Button) rootView.findViewById(getResId("Button_confirm_binduser_phone", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_binduser_phone", "id"));
		back.setOnClickListener(new IFragment.returnListener());
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String mail = mailText.getText().toString().trim();
				// The empty check comes first, so a blank field gets the same toast without
				// running the mail check.
				if (mail.isEmpty() || !new Verification().verificationMail(mail)) {
					showToast("need_mail_address");
					return;
				}
				final String url = getResString("Binduser_mail_url");
				final String type = getResString("registByMail");
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				NetTaskManager.GetNetManager().RequestBindByMailStep1(url, idfa, mail, type, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseBindByMailStep1(result, mail);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						// The retry reuses this same listener, so a resent request gets the same
						// reply and retry handling.
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestBindByMailStep1(url, idfa, mail, type, listener);
							}
						});
					}
				});
				// Shown after the request is started; getResult's closeDialog dismisses it.
				showProgressDialog();
			}
		});
		return rootView;
	}
}
