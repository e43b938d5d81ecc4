/*
 * Handles the second step of binding a phone number: the user enters the code sent to mPhoneNumber
 * and confirms it, or asks for a resend after a cooldown. onCreateView wires three buttons: Return
 * uses returnListener, Resend repeats the step-one request through RequestBindByPhoneStep1 and
 * restarts the 60-second Tick, and Confirm sends the code with RequestBindByPhoneStep2. Both
 * network paths close the progress dialog in getResult. On interruption they pass
 * showConfirmDialog a click handler that reissues the same request with the same listener.
 * setPhoneNUmber has to be called before the buttons are used, since every request reads
 * mPhoneNumber.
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
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class BindUserVerifyPhone extends IFragment{
	private EditText mEditTextUser;
	private Button mButtonConfirm;
    private Button mButtonReturn;
	private Button mButtonResend;
	private Tick mTimeTick;
	/**
	 * Null until setPhoneNUmber is called; sent unchanged in both requests and to
	 * ResponseBindByPhoneStep2.
	 */
	private String mPhoneNumber;
	public void setPhoneNUmber(String PhoneNumber){
		mPhoneNumber = PhoneNumber;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		 View rootView = inflater.inflate(getActivity().getResources().getIdentifier("binduser_verify_phone", "layout", getActivity().getPackageName()),container, false);
		 mButtonConfirm = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_verify_phone", "id", getActivity().getPackageName()));
		 mButtonResend = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_resend_binduser_verify_phone", "id", getActivity().getPackageName()));
         mEditTextUser = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_phoneOrmail_binduser_verify_phone", "id", getActivity().getPackageName()));
		 mButtonReturn = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_back_binduser_verify_phone", "id", getActivity().getPackageName()));
		 mButtonReturn.setOnClickListener(new returnListener());
		 // Built with 60000 ms total and 1000 ms steps, that is 60 ticks, bound to the resend
		 // button and started as soon as the view is built.
		 mTimeTick = new Tick(60000L, 1000L, mButtonResend);
		 mTimeTick.start();
		 // Computed once per view and captured by the first resend request and by every retry.
		 final String idfa = SystemInfoHelper.makeDeviceIdfa();
		 mButtonResend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  // Resolved on each click and declared final so the retry handler below can reuse
				  // the same values.
				  final String PhoneUrl= getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_phone_url", "string", getActivity().getPackageName()));
				  final String Type= getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByPhone", "string", getActivity().getPackageName()));
				      // Here the dialog is shown before the request is issued.
				      showProgressDialog();
				      NetTaskManager.GetNetManager().RequestBindByPhoneStep1(PhoneUrl,idfa, mPhoneNumber, Type, new INetTaskListener(){
							@Override
							public String getResult(String strResult) {
								closeDialog();
								NetTaskManager.GetNetManager().ResponseResendByPhoneBindcode(strResult);
								// A new 60-second Tick is created and started on the resend button
								// after every resend reply, replacing the field.
								mTimeTick = new Tick(60000L, 1000L, mButtonResend);
					            mTimeTick.start();
								return null;
							}
							@Override
							public void onNetInterrupt() {
								// Captures this listener so the retry runs through the same
								// getResult and onNetInterrupt, and a repeated failure prompts
								// again.
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								        NetTaskManager.GetNetManager().RequestBindByPhoneStep1(
								        		PhoneUrl,
								        		idfa,
								        		mPhoneNumber,
								        		Type,
								            listener);
								 
								    }
								});
								
							}});
				}
			});
		 mButtonConfirm.setOnClickListener(new View.OnClickListener(){
		    	 
	              @Override
	              public void onClick(View v) {
	            	  // Trimmed so whitespace-only input counts as empty and shows the prompt
	            	  // toast instead of sending a request.
	            	  final String userCode = mEditTextUser.getText().toString().trim();
	            	  if(userCode.isEmpty()){
	 	        		  String emsEditEmailByConfirm = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail_verify_code", "string", getActivity().getPackageName()));
	 	        		  Toast.makeText(getActivity(), emsEditEmailByConfirm, Toast.LENGTH_SHORT).show();
	            	  }
	            	  else{
	            		  final String PhoneVerifyUrl= getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_verify_phone_url", "string", getActivity().getPackageName()));
	            		  // getResult hands the reply and the phone number to
	            		  // ResponseBindByPhoneStep2; a retry reuses the captured userCode, not
	            		  // the current field text.
	            		  NetTaskManager.GetNetManager().RequestBindByPhoneStep2(PhoneVerifyUrl, mPhoneNumber, userCode, new INetTaskListener(){
	  							@Override
	  							public String getResult(String strResult) {
	  								closeDialog();
	  								NetTaskManager.GetNetManager().ResponseBindByPhoneStep2(strResult,mPhoneNumber);
	                                return null;
	  								}
	  							
	  							@Override
	  							public void onNetInterrupt() {
	  								final INetTaskListener listener = this;
	  								showConfirmDialog(new DialogInterface.OnClickListener() {
	  								    @Override
	  								    public void onClick(DialogInterface dialog, int which) {
	  								        NetTaskManager.GetNetManager().RequestBindByPhoneStep2(
	  								        		PhoneVerifyUrl,mPhoneNumber,userCode,
	  								            listener);
	  								 
	  								    }
	  								});
	  								
	  							}});
	            		  // Here the progress dialog opens after the request is issued, the
	            		  // reverse of the resend path.
	            		  showProgressDialog();
	            	  }
	              }
	          });
		 return rootView;
	    }
}
