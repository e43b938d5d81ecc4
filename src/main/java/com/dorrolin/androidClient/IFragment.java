/*
 * Base fragment that gives the app's screens shared dialogs, toasts, password checks and click
 * listeners. Every text is found by resource name with getIdentifier in the activity's package, so
 * each call needs the fragment to be attached to an activity. The progress and bind dialogs are
 * kept in fields so that a later close call can dismiss the same dialog. Each close method
 * therefore needs its matching show method to have run first.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.Verification;

public class IFragment extends Fragment
{
	/**
	 * Set by showProgressDialog and dismissed by closeDialog.
	 */
	public ProgressDialog xh_pDialog;
	public AlertDialog.Builder bind_Diaalog;
	/**
	 * Holds the dialog that BindAccount showed so that closeBindDIalog can dismiss it.
	 */
	AlertDialog mBindClosedialog;
    
	//显示进度对话框
	public void showProgressDialog()
	{  String mDialogTitle= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getActivity().getPackageName()));
		String mDialogMsg=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getActivity().getPackageName()));
		xh_pDialog= new ProgressDialog(this.getActivity());
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(mDialogTitle);
		xh_pDialog.setMessage(mDialogMsg);
		xh_pDialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays until closeDialog is called.
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
    }

	public void closeDialog()
	{
		  xh_pDialog.dismiss();
	}
	
	public void closeBindDIalog(){
		mBindClosedialog.dismiss();
	}
	//显示提示信息对话框
	public void showConfirmDialog(DialogInterface.OnClickListener onClickListener) 
	{
		String mTitleValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string", getActivity().getPackageName()));
		String mMsgValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string", getActivity().getPackageName()));
		String mButtonValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string", getActivity().getPackageName()));
		
		// The caller's listener runs on the single positive button; this dialog is not kept in a
		// field, so nothing here closes it in code.
		new AlertDialog.Builder(IFragment.this.getActivity())
		.setTitle(mTitleValue)  
		.setMessage(mMsgValue)
		.setPositiveButton(mButtonValue, onClickListener)		
		.create().show();
	}

	//用户名删除提示
	public void DeleteUserNameDialog(DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onCancelListener){
		String mDialogMsg = this.getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_delete_username", "string", getActivity().getPackageName()));
		String mConfirmMsg = this.getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_confirm", "string", getActivity().getPackageName()));
		String mCancelContent = this.getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_cancel", "string", getActivity().getPackageName()));

		new AlertDialog.Builder(this.getActivity())
		.setMessage(mDialogMsg)
		.setPositiveButton(mConfirmMsg, onClickListener)
		.setNegativeButton(mCancelContent, onCancelListener)
		.create().show();
	
	}

	
	public void BindAccount(DialogInterface.OnClickListener onClickListener){
		
		// The message and button texts are fixed strings here, not resource lookups like the other
		// dialogs.
		bind_Diaalog=new AlertDialog.Builder(this.getActivity());
		bind_Diaalog.setMessage("是否需要绑定？");
		bind_Diaalog.setPositiveButton("确定",onClickListener);
		bind_Diaalog.create();
		 // show() creates and shows a new dialog; that returned one is kept, because it is the one
		 // on screen.
		 mBindClosedialog=bind_Diaalog.show();
		
		 
	}
	
	
	/** Id of a resource looked up by name in the app package, as every screen does. */
	public int getResId(String name, String type)
	{
		// Returns 0 when no resource of that name and type exists.
		return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
	}

	public String getResString(String name)
	{
		return getActivity().getResources().getString(getResId(name, "string"));
	}

	/** Shows the named string as a short toast. */
	public void showToast(String name)
	{
		Toast.makeText(getActivity(), getResString(name), Toast.LENGTH_SHORT).show();
	}

	/** The checks of a screen that sets a new password; shows why the password is refused. */
	public boolean acceptNewPassword(String password, String passwordConfirm)
	{
		// The checks run in order and stop at the first failure, so only one toast appears. For
		// example "abc1" and "abc2" pass the empty check, differ, show password_twice_different
		// and return false without reaching Verification.
		if (password.isEmpty() || passwordConfirm.isEmpty()) {
			showToast("need_password");
			return false;
		}
		if (!password.equals(passwordConfirm)) {
			showToast("password_twice_different");
			return false;
		}
		if (!new Verification().verificationPassword(password)) {
			showToast("password_type_illegal");
			return false;
		}
		return true;
	}

	public class returnListener implements OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			// Going back pops the last fragment transaction off the activity's back stack.
			IFragment.this.getActivity().getFragmentManager().popBackStack();
		}
	}

	public class downParentLayout implements OnClickListener 
	{

		@Override
		public void onClick(View arg0) 
		{
			InputMethodManager imm = (InputMethodManager)  IFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The clicked view's window token is used to hide the soft keyboard, for example when
			// the user taps the parent layout.
			imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);	
		}
		
	}	
}
