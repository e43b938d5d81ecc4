/*
 * First step of binding an account to a phone number. The user enters a number, which is checked
 * locally and then sent with a device identifier to the step-one phone-binding URL through the
 * shared NetTaskManager. The reply goes to the manager's ResponseBindByPhoneStep1 along with the
 * number, and that handler decides what comes next. A network interruption shows a confirm dialog
 * that resends the identical request. A progress dialog covers the wait and is closed when a
 * result arrives.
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
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class BindUserPhone extends IFragment {

	private Button mButtonConfirm;
	private EditText mEditTextPhone;
	private Button mButtonReturn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier("binduser_phone",
						"layout", getActivity().getPackageName()), container,
				false);

		mButtonConfirm = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_confirm_binduser_phone", "id",
						getActivity().getPackageName()));

		mEditTextPhone = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_username_binduser_phone", "id",
						getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("Button_return_binduser_phone",
						"id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new IFragment.returnListener());
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty: "   " becomes "" and gets
				// the please_input_phone toast.
				final String UserPhone = mEditTextPhone.getText().toString()
						.trim();
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				boolean isAccountRight = false;

				Verification verification = new Verification();
				// The format check also runs on empty input, but its result goes unused there
				// because the emptiness test below returns first with the more specific message.
				isAccountRight = verification.verificationPhone(UserPhone);
				if (UserPhone.isEmpty()) {
					String message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"please_input_phone", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (!isAccountRight) {
					String message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"input_phone_error", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Always true at this point, because the branch above returned otherwise.
				if (isAccountRight) {
					final String PhoneUrl = getActivity().getResources()
							.getString(
									getActivity().getResources().getIdentifier(
											"Binduser_phone_url", "string",
											getActivity().getPackageName()));
					// The request type comes from the registByPhone string resource, the same one
					// the password step sends.
					final String Type = getActivity().getResources().getString(
							getActivity().getResources().getIdentifier(
									"registByPhone", "string",
									getActivity().getPackageName()));
					NetTaskManager.GetNetManager().RequestBindByPhoneStep1(
							PhoneUrl, idfa, UserPhone, Type,
							new INetTaskListener() {

								@Override
								public String getResult(String result) {
									// Closes the progress dialog opened after sending, then lets
									// the manager act on the raw reply together with the number
									// the user typed.
									closeDialog();
									NetTaskManager.GetNetManager()
											.ResponseBindByPhoneStep1(result,
													UserPhone);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									// this is captured so a retry reports to the same listener: a
									// second interruption shows the dialog again, and a success
									// still reaches the step-one handler.
									final INetTaskListener retryListener = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The retry reuses the final values captured at the
											// first attempt, so edits made to the field meanwhile
											// are not sent.
											NetTaskManager.GetNetManager()
													.RequestBindByPhoneStep1(PhoneUrl,
													idfa,
													UserPhone,
													Type,
													retryListener);
										}
									});
								}
							});
				}
				// Reached only after a request was sent, since every validation failure returned
				// earlier. It opens after the asynchronous call has started, and getResult closes
				// it.
				showProgressDialog();
			}
		});
		return rootView;
	}
}
