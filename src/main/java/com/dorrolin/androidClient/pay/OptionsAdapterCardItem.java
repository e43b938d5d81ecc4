/*
 * Adapts a list of card names for a drop-down. Each row is a LinearLayout holding one TextView,
 * built in code and reused through the ViewHolder kept in the view's tag. A tap posts the row's
 * position to the handler given in the constructor.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the card-name drop-down; a tap sends what 1 with "selIndex" to PullDownList's handler.
 */
public class OptionsAdapterCardItem extends BaseAdapter {
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Kept as the caller's list, so the count and the rows follow its current content.
	 */
	private ArrayList<String> mCards;

	public OptionsAdapterCardItem(Activity activity, Handler handler, ArrayList<String> cards) {
		mActivity = activity;
		mHandler = handler;
		mCards = cards;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are only stable while the list order stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.linearlayout = new LinearLayout(mActivity);
			holder.textView = new TextView(mActivity);
			holder.linearlayout.addView(holder.textView);
			convertView = holder.linearlayout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mCards.get(position));
		// Set again on every call, because a reused row may now stand for a different position and
		// must report that one.
		holder.linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
