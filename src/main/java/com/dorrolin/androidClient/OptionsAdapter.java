/*
 * Backs a list of saved accounts. Each row's text is users[position], and its logo is the drawable
 * whose name is logos[position]; both lists are held by reference, so the owner must keep them the
 * same length and call notifyDataSetChanged after changing them. Taps are not handled here. They
 * are posted to the owner's Handler with the row index, so the owner decides what selecting or
 * deleting means.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the account picker: logo, name and a delete button. A tap on a row sends what 1 with
 * "selIndex", a tap on delete sends what 2 with "delIndex" to the handler.
 */
public class OptionsAdapter extends BaseAdapter {
	private Activity mActivity;
	private Handler mHandler;
	private ArrayList<String> mUsers;
	private ArrayList<String> mLogos;
	private LinearLayout mParentLayout;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> users, ArrayList<String> logos,
			ArrayList<String> userTypes, LinearLayout parentLayout) {
		mActivity = activity;
		mHandler = handler;
		mUsers = users;
		mLogos = logos;
		mParentLayout = parentLayout;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Resolves a resource by name in the host app's package; getIdentifier returns 0 when no
	 * resource has that name.
	 */
	private int id(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views are looked up only once; recycled rows get them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(id("options_item", "layout"), parent, false);
			holder = new ViewHolder();
			holder.linearlayout = (LinearLayout) convertView.findViewById(id("options_item_row", "id"));
			holder.logoImageView = (ImageView) convertView.findViewById(id("options_item_logo", "id"));
			holder.textView = (TextView) convertView.findViewById(id("options_item_name", "id"));
			holder.imageView = (ImageView) convertView.findViewById(id("options_item_delete", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mUsers.get(position));
		// The logo string must name a drawable in the app's resources.
		holder.logoImageView.setImageResource(id(mLogos.get(position), "drawable"));
		// Keeps each row at least as wide as the parent layout; getWidth is 0 before that layout
		// has been measured.
		holder.linearlayout.setMinimumWidth(mParentLayout.getWidth());
		// Both listeners are set again on every bind, because a recycled row now shows a different
		// position.
		holder.linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * The owner tells the two actions apart by what (1 = select, 2 = delete) and reads the index
	 * under the matching key.
	 */
	private void send(int what, String key, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		msg.what = what;
		mHandler.sendMessage(msg);
	}
}
