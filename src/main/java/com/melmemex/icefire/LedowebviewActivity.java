/*
 * Static setters choose what the screen does and must run before it starts. In onCreate, loadType
 * "get" sends a background GET request and shows nothing, while "load" opens preLoadUrl in the
 * WebView; any other value loads nothing. The buttons finish the activity or step the WebView
 * back, forward or reload it, and an SSL error cancels the load and closes the screen. The WebView
 * and the activity live in static fields, so each newly created instance replaces them.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class LedowebviewActivity extends Activity {
	private static String postData;
	/**
	 * Must be set before onCreate: it is compared with equals there, so a null value cannot be
	 * used.
	 */
	private static String loadType; 
	private static String preLoadUrl; 
	private static WebView ledoWebView;
	
	private static Button ledoWebViewExtBtn;
	private static Button ledoWebViewBackBtn;
	private static Button ledoWebViewForwardBtn;
	private static Button ledoWebViewReloadBtn;
	
	final private static String LOADTYPE_LOAD = "load";
	final private static String LOADTYPE_GET = "get";
	/**
	 * Set in onCreate; the finish button closes whatever activity this holds, so a later
	 * setThisActivity call changes which screen that button closes.
	 */
	private static Activity thisActivity= null;

	
	public static String getPreLoadUrl() {
		return preLoadUrl;
	}

	public static void setPreLoadUrl(String preLoadUrl) {
		LedowebviewActivity.preLoadUrl = preLoadUrl;
	}

	public static String getPostData() {
		return postData;
	}

	public static void setPostData(String postData) {
		LedowebviewActivity.postData = postData;
	}
	
	public static String getLoadType() {
		return loadType;
	}

	public static void setLoadType(String loadType) {
		LedowebviewActivity.loadType = loadType;
	}

	public static void setThisActivity(Activity act)
	{
		thisActivity=act;
	}
	
	public Activity getThisActivity()
	{
		return thisActivity;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ledo_webview);
	    thisActivity=this;
        ledoWebView = (WebView) findViewById(R.id.ledowebView);
        ledoWebView.getSettings().setJavaScriptEnabled(true);
        ledoWebView.setWebViewClient(new WebViewClient()   
        {  
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)   
            {  
            	// Cancelling refuses the certificate, and finishing closes the screen instead of
            	// leaving a failed page.
            	handler.cancel();
            	LedowebviewActivity.this.finish();
            }  
        });  
        if(loadType.equals(LOADTYPE_GET))
        {
        	// The request goes off the UI thread with the data as its query; only its response
        	// code is checked, and nothing is shown in the WebView for this load type.
        	final String url = postData == null || postData.isEmpty() ? preLoadUrl : preLoadUrl + "?" + postData;
        	new Thread(new Runnable() {
        		@Override
        		public void run() {
        			try
        			{
        				sendGETRequest(url);
        			} 
        			catch(Exception ex)
        			{
        				// Network and URL errors stay on the background thread and are only
        				// printed.
        				ex.printStackTrace();
        			} 
        		}
        	}).start();
        }
        // 不用Post函数直接加载
        if(loadType.equals(LOADTYPE_LOAD))
        {
        	loadUrlWebview(preLoadUrl);
        } 
        ledoWebViewExtBtn=(Button)findViewById(R.id.ledowebviewfinish);
        ledoWebViewExtBtn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				LedowebviewActivity.thisActivity.finish();
			}
        });
        
        ledoWebViewBackBtn=(Button)findViewById(R.id.ledowebviewBack);
        ledoWebViewBackBtn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				goBack();
			}
        });
        
        ledoWebViewForwardBtn=(Button)findViewById(R.id.ledowebviewForward);
        ledoWebViewForwardBtn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				goForward();
			}
        	
        });
        
        ledoWebViewReloadBtn=(Button)findViewById(R.id.ledowebviewReload);
        ledoWebViewReloadBtn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				reload();
			}
        	
        });
    }
    
    protected void loadUrlWebview(String url) {
	  ledoWebView.loadUrl(url);
	  // The client is replaced after the load starts, so later navigation goes through
	  // LedoWebViewClient and the onReceivedSslError override from onCreate no longer applies.
	  ledoWebView.setWebViewClient(new LedoWebViewClient());
	} 
    
    protected void goBack() {
      if (ledoWebView.canGoBack()) {
    	  ledoWebView.goBack();
      } else {
          // A duration of 0 is Toast.LENGTH_SHORT; goForward uses the same value.
          Toast.makeText(this, R.string.firstpage, 0).show();
      
      }
    }

    protected void goForward() {
      if (ledoWebView.canGoForward()) {
          ledoWebView.goForward();
      } else {
          Toast.makeText(this, R.string.lastpage, 0).show();
      }
    }

    protected void reload() {
      ledoWebView.reload();
    }
    
  /**
   * Returns true only for HTTP 200 and false for any other code; connection failures are thrown to
   * the caller. The connect timeout is 5 × 1000 = 5000 ms.
   */
  private static boolean sendGETRequest(String url) throws Exception {       
		// 新建一个URL对象
		URL postUrl = new URL(url);
		// 打开一个HttpURLConnection连接
		HttpURLConnection urlConnection = (HttpURLConnection) postUrl
				.openConnection();
		// 设置连接超时时间
		urlConnection.setConnectTimeout(5 * 1000);
		// 设置为GET请求
		urlConnection.setRequestMethod("GET");

		// getResponseCode sends the request and waits for the reply, so the blocking network work
		// happens here.
		int responseCode = urlConnection.getResponseCode();
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	      return true;
	    } else
	      return false;
  } 
}
