/*
 * Runs the retrieve-password screen: the confirm button sends the typed user name with a
 * configured URL through RequestRetrievePassword, and the reply goes to RetrievePasswordStep2
 * together with the name. A name can be prefilled by setting mExistUserName before the view is
 * created. Alongside that flow, the fragment records click events through RecordEventUtil and
 * brackets its lifetime with StatisticPageTime calls, starting find_time in onCreateView and
 * making a null call in onDestroy. On a network interruption, a dialog repeats the same request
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RetrieveLedoPassword extends IFragment{

	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	
	/**用户名*/
	EditText mUserName;
	
	/**返回按钮*/
	Button mButtonReturn;
	
	/**确认按钮*/
	Button mButtonConfirm;
	
	/**日志tag*/
	private static String TAG = "RetrieveLedoPassword";
	/**
	 * Set from outside; it reaches the screen only through setUserName.
	 */
	public String mExistUserName;
	/**
	 * Reads the field on every call, so it depends on mUserName, which is bound only in
	 * onCreateView; the result is trimmed.
	 */
	public String GetRegistName()
	{
		return mUserName.getText().toString().trim();
	}
	
	/**
	 * Does nothing when the view is not built yet or no name was supplied; onCreateView calls it
	 * after binding mUserName, so a name set earlier shows up.
	 */
	public void setUserName(){
		if(mUserName != null && mExistUserName != null
				){
			mUserName.setText(mExistUserName);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		//读取布局资源id
		int layout_id = getActivity().getResources().getIdentifier("retrieve_ledo_password", "layout", getActivity().getPackageName());
		
		//获得布局，并得到各个控件
		View mView = inflater.inflate(layout_id, container, false);
		int Button_confirm = getActivity().getResources().getIdentifier("Button_confirm_retrieve_password", "id", getActivity().getPackageName());
		mButtonConfirm = (Button)mView.findViewById(Button_confirm);
		
		int EditText_UserName = getActivity().getResources().getIdentifier("EditText_username_retrieve_password", "id", getActivity().getPackageName());
		mUserName = (EditText)mView.findViewById(EditText_UserName);
		
		int Button_Return = getActivity().getResources().getIdentifier("Button_return_retrieve_password", "id", getActivity().getPackageName());
		mButtonReturn = (Button)mView.findViewById(Button_Return);
		int Linear_main = getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password", "id", getActivity().getPackageName());
		mMainLayout = (LinearLayout)mView.findViewById(Linear_main);
		int Linear_parent = getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password", "id", getActivity().getPackageName());
		mParentLayout = (RelativeLayout)mView.findViewById(Linear_parent);
		
		// The return and layout click handlers are IFragment's member classes; both layouts share
		// the same downParentLayout handling.
		mButtonReturn.setOnClickListener(new IFragment.returnListener());
		mMainLayout.setOnClickListener(new IFragment.downParentLayout());
		mParentLayout.setOnClickListener(new IFragment.downParentLayout());
		//确认按钮监听器
		mButtonConfirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				//页面事件统计
				RecordEventUtil.ledoSdkRecordEvent("find_code_click", true);
				
				LedoSdkLog.i(TAG, "mButtonConfirm",true,true);
				final String userName = mUserName.getText().toString().trim();
				int string_id_url = getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName());
				final String url = getResources().getString(string_id_url);
				// Only the trimmed name is checked; a name of spaces shows the need_user_name
				// toast and sends nothing.
				if(userName.isEmpty()){
					int string_id = getActivity().getResources().getIdentifier("need_user_name", "string", getActivity().getPackageName());
					String message = getResources().getString(string_id);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}else{
					NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, new INetTaskListener(){
						@Override
						public String getResult(String result) {
							// The name passed on is read from the field through GetRegistName when
							// the result arrives, not the userName captured at click time.
							NetTaskManager.GetNetManager().RetrievePasswordStep2(result, GetRegistName());
							closeDialog();
							return null;
						}
						@Override
						public void onNetInterrupt() {
							// Kept in a local because inside the dialog listener this would name
							// the dialog listener; the retry reuses this network listener.
							INetTaskListener listener = this;
							
							//弹出提示框，提示超时
							showConfirmDialog(new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, listener);
								}
							});
						}
					});
					
					// The progress dialog is shown only when a request was sent and is closed in
					// getResult.
					showProgressDialog();
				}
			}
		});
		
		//填入已有的用户名
		setUserName();
		
		//开始统计找回密码页面停留时间
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		// The same null call that onDestroy makes comes first, and only then is find_time started.
		StatisticPageTime.getStatisticPageTime().statisticTime("find_time");

		LedoSdkLog.i(TAG, "onCreateView",true,true);
		return mView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// find_back_click is recorded on every destroy, not only when the return button is used,
		// and the null statisticTime call pairs with the find_time start in onCreateView.
		LedoSdkLog.i(TAG, "onDestroy",false,false);
		
		//页面事件统计
		RecordEventUtil.ledoSdkRecordEvent("find_back_click", true);
		
		//结束统计此页面停留时间
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		
	}
	
	
}
