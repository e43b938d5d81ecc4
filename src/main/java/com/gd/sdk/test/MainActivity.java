/*
 * Test screen that shows the gd_test_main layout and sends each button's click to the shared
 * GDEventUtil instance as an init, login or purchase event.
 */
package com.gd.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melmemex.icefire.R;
import com.gd.adUtils.GDEventUtil;

public class MainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_test_main);
	}
	/**
	 * Picks the event by the clicked view's id; ids other than these three do nothing.
	 */
	public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.init:
            	GDEventUtil.getInstance().adInit(MainActivity.this, "AHTH");
                break;
            case R.id.login:
            	GDEventUtil.getInstance().adLoginEvent(MainActivity.this);
                break;
            case R.id.purchase:
            	// Reports a fixed purchase amount of 10.0 as a float.
            	GDEventUtil.getInstance().adPurchaseEvent(MainActivity.this, 10.0F);
                break;
        }
    }

}
