/*
 * Holder grouping two image views, a text view and a linear layout.
 */
package com.dorrolin.androidClient;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder
{
	ImageView imageView;
	ImageView logoImageView;
	TextView textView;
	LinearLayout  linearlayout;
}
