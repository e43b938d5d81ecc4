/*
 * Builds the account login screen and wires its four buttons. Login checks both fields, then runs
 * two requests in a chain: the challenge listener hashes the password with the returned challenge
 * and starts the token request from inside its getResult, so the token step runs only once a
 * non-empty challenge is in hand. Each request shows a progress dialog that the listener ending
 * the flow closes, and each onNetInterrupt offers a confirm dialog that resends the same request
 * with the same listener. Forget and register hand the typed name on, and page time is started in
 * onCreateView and called with null in onDestroy.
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
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import mobi.normerio.lib.hash.MD5;

/**
 * Login with a Ledo account: the server hands out a challenge for the name and takes
 * MD5(MD5(password) + challenge) for a token. Also leads to password recovery and to
 * registering the typed mail address.
 */
public class LoginCommon extends IFragment {

	/** A name to fill in, e.g. the account chosen from the device's login history. */
	public static String mSpecificUserName;

	/**
	 * Read again on every click, so each action uses the current text; it also serves as the mail
	 * address for register and as the name handed to recovery.
	 */
	private EditText mUserName;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("ledo_login_common", "layout"), container, false);
		mUserName = (EditText) rootView.findViewById(getResId("EditText_username_login_common", "id"));
		mPassword = (EditText) rootView.findViewById(getResId("EditText_password_login_common", "id"));
		Button login = (Button) rootView.findViewById(getResId("Button_login_login_common", "id"));
		Button forget = (Button) rootView.findViewById(getResId("Button_forget_login_common", "id"));
		Button register = (Button) rootView.findViewById(getResId("Button_register_login_common", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_login_common", "id"));
		// Only applied when a name was chosen beforehand; being static, it stays set for later
		// instances of this screen, and nothing here clears it.
		if (mSpecificUserName != null) {
			mUserName.setText(mSpecificUserName);
		}
		back.setOnClickListener(new IFragment.returnListener());

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recorded before the checks, so clicks with empty fields are counted too.
				RecordEventUtil.ledoSdkRecordEvent("ldlogin_click", true);
				// Both fields are trimmed, so input made only of spaces counts as empty.
				final String userName = mUserName.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				if (userName.isEmpty()) {
					showToast("need_user_name");
					return;
				}
				if (password.isEmpty()) {
					showToast("need_password");
					return;
				}
				// Read once and captured, so a retry after an interrupt uses the same url.
				final String challengeUrl = getResString("login_challenge_url");
				NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
						// An empty challenge ends the flow here: the progress dialog is closed and
						// no token request is made.
						if (challenge.isEmpty()) {
							closeDialog();
							return null;
						}
						// The plain password is never sent: it is hashed, the challenge is
						// appended, and the result is hashed again, so the value sent changes with
						// the challenge.
						final String finalPassword = MD5.hash(MD5.hash(password) + challenge);
						NetTaskManager.GetNetManager().RequestTokenByChallenge(userName, finalPassword, new INetTaskListener() {
							@Override
							public String getResult(String response) {
								// Closed before ResponseToken, so the dialog is gone whatever that
								// call does next.
								closeDialog();
								NetTaskManager.GetNetManager().ResponseToken(response, userName);
								return null;
							}

							@Override
							public void onNetInterrupt() {
								// This listener object is kept so the retried request gets the
								// same success and interrupt handling, including another retry
								// offer.
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The retry resends the same finalPassword, built from the
										// challenge already received; no new challenge is
										// requested.
										NetTaskManager.GetNetManager().RequestTokenByChallenge(userName, finalPassword, listener);
									}
								});
							}
						});
						return challenge;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// An interrupt here retries from the challenge step, so the hash
								// is computed again from the next answer.
								NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, listener);
							}
						});
					}
				});
				// Shown after the request is handed over; closeDialog in the listeners takes it
				// down.
				showProgressDialog();
			}
		});

		forget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RetrieveLedoPassword retrieveLedoPassword = new RetrieveLedoPassword();
				// The typed name goes to the recovery screen as mExistUserName.
				retrieveLedoPassword.mExistUserName = mUserName.getText().toString().trim();
				// Added on top of container_main and put on the back stack, so back pops the
				// recovery screen and returns here.
				getFragmentManager().beginTransaction()
						.add(getResId("container_main", "id"), retrieveLedoPassword)
						.addToBackStack(null).commit();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("register_click", true);
				final String mail = mUserName.getText().toString().trim();
				// An empty field and one that fails Verification.verificationMail both get the
				// same need_mail_address toast, and no request is sent.
				if (mail.isEmpty() || !new Verification().verificationMail(mail)) {
					showToast("need_mail_address");
					return;
				}
				final String url = getResString("Register_mail_getregistercode_url");
				NetTaskManager.GetNetManager().RequestRegistByMail(mail, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						// The server answer and the checked address go on to RegistByMailStep2 for
						// the next registration step.
						NetTaskManager.GetNetManager().RegistByMailStep2(result, mail);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRegistByMail(mail, url, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});

		StatisticPageTime.getStatisticPageTime().statisticTime("ldlogin_time");
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the statisticTime call in onCreateView, which started page time under
		// ldlogin_time.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
