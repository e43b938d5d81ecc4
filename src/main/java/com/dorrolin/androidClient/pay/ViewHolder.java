/*
 * Groups a TextView and a LinearLayout in one package-private object with no behavior of its own.
 */
package com.dorrolin.androidClient.pay;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView textView;
    LinearLayout linearlayout;
}
