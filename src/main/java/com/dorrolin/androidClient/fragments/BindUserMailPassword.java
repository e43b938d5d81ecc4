/*
 * Reads the new password twice and lets the inherited acceptNewPassword decide whether to go on.
 * If it does, posts step three with the stored address and the mail type; the reply goes to
 * NetTaskManager together with the address. A network drop offers to resend with the same values.
 * setMailAddress must be called before confirm is pressed.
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
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Last step of the mail bind: the password of the new mail account, which then replaces the
 * guest. Uses the phone bind's password layout.
 */
public class BindUserMailPassword extends IFragment {
	private String mMailAddress;

	public void setMailAddress(String mailAddress) {
		mMailAddress = mailAddress;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("binduser_phone_password", "layout"), container, false);
		final EditText passwordText = (EditText) rootView.findViewById(getResId("EditText_password_binduser_phone_password", "id"));
		final EditText confirmText = (EditText) rootView.findViewById(getResId("EditText_confirmpassword_binduser_phone_password", "id"));
		Button confirm = (Button) rootView.findViewById(getResId("Button_register_binduser_phone_password", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_binduser_phone_password", "id"));
		back.setOnClickListener(new IFragment.returnListener());
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are trimmed, so leading or trailing spaces are never part of the
				// password.
				final String password = passwordText.getText().toString().trim();
				String passwordConfirm = confirmText.getText().toString().trim();
				// A false result stops here without any request; any message to the user is left
				// to that method.
				if (!acceptNewPassword(password, passwordConfirm)) {
					return;
				}
				final String url = getResString("Binduser_password_mail_url");
				final String type = getResString("registByMail");
				NetTaskManager.GetNetManager().RequestBindByMailStep3(url, mMailAddress, password, type, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseBindByMailStep3(result, mMailAddress);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The retry sends the password captured at the click, not what is
								// in the fields now.
								NetTaskManager.GetNetManager().RequestBindByMailStep3(url, mMailAddress, password, type, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});
		return rootView;
	}
}
