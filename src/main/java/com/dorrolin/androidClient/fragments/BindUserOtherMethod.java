/*
 * Wires four buttons. Back returns straight to the game, mail stacks BindUserMail, bind runs a
 * login in two requests, and forget starts password recovery for the typed name. Bind first
 * fetches a challenge for the user name; an empty challenge ends the flow. Otherwise the
 * password's MD5 with the challenge appended is posted with the idfa. The progress dialog stays up
 * across both requests and closes only on the second reply or an empty challenge. Each request
 * offers to resend itself if the network drops.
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
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import mobi.normerio.lib.hash.MD5;

/**
 * Binding the guest account (oversea): to an existing Ledo account (name and password, sent
 * with the server's challenge), to a new mail account, or to Facebook or Google through the
 * buttons the layout wires to MainActivity.
 */
public class BindUserOtherMethod extends IFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("binduser_other_method", "layout"), container, false);
		final EditText nameText = (EditText) rootView.findViewById(getResId("EditText_username_binduser_other_method", "id"));
		final EditText passwordText = (EditText) rootView.findViewById(getResId("EditText_password_binduser_other_method", "id"));
		Button bind = (Button) rootView.findViewById(getResId("Button_bind_binduser_other_method", "id"));
		Button forget = (Button) rootView.findViewById(getResId("Button_forget_binduser_other_method", "id"));
		Button mail = (Button) rootView.findViewById(getResId("Button_mail_binduser_other_method", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_binduser_other_method", "id"));

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves the SDK screen for the game directly instead of popping the back stack.
				NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
			}
		});
		mail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Added rather than replaced, so this screen stays underneath and the system back
				// returns to it.
				getFragmentManager().beginTransaction()
						.add(getResId("container_main", "id"), new BindUserMail())
						.addToBackStack(null).commit();
			}
		});

		bind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recorded before validation, so clicks with empty fields are counted too.
				RecordEventUtil.ledoSdkRecordEvent("bound_ledo_click", true);
				final String userName = nameText.getText().toString().trim();
				final String password = passwordText.getText().toString().trim();
				if (userName.isEmpty()) {
					showToast("need_user_name");
					return;
				}
				if (password.isEmpty()) {
					showToast("need_password");
					return;
				}
				final String challengeUrl = getResString("login_challenge_url");
				final String bindUrl = getResString("Binduser_ledo_url");
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
						// An empty challenge ends the bind here with only the dialog closed; no
						// bind request is sent.
						if (challenge.isEmpty()) {
							closeDialog();
							return null;
						}
						// The password is hashed before the challenge is appended: for challenge
						// "abc", the value is the 32-character MD5 of the password followed by
						// "abc". The plain password is not part of the bind request.
						final String finalPassword = MD5.hash(password) + challenge;
						NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, finalPassword, bindUrl, new INetTaskListener() {
							@Override
							public String getResult(String response) {
								closeDialog();
								NetTaskManager.GetNetManager().ResponseBindByLedoUser(response, userName);
								return null;
							}

							@Override
							public void onNetInterrupt() {
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The retry sends the same finalPassword, built with the
										// challenge already received, and does not fetch a new
										// one.
										NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, finalPassword, bindUrl, listener);
									}
								});
							}
						});
						// A non-empty challenge is returned to the caller, while the empty case
						// returns null.
						return challenge;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Retrying this step fetches a new challenge with the same
								// listener, so the bind request follows again on success.
								NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});

		forget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String userName = nameText.getText().toString().trim();
				if (userName.isEmpty()) {
					showToast("need_user_name");
					return;
				}
				final String url = getResString("Retrieve_password_retrievepasswd_url");
				NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						// Uses the bind variant of recovery, so the next steps can bind the guest
						// once the password is reset.
						NetTaskManager.GetNetManager().BindRetrievePasswordStep2(result, userName);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, listener);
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
