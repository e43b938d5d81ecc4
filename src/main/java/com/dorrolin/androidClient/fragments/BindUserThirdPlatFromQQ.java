/*
 * Binds a QQ account through an OAuth implicit-grant login inside a WebView. onCreateView loads
 * the authorize URL asking for response_type=token, and the page-start hook watches navigations
 * for the configured redirect address, reading access_token out of the URL. The first token seen
 * triggers doPostAccessTokenUrl, which sets mIsHandled so later redirects are ignored, then
 * fetches the access-token URL on the thread-pool executor with AsyncHttpsGetTask. The result
 * handler checks for an empty reply, a missing token and a detached fragment before it reads the
 * bind URL, platform name and device identifier.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.logger.Log;

@SuppressWarnings("unused")
public class BindUserThirdPlatFromQQ extends IFragment {
	private static final String TAG = "ThirdPlatfromFragment_QQ";
	/**
	 * Sent as client_id in the authorize URL.
	 */
	private static final String QQ_Appkey = "YOUR_QQ_APP_ID";

	WebView mWebView;
	/**
	 * Stops a second token request when several redirect pages start. It is set in
	 * doPostAccessTokenUrl before the fetch begins.
	 */
	public Boolean mIsHandled = false;
	/**
	 * Saved by doPostAccessTokenUrl. The result handler will not continue while it is null.
	 */
	String mAccessToken = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(getActivity().getResources()
				.getIdentifier("fragment_third_platfrom_fragment__qq", "layout", getActivity().getPackageName()), container, false);
		
		mWebView = (WebView) root.findViewById(getActivity().getResources()
				.getIdentifier("webView", "id", getActivity().getPackageName()));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			// Loads each link in this same WebView and returns true, so no outside browser opens
			// and every hop passes through onPageStarted.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Cancelling stops loading any page whose certificate fails, so the login ends there
			// without a token.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// Android默认的处理方式
			}

			// Runs as each navigation starts, before the page body loads, so the token can be read
			// from the redirect URL itself.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
					// Any URL containing the authorize address counts as the starting page and is
					// skipped.
					if (url.contains(getActivity().getString(
							getActivity().getResources().getIdentifier(
									"qq_authorize_url", "string",
									getActivity().getPackageName())))) {
						Log.i(TAG, "This is first url, ignored");
					} else {
						String redirect_url = "http://"
								+ getActivity().getString(
										getActivity().getResources()
												.getIdentifier("qq_redirect_url",
														"string",
														getActivity()
																.getPackageName()));
						if (url.startsWith(redirect_url)) {
							UrlParser urlParser = new UrlParser(url);
							// Pairs are split on &. A null result means this redirect carried no
							// access_token.
							String access_token = urlParser.get("access_token",
									"&");
							if (access_token != null) {
								// Only the first redirect that carries a token is acted on,
								// because mIsHandled flips to true inside doPostAccessTokenUrl.
								if (mIsHandled == false) {
									mWebView.destroy();
									doPostAccessTokenUrl(access_token);
								}
							} else {
								Log.e(TAG, "token not returned , url == " + url);
							}
						} else {
							Log.i(TAG, "This is Redirect url == " + url);
						}
					}
					
			}
		});
		String url = new UrlGenerator(getActivity()
				.getString(getActivity().getResources()
						.getIdentifier("qq_authorize_url", "string", getActivity()
								.getPackageName())))
				.setSeperator("?")
				.appendPair("response_type", "token")
				.setSeperator("&")
				.appendPair("client_id", QQ_Appkey)
				.appendPair(
						"redirect_uri",
						getActivity()
								.getString(getActivity().getResources().getIdentifier("qq_redirect_url", "string", getActivity()
										.getPackageName()))).finish();
		mWebView.loadUrl(url);
		return root;
	}

	/**
	 * Records the token, builds base?access_token=token from the access-token resource, marks the
	 * login handled and starts the GET on the thread-pool executor. The reply arrives in the
	 * anonymous listener below.
	 */
	public void doPostAccessTokenUrl(String access_token) {
		mAccessToken = access_token;
		final String doPostUrl = new UrlGenerator(
				getActivity()
						.getString(getActivity()
								.getResources()
								.getIdentifier("qq_access_token_url", "string", getActivity()
										.getPackageName()))).setSeperator("?")
				.appendPair("access_token", access_token).finish();
		mIsHandled = true;
		new AsyncHttpsGetTask(doPostUrl, "", new INetTaskListener() {
			@Override
			public String getResult(String result) {
				Log.i(TAG, "[getResult from QQ]::" + result);
				// Needs both braces in the result; the part is taken only when "{" comes before
				// "}".
				if (result.indexOf("{") >= 0 && result.indexOf("}") > result.indexOf("{")) {
					String ver = result.substring(result.indexOf("{"),
							result.indexOf("}") + 1)
							+ ";";
				}

				// The checks run in order: empty reply, missing token, then detached fragment.
				// getActivity() returns null after detach, and every resource lookup in the last
				// branch needs it.
				if (result.isEmpty()) {
					Log.w(TAG, "WARNING! Server not response data");
				} else if (mAccessToken == null) {
					Log.w(TAG, "Logic error, No Access_Token but try openid");
				} else if (getActivity() == null) {
					Log.w(TAG, "Fragment detached, result not used");
				} else {
					final String userInfoUrl = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"Binduser_QQ_url",
													"string",
													getActivity()
															.getPackageName()));
					final String platFromNameStr = getActivity()
							.getResources()
							.getString(getActivity().getResources().getIdentifier("platform_name_qq", "string", 
									getActivity().getPackageName()));

					final String idfa = SystemInfoHelper.makeDeviceIdfa();
				}
				return null;
			}

			@Override
			public void onNetInterrupt() {
				// A new AsyncHttpsGetTask is built for each retry because an AsyncTask instance
				// can execute only once. The listener is reused so later interruptions offer the
				// dialog again.
				final INetTaskListener retryListener = this;
				showConfirmDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncHttpsGetTask(doPostUrl, "", retryListener)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Logged after the task has started, so this line can appear after the result log.
		Log.i(TAG, "[doPostAccessTokenUrl]::" + doPostUrl);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
