/*
 * Follows the same request flow as the plain HTTP post task, but over HTTPS with 30-second connect
 * and read timeouts. Response lines are joined with no separator. On failure the error is also
 * written through LogRecord's WriterLog before isError_ routes the listener to onNetInterrupt.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrolin.androidClient.loggather.LogRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AsyncHttpsPostTask extends AsyncTask<Integer, Integer, String> {
	private INetTaskListener listener_;
	private String url_;
	private String data_;
	private boolean isError_ = false;

	public AsyncHttpsPostTask(String url, String data, INetTaskListener listener) {
		url_ = url;
		listener_ = listener;
		data_ = data;
		LedoSdkLog.i("1111","url_ ==" + url_,false,false);
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		String body = "";
		try {
			URL seekAddrUrl = new URL(url_);
			HttpsURLConnection http = (HttpsURLConnection) seekAddrUrl
					.openConnection();
			// The platform default verifier requires the host name to match the server
			// certificate.
			http.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			http.setDoOutput(true);
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);

			OutputStreamWriter wr = new OutputStreamWriter(
					http.getOutputStream(), "utf-8");
			wr.write(data_);
			wr.flush();
			wr.close();
			InputStream in = http.getInputStream();
			BufferedReader re = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = re.readLine()) != null) {
				// Line breaks are dropped: a two-line reply of "a" and "b" becomes "ab".
				body = body + line;
			}
			re.close();
			in.close();
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
			// The current time in milliseconds follows the exception text directly, with no space.
			LogRecord.GetLogRecord().WriterLog("Post error ::" + e.toString()+System.currentTimeMillis());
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
