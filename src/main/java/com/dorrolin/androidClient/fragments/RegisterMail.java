/*
 * Takes and confirms the password for the mail address given earlier through setMailAddress, then
 * sends address and password to Register_mail_passportservice_url. acceptNewPassword decides
 * whether the pair is usable; only then is a request made and a progress dialog shown. The answer
 * and the address go to ResponseRegisterByMail, and a network interrupt offers to resend the same
 * request with the same listener.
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
 * Last step of registering by mail: the password for the accepted address; the new account is
 * logged in. Uses the phone registration's password layout.
 */
public class RegisterMail extends IFragment {
	/**
	 * Must be set through setMailAddress before register is tapped; it is read when the request is
	 * sent and again on each retry, not captured at click time.
	 */
	private String mMailAddress;

	public void setMailAddress(String mailAddress) {
		mMailAddress = mailAddress;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout and ids belong to the phone registration's password screen, so renaming them
		// there breaks this screen as well.
		View rootView = inflater.inflate(getResId("register_phoneregister_password", "layout"), container, false);
		final EditText passwordText = (EditText) rootView.findViewById(getResId("EditText_password_register_phoneregister_password", "id"));
		final EditText confirmText = (EditText) rootView.findViewById(getResId("EditText_confirmpassword_register_phoneregister_password", "id"));
		Button register = (Button) rootView.findViewById(getResId("Button_register_register_phoneregister_password", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_register_phoneregister_password", "id"));
		back.setOnClickListener(new IFragment.returnListener());
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String password = passwordText.getText().toString().trim();
				String passwordConfirm = confirmText.getText().toString().trim();
				// Nothing is sent when acceptNewPassword returns false.
				if (!acceptNewPassword(password, passwordConfirm)) {
					return;
				}
				final String url = getResString("Register_mail_passportservice_url");
				// The password is captured as final, so a retry sends the same text even if the
				// fields have changed since.
				NetTaskManager.GetNetManager().RequestRegistByMainStep2(mMailAddress, password, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						// The address goes with the answer so the new account can be handled under
						// that name.
						NetTaskManager.GetNetManager().ResponseRegisterByMail(result, mMailAddress);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRegistByMainStep2(mMailAddress, password, url, listener);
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
