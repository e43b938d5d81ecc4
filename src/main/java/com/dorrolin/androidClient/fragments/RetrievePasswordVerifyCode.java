/*
 * Shows the code-and-new-password step for the account set through setUserName. The resend button
 * is handed to a Tick started at creation with 60000 and 1000, and a successful resend starts a
 * new Tick with the same values. Confirm checks that a code was typed and that acceptNewPassword
 * accepts the pair, then sends name, code and password; the answer goes to onVerifyResult, which
 * subclasses can override. Every request offers a confirm dialog on network interrupt that resends
 * with the same listener.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Second step of password recovery: the code sent to the account and a new password, which
 * logs the account in. The code can be sent again once the countdown ends.
 */
public class RetrievePasswordVerifyCode extends IFragment {
	/**
	 * Must be set before onCreateView: it goes into the title at once and is read again by every
	 * request and retry.
	 */
	protected String mUserName;
	/**
	 * Holds only the latest countdown; onDestroy cancels the one stored here.
	 */
	protected Tick mTimeTick;
	private Button mButtonResend;
	private EditText mCode;
	private EditText mPassword;
	private EditText mPasswordConfirm;

	public void setUserName(String userName) {
		mUserName = userName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("retrieve_password_verifycode", "layout"), container, false);
		TextView title = (TextView) rootView.findViewById(getResId("TextView_show_retrieve_password_verifycode", "id"));
		mCode = (EditText) rootView.findViewById(getResId("EditText_code_retrieve_password_verifycode", "id"));
		mPassword = (EditText) rootView.findViewById(getResId("EditText_password_retrieve_password_verifycode", "id"));
		mPasswordConfirm = (EditText) rootView.findViewById(getResId("EditText_confirmpassword_retrieve_password_verifycode", "id"));
		mButtonResend = (Button) rootView.findViewById(getResId("Button_resend_retrieve_password_verifycode", "id"));
		Button confirm = (Button) rootView.findViewById(getResId("Button_confirm_retrieve_password_verifycode", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_retrieve_password_verifycode", "id"));
		// If setUserName was never called, string concatenation shows the text "null" after the
		// message.
		title.setText(getResString("verify_already_send") + mUserName);
		back.setOnClickListener(new IFragment.returnListener());
		// The countdown starts with the screen, before any resend has been asked for.
		mTimeTick = new Tick(60000L, 1000L, mButtonResend);
		mTimeTick.start();

		mButtonResend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String url = getResString("Retrieve_password_retrievepasswd_url");
				NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseResendByRetrievecode(result);
						// The new Tick replaces the field only after the server answers, so an
						// interrupted resend leaves the old one in place.
						mTimeTick = new Tick(60000L, 1000L, mButtonResend);
						mTimeTick.start();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String code = mCode.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				String passwordConfirm = mPasswordConfirm.getText().toString().trim();
				// The code is checked before the passwords, so with everything missing the user
				// sees no_verify_code first.
				if (code.isEmpty()) {
					showToast("no_verify_code");
					return;
				}
				if (!acceptNewPassword(password, passwordConfirm)) {
					return;
				}
				final String url = getResString("Retrieve_password_resetpasswd_url");
				// Name, code and password are captured as finals, so a retry sends exactly what
				// was confirmed.
				NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, code, password, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						// Routed through an overridable method so a subclass can change what
						// follows the reset.
						onVerifyResult(result, password);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, code, password, url, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});
		return rootView;
	}

	/** The new password is set: log in with it. */
	protected void onVerifyResult(String result, String password) {
		// The user name goes with the answer so the account that was reset is the one logged in.
		NetTaskManager.GetNetManager().ResponseRetrievePasswordVerifycode(result, mUserName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown held in mTimeTick when the fragment is destroyed.
		mTimeTick.cancel();
	}
}
