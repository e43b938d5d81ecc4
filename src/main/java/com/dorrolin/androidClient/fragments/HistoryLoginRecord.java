/*
 * Adapts a JSONArray of account objects whose username and usertype are strings, showing at most
 * the first four, plus a last row labelled with the history_login_other string. A tap posts the
 * position, the name and, as what, the usertype to the handler. The last row posts what 0 and an
 * empty name. Rows are inflated once and reused, and the tap listener is set again on every bind.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolin.androidClient.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the history dialog: up to four accounts used on this device, then an "other account"
 * row. A tap sends the row's user type as what (0 for the other row) with "selectItem" and
 * "userName".
 */
public class HistoryLoginRecord extends BaseAdapter {
	private static final int MAX_USERS = 4;
	private MainActivity mActivity;
	private JSONArray mUsers;
	private Handler mHandler;

	public HistoryLoginRecord(MainActivity activity, JSONArray users, Handler handler) {
		mActivity = activity;
		mUsers = users;
		mHandler = handler;
	}

	/**
	 * With 6 stored accounts this gives 4 and a count of 5; with none, only the "other" row is
	 * listed.
	 */
	private int userCount() {
		return Math.min(mUsers.length(), MAX_USERS);
	}

	@Override
	public int getCount() {
		return userCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// null marks the last, "other" row; getView relies on it.
		return position < userCount() ? mUsers.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier("history_login_user_item", "layout", mActivity.getPackageName()), parent, false);
		}
		TextView name = (TextView) convertView.findViewById(mActivity.getResources().getIdentifier("TextView_name_history_login_user_item", "id", mActivity.getPackageName()));
		String userName = "";
		int userType = 0;
		JSONObject user = (JSONObject) getItem(position);
		if (user != null) {
			// If getString fails, the defaults are kept from that point: a missing usertype gives
			// type 0 but keeps the name already read.
			try {
				userName = user.getString("username");
				userType = Integer.parseInt(user.getString("usertype"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			name.setText(userName);
		} else {
			// setText(int) treats the identifier as a string resource.
			name.setText(mActivity.getResources().getIdentifier("history_login_other", "string", mActivity.getPackageName()));
		}
		final String selectedName = userName;
		final int what = userType;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selectItem", position);
				data.putString("userName", selectedName);
				msg.setData(data);
				// An account with usertype 0 posts the same what as the "other" row; only
				// selectItem and userName tell them apart.
				msg.what = what;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
