/*
 * Handles the last step of phone registration: the user types a password twice and, once it passes
 * local checks, it is sent with the stored phone number through RegistByPhoneStep5. Checks run in
 * a fixed order (both fields non-empty, both equal, then Verification.verificationPassword), and
 * the first failure shows a toast and returns without any request. The phone number is a static
 * field filled by setPhoneNumber before the view is used. The reply goes to
 * ResponseRegisterByPhone with the number, and a network interruption offers a dialog that repeats
 * the same request with the same listener.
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
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegisterPassword extends IFragment{

	/**电话号码*/
	static String mPhoneNumber;
	
	/**
	 * Static storage means a number set on one instance is visible to every instance.
	 */
	public void setPhoneNumber(String number){
		mPhoneNumber = number;
	}
	
	
	/**密码*/
	EditText mPassword;
	
	/**确认密码*/
	EditText mPasswordConfirm;

	/**注册按钮*/
	Button mButtonRegister;
	
	/**返回按钮*/
	Button mButtonReturn;
	
	private static String TAG = "RegisterPhoneRegisterPassword";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//获得界面资源id
		int layout_id = getActivity().getResources().getIdentifier("register_phoneregister_password", "layout", getActivity().getPackageName());
		
		//获得界面
		View mView = inflater.inflate(layout_id, container, false);
				
		//获得各个控件
		int EditText_id_password = getActivity().getResources().getIdentifier("EditText_password_register_phoneregister_password", "id", getActivity().getPackageName());
		mPassword = (EditText)mView.findViewById(EditText_id_password);
		int EditText_id_confirm = getActivity().getResources().getIdentifier("EditText_confirmpassword_register_phoneregister_password", "id", getActivity().getPackageName());
		mPasswordConfirm = (EditText)mView.findViewById(EditText_id_confirm);
		int Button_register_id = getActivity().getResources().getIdentifier("Button_register_register_phoneregister_password", "id", getActivity().getPackageName());
		mButtonRegister = (Button)mView.findViewById(Button_register_id);
		int Button_id_return = getActivity().getResources().getIdentifier("Button_return_register_phoneregister_password", "id", getActivity().getPackageName());
		mButtonReturn = (Button)mView.findViewById(Button_id_return);
		
		//返回按钮监听器
		mButtonReturn.setOnClickListener(new returnListener());
		
		//完成注册按钮监听器
		mButtonRegister.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonRegister",true,true);
				// Both entries are trimmed, so leading or trailing spaces are neither compared nor
				// sent.
				final String password = mPassword.getText().toString().trim();
				String second_password = mPasswordConfirm.getText().toString().trim();
				int string_id;
				String return_string;
				if(password.isEmpty()||second_password.isEmpty()){
					string_id = getActivity().getResources().getIdentifier("need_password", "string", getActivity().getPackageName());
					return_string = getActivity().getResources().getString(string_id);
					Toast.makeText(getActivity(), return_string, Toast.LENGTH_SHORT).show();
					return;
				}
				// The comparison is exact and case-sensitive: "Abc123" against "abc123" gives the
				// password_twice_different toast and no request.
				if(!password.equals(second_password)){
					
					string_id = getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName());
					return_string = getActivity().getResources().getString(string_id);
					Toast.makeText(getActivity(), return_string, Toast.LENGTH_SHORT).show();
					
					return;
				}
				// The format check runs only after emptiness and equality pass; a rejected
				// password gets a long toast rather than a short one.
				Verification verification = new Verification();
				Boolean isLegal = verification.verificationPassword(password);
				if(isLegal== false){
					string_id = getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName());
					return_string = getActivity().getResources().getString(string_id);
					Toast.makeText(getActivity(), return_string, Toast.LENGTH_LONG).show();
					return;
				}
				
				int string_passport_id = getActivity().getResources().getIdentifier("Register_phone_passportservice_url", "string", getActivity().getPackageName());
				// password and url are final so the anonymous listener and its retry dialog resend
				// exactly the values validated here.
				final String url = getActivity().getResources().getString(string_passport_id);
				
				NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, new INetTaskListener(){
					public String getResult(String result){
						// The reply is handled before closeDialog, which ends the progress dialog
						// shown right after the request was issued.
						NetTaskManager.GetNetManager().ResponseRegisterByPhone(result,mPhoneNumber);
						closeDialog();
						return null;
					}
					@Override
					public void onNetInterrupt() {
						// this is kept in a local because inside the dialog listener this names
						// the dialog listener; the retry reuses the same network listener.
						INetTaskListener listener = this;
						
						//弹出提示框，提示超时
						showConfirmDialog(new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which){
								NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, listener);
							}
						});
					}
				});
				
				showProgressDialog();
			}
		});
		
		LedoSdkLog.i(TAG,"onCreateView",true,true);
		
		return mView;
	}
}
