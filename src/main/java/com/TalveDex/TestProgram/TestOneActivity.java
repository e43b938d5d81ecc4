/*
 * Screen with two crash tests. One catches an ArithmeticException from integer division by zero
 * and reports it through ExceptionMessage. The other throws a NullPointerException that is left
 * uncaught.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.TalveDex.Message.ExceptionMessage;
import com.melmemex.icefire.R;

public class TestOneActivity extends Activity {
	/*
	 * 按钮控件
	 */
	private Button gCrashTestButtonOne;
	private Button gCrashtestButtonTwo;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvedex_test_one);
        gCrashTestButtonOne = (Button) findViewById(com.melmemex.icefire.R.id.Button_RetrievePassword_binduser_overseas);
        gCrashtestButtonTwo = (Button) findViewById(com.melmemex.icefire.R.id.Button_back_binduser_verify_phone);
        
        gCrashTestButtonOne.setOnClickListener(new CrashTestListener());
        gCrashtestButtonTwo.setOnClickListener(new CrashTestTwoListener());
	}
	class CrashTestTwoListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// error is null, so calling equals on it throws NullPointerException. Nothing here
			// catches it, so it leaves onClick on the UI thread and reaches whatever
			// uncaught-exception handler is installed.
			String error = null;
			System.out.println(error.equals("any string"));
		}
	}
	class CrashTestListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			try{
			// Integer division by zero throws ArithmeticException here. The catch hands it to
			// sendExceptionMessage instead of letting it escape.
			int result = 2/0;
			}catch(Exception e){
				ExceptionMessage.getExceptionMessage().sendExceptionMessage(e);
			}
		}
	}
}
