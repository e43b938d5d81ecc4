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
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.logger.Log;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class ThirdPlatfromFragment_QQ extends IFragment{
	
	private static final String TAG = "ThirdPlatfromFragment_QQ";
	/**
	 * Sent as client_id in the authorize URL.
	 */
	private static final String QQ_Appkey = "YOUR_QQ_APP_ID";
	WebView mWebView;
	/**
	 * Set by doPostAccessTokenUrl and checked in onPageStarted, so a token is posted at most once
	 * per instance; redirects without a token leave it false.
	 */
	public Boolean mIsHandled = false;
	/**
	 * Kept for the nested callbacks; stays null until a redirect with access_token is seen.
	 */
	String mAccessToken = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
			){
		View v = inflater.inflate(getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment__qq", "layout", getActivity().getPackageName()), container, false);
		mWebView = (WebView) v.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageFinished(WebView view, String url) {
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link is reloaded in this WebView, so each redirect reaches
					// onPageStarted.
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler,
						SslError error){
					// Any certificate error cancels the load with no log or message.
					handler.cancel();
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName())))){
						Log.i(TAG, "This is first url, ignored");
					} else {
						
						String redirect_url = new StringBuilder()
						.append("http://")
						.append(getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url", "string", getActivity().getPackageName())))
						.toString();
						
						if (!url.startsWith(redirect_url)){
							Log.i(TAG, "This is Redirect url == " + url);
						} else {
							UrlParser parser = new UrlParser(url);
							final String access_token = parser.get("access_token", "&");
							if (access_token == null){
								Log.e(TAG, "token not returned , url == " + url);
							}else if(mIsHandled == false){
								// The WebView is destroyed before the token request starts; the
								// latch itself is set inside doPostAccessTokenUrl.
								mWebView.destroy();
								doPostAccessTokenUrl(access_token);
								}
						}
					}
				}
			});
			final String url = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName())))
			.setSeperator("?")
			.appendPair("response_type", "token")
			.setSeperator("&")
			.appendPair("client_id", QQ_Appkey)
			.appendPair("redirect_uri", getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url", "string", getActivity().getPackageName())))
			.finish();
			
			mWebView.loadUrl(url);
		return v;
		}
		
	/**
	 * Called on the main thread from onPageStarted; the GET runs on the thread pool and its
	 * listener chains into the app-server request.
	 */
	public void doPostAccessTokenUrl(String access_token){
    	
    	mAccessToken = access_token;
    	final String doPostUrl = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_access_token_url", "string", getActivity().getPackageName())))
        .setSeperator("?")
        .appendPair("access_token", access_token)
        .finish();
    	
    	// Latched before the request, so later redirect pages never start a second exchange, even
    	// if this one fails.
    	mIsHandled = true;
    	
    	new AsyncHttpsGetTask(doPostUrl, "", new INetTaskListener()
    	{
    	@Override
    	public String getResult(String strResult) {
  			Log.i(TAG, "[getResult from QQ]::" + strResult);
            // An empty reply is logged and ends the flow without a retry prompt.
            if (strResult.isEmpty()){
            	Log.w(TAG,"WARNING! Server not response data");
            	return null;
            }
        	
        	StringBuilder sb = new StringBuilder();
        	// Keeps text from the first "{" through the first "}" and appends ";"; for "callback(
        	// {\"openid\":\"x\"} );" this gives {"openid":"x"};. A nested object would be cut at
        	// its first closing brace, and a reply without a "{" before a "}" is logged and dropped.
        	int start = strResult.indexOf("{");
            int end = strResult.indexOf("}") + 1;
            if (start < 0 || end <= start){
            	Log.w(TAG,"WARNING! Server response has no json object");
            	return null;
            }
            String resultStr = strResult.substring(start, end);
            final String jsonString = sb.append(resultStr).append(";").toString();
            
            	// Guard only; mAccessToken is assigned at the top of doPostAccessTokenUrl before
            	// the task starts.
            	if (mAccessToken == null){
                    Log.w(TAG,"Logic error, No Access_Token but try openid");
                } else{
                	
                    // Sends the trimmed JSON and the token; the server's reply, the token and the
                    // same JSON all go to ResponseLoginFromQQ.
                    NetTaskManager.GetNetManager().ResponseRegisterByQQ(jsonString, mAccessToken, new INetTaskListener(){
							@Override
							public String getResult(String strResult) {
								Log.i(TAG, "[getResult from our server]::" + strResult);
								
								NetTaskManager.GetNetManager().ResponseLoginFromQQ(strResult, mAccessToken,jsonString);
								return null;
							}

							@Override
							public void onNetInterrupt() {
								// Retry reuses this listener, so a repeated failure prompts again.
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								        NetTaskManager.GetNetManager().ResponseRegisterByQQ(
								            jsonString, mAccessToken,
								            listener);
								 
								    }
								});
								
							}});
                }
    	return null;
    	}

  		@Override
  		public void onNetInterrupt() {
  			// A retry builds a new AsyncHttpsGetTask because an AsyncTask instance can execute
  			// only once; passing this listener keeps the same result handling.
  			final INetTaskListener listener = this;
  			showConfirmDialog(new DialogInterface.OnClickListener() {
  			    @Override
  			    public void onClick(DialogInterface dialog, int which) {
  			        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
  			        // instead of waiting on the default serial executor.
  			        new AsyncHttpsGetTask(doPostUrl, "", listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  			 
  			    }
  			});		}		
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	
    	
    	// Logged after the task is queued, so the request may already be running.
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
