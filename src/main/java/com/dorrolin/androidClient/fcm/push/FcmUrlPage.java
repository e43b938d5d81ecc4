package com.dorrolin.androidClient.fcm.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Activity that can show a spinner dialog which cannot be cancelled; the texts come from string
 * resources looked up by name.
 */
public class FcmUrlPage extends Activity {
	
	private ProgressDialog xh_pDialog;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	
	public void showActivityProgressDialog(){

		String Title   =getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
		String Message =getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));

		xh_pDialog = new ProgressDialog(this);

		int style = ProgressDialog.STYLE_SPINNER;
		xh_pDialog.setProgressStyle(style);

		xh_pDialog.setTitle(Title);
		xh_pDialog.setMessage(Message);

		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}

	/**
	 * Must follow showActivityProgressDialog, because xh_pDialog is null until then.
	 */
	public void closeActivityDialog() {

		xh_pDialog.dismiss();
	}
	
}
