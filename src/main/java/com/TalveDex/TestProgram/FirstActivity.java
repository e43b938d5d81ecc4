/*
 * Shows the first layout and starts MainActivity when its one button is clicked, passing no data
 * in the Intent.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melmemex.icefire.R;

public class FirstActivity extends Activity {
	/*
	 * 按钮控件
	 */
	private Button gSkipButton;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvedex_first);
        // This must come after setContentView, because before the layout is set there is no view
        // to find and the listener call on the next line would fail.
        gSkipButton = (Button) findViewById(com.melmemex.icefire.R.id.Button_Pay_by_TrueMoney_bluepay_thb_cash_card);
        gSkipButton.setOnClickListener(new SkipListener());
	}
	class SkipListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			FirstActivity.this.startActivity(new Intent(FirstActivity.this, MainActivity.class));
		}
	}
}
