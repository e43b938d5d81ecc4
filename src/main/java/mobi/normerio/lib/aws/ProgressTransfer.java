/*
 * Moves a file between local storage and an HTTP URL using plain HttpURLConnection. downloadObject
 * sends a GET and, only on a 200 response, streams the body into the file at filePath; it returns
 * false for other codes and rethrows failures. uploadObject streams the file as a PUT body and
 * returns true only on 200, turning every failure into false. Both send the same three headers and
 * log every request header before sending.
 */
package mobi.normerio.lib.aws;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Downloads and uploads objects to and from S3 over HTTP.
 * */

public class ProgressTransfer {
	private static final String TAG = "ProgressTransfer";
	
	public static boolean downloadObject(String urlString, String filePath) throws Exception {

		Log.d(TAG, "Downloading from " + urlString);
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			Log.w(TAG, "Failed to download due to bad URL:", e);
			// A bad URL is logged and rethrown here, unlike uploadObject, which returns false for
			// it.
			throw e;
		}

		Log.d(TAG, "GET from S3 at " + urlString);

		try {

			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("User-Agent", "TiklAndroidClient");
			httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setDoInput(true);

			// Request properties are read before connect(), because HttpURLConnection refuses to
			// return them once connected.
			Map<String, List<String>> properties = httpURLConnection.getRequestProperties();
			Iterator<String> iter = properties.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<String> l = properties.get(key);
				Iterator<String> iter2 = l.iterator();
				while (iter2.hasNext())
					Log.d(TAG, key + ": " + iter2.next());
			}

			Log.d(TAG, "I am making a " + httpURLConnection.getRequestMethod() + " request");
			httpURLConnection.connect();
			// getResponseCode sends the request if needed and blocks until the status line
			// arrives.
			int responseCode = httpURLConnection.getResponseCode();
			Log.d(TAG, "I am made a " + httpURLConnection.getRequestMethod() + " request");
			Log.d(TAG, "S3 GET response code:" + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {

				File destinationFile = new File(filePath);
				// Any existing file at filePath is overwritten.
				FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
				BufferedInputStream in = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);
				// This is -1 when the server sends no length, so the success log can read, for
				// example, "5120 of -1".
				int totalSize = httpURLConnection.getContentLength();
				int downloadCount = 0;
				
				Log.v(TAG, "Downloading totalSize of " + totalSize + " from url" + urlString );
				
				byte[] readByte = new byte[1024];
				int len;

				// read returns -1 at end of stream; each chunk of up to 1024 bytes is written and
				// added to downloadCount.
				while ((len = in.read(readByte)) > 0) {
					fileOutputStream.write(readByte, 0, len);
					downloadCount += len;
				}

				in.close();
				fileOutputStream.close();
				Log.v(TAG, "Download Success downloaded " + downloadCount + " of " + totalSize);
				return true;
			} else {
				Log.d(TAG, "S3 get response code is not 200..returning false could not get file.."
						+ httpURLConnection.getResponseMessage());
				return false;
			}
		} catch (MalformedURLException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Only exceptions other than the three I/O types reach this log; every exception still
			// propagates to the caller.
			Log.w(TAG, "Failed to download:", e);
			throw e;
		}
	}

	/**
	 * When beAllBusinesslyAll is true, the PUT carries the REDUCED_REDUNDANCY storage-class
	 * header.
	 */
	public static boolean uploadObject(String filePath, String urlString, boolean beAllBusinesslyAll,
			boolean useSingle) {

		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			Log.w(TAG, "Failed to upload due to bad URL:", e);
			return false;
		}

		Log.d(TAG, "PUT to S3 at " + urlString);

		try {

			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("User-Agent", "TiklAndroidClient");
			httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
			if (beAllBusinesslyAll == true) {
				httpURLConnection.setRequestProperty("x-amz-storage-class", "REDUCED_REDUNDANCY");
			}
			httpURLConnection.setRequestMethod("PUT");
			// setDoOutput is needed before getOutputStream can be used for the request body.
			httpURLConnection.setDoOutput(true);

			Map<String, List<String>> properties = httpURLConnection.getRequestProperties();
			Iterator<String> iter = properties.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<String> l = properties.get(key);
				Iterator<String> iter2 = l.iterator();
				while (iter2.hasNext())
					Log.d(TAG, key + ": " + iter2.next());
			}

			Log.d(TAG, "I am making a " + httpURLConnection.getRequestMethod() + " request");

			// A missing file raises FileNotFoundException, which is logged below and yields false.
			InputStream in = new FileInputStream(new File(filePath));
			// Opening the output stream connects, so the whole body is written before the status
			// is read; the later connect() call has no further effect on an already open
			// connection.
			BufferedOutputStream out = new BufferedOutputStream(httpURLConnection.getOutputStream(), 8192);

			byte[] buffer = new byte[1024];
			int len;

			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();

			in.close();
			out.close();

			httpURLConnection.connect();
			int responseCode = httpURLConnection.getResponseCode();
			Log.d(TAG, "I am made a " + httpURLConnection.getRequestMethod() + " request");
			Log.d(TAG, "S3 PUT response code:" + responseCode);

			// Only 200 counts as success; other 2xx codes such as 201 return false.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return true;
			} else {
				Log.d(TAG, "S3 get response code is not 200..returning false could not get file.."
						+ httpURLConnection.getResponseMessage());
				return false;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		} catch (FileNotFoundException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		} catch (Exception e) {
			Log.w(TAG, "Failed to download:", e);
			Log.e(TAG, String.valueOf(e.getMessage()));
		}

		return false;
	}

}
