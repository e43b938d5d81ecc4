/*
 * Password step of the phone-binding flow. The user types a password twice, and the pair is
 * checked in order for emptiness, equality and format. An accepted password is sent with the phone
 * number to the step-three password URL through NetTaskManager. The number must be supplied
 * through setPhoneNUmber before the confirm button is used, because both the request and the
 * response handler read it. Results go to ResponseBindByPhoneStep3. An interruption offers a
 * dialog that resends the same request.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Holds the phone number between creation and the confirm click. The other fields are view
 * references filled in onCreateView.
 */
public class BindUserPhonePassword extends IFragment {
	private Button mButtonConfirm;
	private EditText mEditPassword;
	private EditText mEditPasswordConfirm;
	private Button mButtonReturn;
	/**
	 * Assigned only in setPhoneNUmber. Whatever it holds at click time, null included, is passed
	 * on to the request and the response handler unchanged.
	 */
	private String mPhoneNumber;
	private String mGameId;

	/**
	 * Only the number argument is stored.
	 */
	public void setPhoneNUmber(String number, String gameid) {
		this.mPhoneNumber = number;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"binduser_phone_password", "layout",
						getActivity().getPackageName()), container, false);

		mButtonConfirm = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_register_binduser_phone_password", "id",
						getActivity().getPackageName()));

		mEditPassword = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_password_binduser_phone_password", "id",
						getActivity().getPackageName()));
		mEditPasswordConfirm = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_confirmpassword_binduser_phone_password",
						"id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier("Button_return_binduser_phone_password",
								"id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new IFragment.returnListener());
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Both fields are trimmed before they are compared, so " abc123" and "abc123 "
				// count as equal and "abc123" is what is sent.
				final String Password = mEditPassword.getText().toString()
						.trim();
				String PasswordConfirm = mEditPasswordConfirm.getText()
						.toString().trim();
				// Emptiness is tested first, so a blank field gets need_password rather than a
				// mismatch message.
				if (Password.isEmpty() || PasswordConfirm.isEmpty()) {
					String message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"need_password", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Equality is checked before format, so a mistyped pair never reaches
				// verificationPassword. String.equals is case-sensitive, so "Abc1" and "abc1"
				// differ.
				if (!Password.equals(PasswordConfirm)) {
					String errorMessage = getActivity().getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"password_twice_different",
													"string",
													getActivity()
															.getPackageName()));
					Toast.makeText(getActivity(), errorMessage,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Verification verification = new Verification();
				Boolean isPasswordRight = verification
						.verificationPassword(Password);
				// A format failure uses a long toast, unlike the short ones of the earlier checks,
				// and stops before any network call.
				if (!isPasswordRight) {
					String message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"password_type_illegal", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
							.show();
					return;
				} else {

					final String PhoneUrl = getActivity().getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"Binduser_password_phone_url",
													"string",
													getActivity()
															.getPackageName()));
					// Sends the same registByPhone type as the phone-number step.
					final String Type = getActivity().getResources().getString(
							getActivity().getResources().getIdentifier(
									"registByPhone", "string",
									getActivity().getPackageName()));

					NetTaskManager.GetNetManager().RequestBindByPhoneStep3(
							PhoneUrl, mPhoneNumber, Password, Type,
							new INetTaskListener() {

								@Override
								public String getResult(String result) {
									// Closes the progress dialog shown below before the manager
									// handles the reply for this number.
									closeDialog();
									NetTaskManager.GetNetManager()
											.ResponseBindByPhoneStep3(result,
													mPhoneNumber);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									// Retrying with this same listener means repeated
									// interruptions keep offering the dialog, and a late success
									// still reaches ResponseBindByPhoneStep3.
									final INetTaskListener retryListener = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											NetTaskManager
													.GetNetManager()
													.RequestBindByPhoneStep3(
															PhoneUrl,
															mPhoneNumber,
															Password, Type,
															retryListener);
										}
									});
								}
							});
					// Shown only on the path that sent a request, and closed again in getResult.
					showProgressDialog();
				}
			}
		});
		return rootView;
	}
}
