/*
 * Sends data_ as a UTF-8 POST body to url_ on a background thread and returns the response text,
 * which onPostExecute then passes to the listener on the UI thread. Any exception during the
 * request sets isError_, so the listener gets onNetInterrupt instead of getResult.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpPostTask extends AsyncTask<Integer, Integer, String> {
	private INetTaskListener listener_;
	private String url_;
	private String data_;
	private boolean isError_ = false;

	public AsyncHttpPostTask(String url, String data, INetTaskListener listener) {
		url_ = url;
		data_ = data;
		listener_ = listener;
		LedoSdkLog.i("1111","url_ ==" + url_,false,false);
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		String body = "";
		try {
			URL seekAddrUrl = new URL(url_);
			HttpURLConnection http = (HttpURLConnection) seekAddrUrl.openConnection();
			// Enabling output makes HttpURLConnection send a request body, which switches it to
			// POST.
			http.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					http.getOutputStream(), "utf-8");
			wr.write(data_);
			wr.flush();
			wr.close();
			InputStream in = http.getInputStream();
			BufferedReader re = new BufferedReader(new InputStreamReader(in));
			StringBuffer result = new StringBuffer();
			String line;
			while ((line = re.readLine()) != null) {
				// Every line, the last included, gets a trailing newline, so a reply of "ok" comes
				// back as "ok\n".
				result.append(line).append("\n");
			}
			body = result.toString();
		} catch (Exception e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()), e);
			isError_ = true;
		}
		return body;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isError_) {
			listener_.onNetInterrupt();
		} else {
			listener_.getResult(result);
		}
	}
}
