/*
 * Runs the GET in doInBackground and reports in onPostExecute on the main thread. Any exception
 * while connecting or reading sets isError_, and onPostExecute then calls onNetInterrupt instead
 * of getResult. The body is read line by line and joined without line breaks, so a multi-line
 * answer arrives as a single line.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;

import com.dorrolin.androidClient.loggather.LogRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS GET with the same timeouts and listener calls as AsyncHttpsPostTask; data is appended to
 * the url as its query when it is not empty.
 */
public class AsyncHttpsGetTask extends AsyncTask<Integer, Integer, String> {
	private INetTaskListener listener_;
	private String url_;
	private String data_;
	/**
	 * Set on the background thread and read in onPostExecute; it decides which listener method
	 * runs.
	 */
	private boolean isError_ = false;

	public AsyncHttpsGetTask(String url, String data, INetTaskListener listener) {
		url_ = url;
		data_ = data;
		listener_ = listener;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		String body = "";
		try {
			String address = (data_ == null || data_.isEmpty()) ? url_ : url_ + "?" + data_;
			HttpsURLConnection http = (HttpsURLConnection) new URL(address).openConnection();
			http.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
			BufferedReader re = new BufferedReader(new InputStreamReader(http.getInputStream()));
			String line;
			while ((line = re.readLine()) != null) {
				body = body + line;
			}
			re.close();
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			LogRecord.GetLogRecord().WriterLog("Get error ::" + e.toString() + System.currentTimeMillis());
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
