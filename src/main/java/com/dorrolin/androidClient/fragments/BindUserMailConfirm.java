/*
 * Starts a 60-second Tick on the resend button while the view is built. Resend posts step one
 * again to the stored address, and its reply starts a fresh Tick. Confirm posts step two with the
 * typed code. setMailAddress must be called before any click, since both requests read
 * mMailAddress when clicked, and onDestroy cancels the Tick.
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
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Second step of the mail bind: the code sent to the address; it can be sent again once the
 * countdown ends. Uses the phone bind's code layout.
 */
public class BindUserMailConfirm extends IFragment {
	private String mMailAddress;
	/**
	 * Replaced after each resend reply; onDestroy cancels whichever Tick is held at that time.
	 */
	private Tick mTimeTick;
	private Button mButtonResend;

	public void setMailAddress(String mailAddress) {
		mMailAddress = mailAddress;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("binduser_verify_phone", "layout"), container, false);
		final EditText codeText = (EditText) rootView.findViewById(getResId("EditText_phoneOrmail_binduser_verify_phone", "id"));
		Button confirm = (Button) rootView.findViewById(getResId("Button_confirm_binduser_verify_phone", "id"));
		mButtonResend = (Button) rootView.findViewById(getResId("Button_resend_binduser_verify_phone", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_back_binduser_verify_phone", "id"));
		back.setOnClickListener(new IFragment.returnListener());
		// Runs for 60000 ms in 1000 ms steps on the resend button.
		mTimeTick = new Tick(60000L, 1000L, mButtonResend);
		mTimeTick.start();

		mButtonResend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String url = getResString("Binduser_mail_url");
				final String type = getResString("registByMail");
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				NetTaskManager.GetNetManager().RequestBindByMailStep1(url, idfa, mMailAddress, type, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						// Resend replies go to a different handler than the first screen's
						// step-one reply and do not move to another step.
						NetTaskManager.GetNetManager().ResponseResendByMailBindcode(result);
						// The countdown starts again only after the server replies, not when the
						// button is pressed.
						mTimeTick = new Tick(60000L, 1000L, mButtonResend);
						mTimeTick.start();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestBindByMailStep1(url, idfa, mMailAddress, type, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String code = codeText.getText().toString().trim();
				// Only an empty code is rejected locally; the server checks the code itself.
				if (code.isEmpty()) {
					showToast("please_input_mail_verify_code");
					return;
				}
				final String url = getResString("Binduser_verify_mail_url");
				NetTaskManager.GetNetManager().RequestBindByMailStep2(url, mMailAddress, code, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseBindByMailStep2(result, mMailAddress);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The retry resends the code captured at the first click, even if
								// the field has been edited since.
								NetTaskManager.GetNetManager().RequestBindByMailStep2(url, mMailAddress, code, listener);
							}
						});
					}
				});
				showProgressDialog();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimeTick.cancel();
	}
}
