/*
 * Keeps one shared drop-down of card names for a TextView, with its views held in static fields.
 * CreateInstance builds the instance by copying PayThirdPlatFromNotBankCardPay.mCardNameList and
 * showing the first name. GetPullDownList then rebinds the views and returns that same instance,
 * and initWedget makes the Handler and shows mSelectWindow under the layout. A message with what
 * == 1 sets the text to the chosen entry and closes the window.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolin.androidClient.pay.OptionsAdapterCardItem;
import com.dorrolin.androidClient.pay.PayThirdPlatFromNotBankCardPay;

import java.util.ArrayList;

public class PullDownList implements Handler.Callback{
	private static TextView mEditText;
	private static LinearLayout mLinearLayout;
	private static View mWindow;
	public static PopupWindow mSelectWindow;
	private static ListView mListView;
    private static Activity mActivity;
	private Handler mHandler = null;
    private ArrayList<String> mUsers = new ArrayList<String>();
    private static OptionsAdapterCardItem mOptionAdaptor;
    private static PullDownList mInstance;
	public PullDownList(TextView EditText) {
		mEditText = EditText;
		mUsers.clear();
		mUsers.clear();
		for (String temp : PayThirdPlatFromNotBankCardPay.mCardNameList) {
			mUsers.add(temp);
		}
		// mCardNameList must hold at least one name; on an empty list get(0) throws
		// IndexOutOfBoundsException.
		mEditText.setText(mUsers.get(0));
	}
	
	public static PullDownList CreateInstance(TextView EditText) {
		mInstance = new PullDownList(EditText);
		return	mInstance;
	}
	
	/**
	 * Returns the instance from the last CreateInstance call, or null if none was made; the views
	 * passed in replace the static ones for every caller.
	 */
	public static PullDownList GetPullDownList(TextView EditiText, LinearLayout LinearLayout,
								 View Window,ListView ListView, Activity Activity) {
		mEditText = EditiText;
		mLinearLayout = LinearLayout;
		mWindow = Window;
		mListView = ListView;
		mActivity = Activity;
		return	mInstance;
	}
	
	public void initWedget() {
		mHandler = new Handler(this);
		initPopuWindow();
		popupWindwShowing();
	}
	
	private void initPopuWindow() {
		
	}
	
	public void popupWindwShowing() {
		// Shown at offset 0,0 below mLinearLayout, so GetPullDownList must have set the anchor,
		// and mSelectWindow must be non-null.
		mSelectWindow.showAsDropDown(mLinearLayout, 0, 0);
	}
	
	public void dismiss() {
		mSelectWindow.dismiss();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch(msg.what) {
			case 1:
				// selIndex indexes mUsers, so it must be below its size; for example, 0 shows the
				// first card name.
				int selIndex = b.getInt("selIndex");
				mEditText.setText(mUsers.get(selIndex));
				dismiss();
				break;
	
		}
		// Runs for every message, not only for message 1, and is skipped while mOptionAdaptor
		// is not set.
		if (mOptionAdaptor != null) {
			mOptionAdaptor.notifyDataSetChanged();
		}
		// Returning false tells the Handler the message was not fully handled here.
		return false;
	}
}
