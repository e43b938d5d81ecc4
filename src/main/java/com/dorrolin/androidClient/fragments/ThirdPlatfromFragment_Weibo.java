/*
 * Runs an authorization-code sign-in inside a WebView and passes the returned code to the app's
 * server. onCreateView builds the authorize URL from client_id, redirect_uri, response_type=code
 * and forcelogin, then loads it. The WebViewClient sorts each page start by URL: a tablet/PC page
 * is sent back to the register URL, the authorize page is ignored, and a redirect URL is checked
 * for an error or a code. The first code found destroys the WebView and goes to
 * doPostAccessTokenUrl, which posts it through NetTaskManager and sets mIsHandled so later
 * redirects are not parsed again.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.logger.Log;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class ThirdPlatfromFragment_Weibo extends IFragment{
	private final static String TAG = "ThirdPlatfromFragment_Weibo";
	/**
	 * Last URL seen by onPageStarted; a start for the same URL as the previous one is not sorted
	 * again. It is static, so the value carries over between instances of this fragment.
	 */
	private static String TempUrl;
	private final static String weibo_appkey = "YOUR_WEIBO_APP_KEY";
	private final static String weibo_appsecret = "YOUR_WEIBO_APP_SECRET";
	/**
	 * Read from a string resource in onCreateView before the WebViewClient is set, so the PC-page
	 * branch always has a target.
	 */
	private static String weibo_register_url;
	
	WebView mWebView;
	
	/**
	 * Becomes true once a code has been posted, so the redirect branch parses a code only once.
	 */
	public Boolean mIsHandled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout, view ids and strings are all looked up by name at run time through
		// getIdentifier, not through generated R constants.
		final View root = inflater.inflate(getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment__weibo", "layout", getActivity().getPackageName()), container, false);
		
		weibo_register_url = getActivity().getResources().getString(
				getActivity().getResources().getIdentifier(
						"weibo_register_url", 
						"string",
						getActivity().getPackageName()));
		
		mWebView = (WebView) root.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this same WebView; returning true marks the navigation
				// as handled here.
				view.loadUrl(url);
				
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.equals(TempUrl)) System.out.println("asdf");
				
				else {
					TempUrl = url;
					
					// The checks run in this order: PC page by substring, authorize page by
					// prefix, redirect URL by substring; anything else is only logged.
					if (url.contains(
							getActivity().getString(getActivity().getResources().getIdentifier(
									"weibo_tabletPc_register_url", 
									"string", 
									getActivity().getPackageName())))) {
						// 访问PC站了
						Log.e(TAG, "[onPageStarted]::Unknown url occurred, url == " + url);
						
						mWebView.loadUrl(weibo_register_url);
						
					} else if (
							// 第一次访问的页面
							url.startsWith(
									getActivity().getString(getActivity().getResources().getIdentifier(
											"weibo_authorize_url", 
											"string", 
											getActivity().getPackageName())))) {
						// start with weibo authorize url, the first page
						Log.i(TAG, "[onPageStarted]::This is the first page, ignore it, url == " + url);
					} else if (url.contains(
							getActivity().getString(getActivity().getResources().getIdentifier(
									"weibo_redirect_url", 
									"string", 
									getActivity().getPackageName())))) {
						// we should handled the authorize code based on this.
						if (url.contains("error_uri")) {
							// Only this exact error code pops the back stack and leaves the
							// screen; other error redirects are just logged and the page stays.
							if (url.contains("error_code=21330")) {
								Log.e(TAG, "[onPageStarted]::error_uri" + url);
								
								getActivity().getFragmentManager().popBackStack();
							} else {
								Log.e(TAG, "[onPageStarted]::error_uri" + url);
							}
						} else {
							// 此处有大量的重复调用，只需要对第一次调用进行解析
							if (!mIsHandled) {
								// Reads the code parameter using & as the pair separator; a null
								// result is treated as a redirect without a code.
								String code = new UrlParser(url).get("code", "&");
								if (code == null) {
									Log.i(TAG, "[onPageStarted]::not contain authorize code, url == " + url);
								} else {
									// The WebView is destroyed before the code is posted;
									// mIsHandled is set only after the request call returns.
									mWebView.destroy();
									
									doPostAccessTokenUrl(code);
								}
							}
						}
					} else {
						Log.e(TAG, "[onPageStarted]::Unknown url occurred, url == " + url);
					}	
				}
			}
		});
		
		// generate url
		UrlGenerator urlGenerator = new UrlGenerator(getActivity().getResources().getString(
				getActivity().getResources().getIdentifier(
						"weibo_authorize_url", 
						"string",
						getActivity().getPackageName())));
		urlGenerator
			.setSeperator("?")
			.appendPair("client_id", weibo_appkey)
			.setSeperator("&")
			.appendPair("redirect_uri", getActivity().getResources().getString(
				getActivity().getResources().getIdentifier(
						"weibo_redirect_url", 
						"string",
						getActivity().getPackageName())))

			.appendPair("response_type", "code")
			.appendPair("forcelogin", "true");
		
		String url = urlGenerator.finish();
		
		mWebView.loadUrl(url);
		
		return root;
	}
	
	
	/**
	 * Sends the code with the grant URL from resources through NetTaskManager, and the reply goes
	 * to ResponseLoginFromWeibo. On a network interrupt a confirm dialog appears; confirming
	 * resends the same code and URL with the same listener, so retries repeat for as long as the
	 * user keeps confirming.
	 */
	public void doPostAccessTokenUrl(String code) {
		final String accessTokenUrl = getActivity().getResources().getString(
				getActivity().getResources().getIdentifier(
						"login_grant_3rd_platfrom_url", 
						"string", 
						getActivity().getPackageName()));

		NetTaskManager.GetNetManager().RequestRegistByWeibo(code, accessTokenUrl, 
				new INetTaskListener() {
				// Keeps a reference to this listener, because inside the dialog's click callback
				// this refers to the click listener and the retry must reuse the network listener.
				final INetTaskListener o = this;
				
				public String getResult(String result) {
					// 收到服务器响应
					
					NetTaskManager.GetNetManager().ResponseLoginFromWeibo(result);
					
					// The return value is unused here; the response is handled only by the manager
					// call above.
					return null;
				}

				@Override
				public void onNetInterrupt() {
					showConfirmDialog(new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetTaskManager.GetNetManager().RequestRegistByWeibo(code, accessTokenUrl, o);									
						}
					});
				}
		});
		
		mIsHandled = true;
		Log.i("TAG", "[doPostAccessTokenUrl]");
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
