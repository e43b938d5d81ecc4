/*
 * Background task that hands its body string to an INetTaskListener on the UI thread, calling
 * onNetInterrupt instead when isError_ is set.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;

public class AsyncHttpGetTask extends AsyncTask<Void,Integer,String> {
	private INetTaskListener listener_;
	private boolean isError_ = false;
	private String url_;
	
	public AsyncHttpGetTask(String url, INetTaskListener listener) {
		url_ = url;
		listener_ = listener;
		LedoSdkLog.i("1111","url_ ==" + url_,false,false);
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		String body = "";

		return body;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the main thread, so the listener may update views directly.
		if (isError_) {
			listener_.onNetInterrupt();
		} else {
			listener_.getResult(result);
		}
	}
}
