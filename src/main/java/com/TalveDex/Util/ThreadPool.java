package com.TalveDex.Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each report off the caller's thread, in order, as a form POST to the collector named by
 * the TALVEDEX_COLLECTOR_URL meta-data. The reply is not read.
 */
public class ThreadPool {
	
	private static ThreadPool gThreadPool;
	
	/**
	 * One worker thread: reports go out one at a time, in the order they were submitted.
	 */
	private ExecutorService gExecutor = Executors.newSingleThreadExecutor();
	
	public static void createThreadPool(){
		// Not synchronized. getThreadPool returns null until this runs, and again after
		// removeThreadPool.
		if(gThreadPool == null){
			gThreadPool = new ThreadPool();
		}
	}
	
	public static ThreadPool getThreadPool(){
		return gThreadPool;
	}
	
	public static void removeThreadPool(){
		if(gThreadPool != null){
			// shutdown lets queued reports finish but rejects any new ones. Call createThreadPool
			// again before sending more.
			gThreadPool.gExecutor.shutdown();
			gThreadPool = null;
		}
	}
	
	/**
	 * @param data Base64 report
	 * @param type LoginMessage, ExceptionMessage, UserMessage or UserDefinedMessage
	 * @param eventId null for login and exception reports
	 * @param amount null for login and exception reports
	 * **/
	public void executeThread(String data, String type, String eventId, String amount){
		// The URL and body are built on the caller's thread; only the network work runs on the
		// executor.
		final String url = GetInformation.getGetInformation().getMetaData("TALVEDEX_COLLECTOR_URL");
		final String body = "type=" + encode(type) + "&data=" + encode(data)
				+ (eventId == null ? "" : "&eventId=" + encode(eventId) + "&amount=" + encode(amount));
		gExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Asking for the response code is what carries the request through; the reply
					// body is never read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					// A failed report is only logged and is not sent again.
					e.printStackTrace();
				}
			}
		});
	}
	
	private static String encode(String value){
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
