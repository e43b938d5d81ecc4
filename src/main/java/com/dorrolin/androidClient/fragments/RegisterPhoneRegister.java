/*
 * Drives the verification-code step of phone registration: it shows the number the code was sent
 * to, runs a resend countdown and submits the entered code. The phone number, resend button and
 * countdown Tick are static, so every instance shares them and they outlive a rebuilt view;
 * setPhoneNUmber must be called before onCreateView or the title shows null. Confirm sends
 * RegistByPhoneStep3 and, on a result, stops the countdown and hands the result to
 * RegistByPhoneStep4. On a network interruption, either request opens a confirm dialog whose
 * button resends the same request with the same listener.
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
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegister extends IFragment{

	private static String TAG = "RegisterPhoneRegister";
	
	/**电话号码*/
	static String mPhoneNumber;
	
	/**
	 * The number is stored statically, so a value set on one instance is what every instance of
	 * this fragment displays and sends.
	 */
	public void setPhoneNUmber(String Phone){
		mPhoneNumber = Phone;
	}
	
	/**验证码*/
	EditText mVerifyCode;
	
	/**重新发送按钮*/
	static Button mButtonResend;
	
	/**返回按钮*/
	Button mButtonReturn;
	
	/**提交按钮*/
	Button mButtonConfirm;
	
	/**显示文字*/
	TextView mTitle;

	/**获取验证码定时器*/
	static Tick mTimeTick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//获得界面资源id
		int layout_id = getActivity().getResources().getIdentifier("register_phoneregister", "layout", getActivity().getPackageName());
		//获得界面
		View mView = inflater.inflate(layout_id, container, false);
		mView.setEnabled(false);
		
		//获得各个控件
		int EditText_id = getActivity().getResources().getIdentifier("EditText_verify_register_phoneregister", "id", getActivity().getPackageName());
		mVerifyCode = (EditText)mView.findViewById(EditText_id);
		int Button_id_resend = getActivity().getResources().getIdentifier("Button_resend_register_phoneregister", "id", getActivity().getPackageName());
		mButtonResend = (Button)mView.findViewById(Button_id_resend);
		int Button_id_confirm = getActivity().getResources().getIdentifier("Button_confirm_register_phoneregister", "id", getActivity().getPackageName());
		mButtonConfirm = (Button)mView.findViewById(Button_id_confirm);
		int TextView_id = getActivity().getResources().getIdentifier("TextView_show_register_phoneregister", "id", getActivity().getPackageName());
		mTitle = (TextView)mView.findViewById(TextView_id);
		int Button_id_return = getActivity().getResources().getIdentifier("Button_return_register_phoneregister", "id", getActivity().getPackageName());
		mButtonReturn = (Button)mView.findViewById(Button_id_return);

		
		mButtonReturn.setOnClickListener(new returnListener());
		
		//若未开始计时，则开启计时定时器
		if(mTimeTick == null){
			mTimeTick = new Tick(60*1000,1000,mButtonResend);
			mTimeTick.start();
		}else{
			// Tick.button is static, so pointing it at the newly inflated button lets the running
			// countdown drive the current view instead of the discarded one.
			Tick.button = mButtonResend;
		}
		
		//将电话号码显示在界面上
		int string_id = getActivity().getResources().getIdentifier("verify_already_send", "string", getActivity().getPackageName());
		String return_string = getActivity().getResources().getString(string_id);
		mTitle.setText(return_string+mPhoneNumber);

		//重新获取验证码按钮监听器
		mButtonResend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonResend",true,true);
				int string_id = getActivity().getResources().getIdentifier("Register_phone_getregistercode_url", "string", getActivity().getPackageName());
				String url = getActivity().getResources().getString(string_id);
				// Resend asks again through RequestRegistByPhone with the stored number; the reply
				// goes to ResponseResendByRegistercode, then a new Tick built with 60000 and 1000
				// replaces the field and is started.
				NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber, url, new INetTaskListener()
				{
					public String getResult(String result){

						NetTaskManager.GetNetManager().ResponseResendByRegistercode(result);
						
						//开启计时定时器
						mTimeTick = new Tick(60*1000,1000,mButtonResend);
						mTimeTick.start();
						
						return null;
					}

					@Override
					public void onNetInterrupt() {
						// Kept in a local because inside the dialog's anonymous listener this
						// would name that dialog listener, not the network listener being retried.
						INetTaskListener listener = this;
						
						//弹出提示框，提示访问超时
						showConfirmDialog(new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber, url, listener);
							}
						});
					}
				});
			}
		});
		
		//提交按钮，点击后进行验证码确认
		mButtonConfirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonConfirm",true,true);
				final String verification_code = mVerifyCode.getText().toString().trim();
				int string_id = getActivity().getResources().getIdentifier("Register_phone_phonecheck_url", "string", getActivity().getPackageName());
				final String url = getActivity().getResources().getString(string_id);
				// Because of trim(), a code made only of spaces counts as empty and shows the
				// no_verify_code toast without sending any request.
				if(verification_code==null||verification_code.isEmpty()){
					
					int msg_id = getActivity().getResources().getIdentifier("no_verify_code", "string", getActivity().getPackageName());
					String msg = getActivity().getResources().getString(msg_id);
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					
				}else{
					NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, 
							verification_code, url, new INetTaskListener(){
						@Override
						public String getResult(String result) {
							// closeDialog ends the progress dialog that was opened just after the
							// request was issued.
							closeDialog();
							
							// Cancelling and clearing the static tick on success makes the next
							// onCreateView create a new countdown.
							mTimeTick.cancel();
							mTimeTick = null;
							
							NetTaskManager.GetNetManager().RegistByPhoneStep4(result,mPhoneNumber);
							return null;
						}

						@Override
						public void onNetInterrupt() {
							INetTaskListener listener = this;
							
							//弹出提示框，提示访问超时
							showConfirmDialog(new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, 
											verification_code, url, listener);
								}
							});
							
						}

					});
					// The progress dialog appears only on the path that actually sends a request.
					showProgressDialog();
				}
			}
		});
		
		LedoSdkLog.i(TAG, "onCreateView",true,true);
		return mView;
	}
	
	class returnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			getActivity().getFragmentManager().popBackStack();
			LedoSdkLog.i(TAG, "back",true,false);
			// The null check is needed because a successful confirm may already have cleared the
			// tick.
			if(mTimeTick != null){
				mTimeTick.cancel();
				mTimeTick =null;
			}
		}
	}
}
