package com.dorrolin.androidClient.fcm.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page a push links to, opened by a tap on its notification; a spinner dialog that cannot
 * be cancelled shows while it loads, its texts from string resources looked up by name.
 */
public class FcmUrlPage extends Activity {
	
	private ProgressDialog xh_pDialog;
	
	/** Shows the page at the intent's URL, with the spinner until it has loaded. */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		WebView page = new WebView(this);
		setContentView(page);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				closeActivityDialog();
			}
		});
		showActivityProgressDialog();
		page.loadUrl(getIntent().getDataString());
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
