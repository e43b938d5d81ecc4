/*
 * Runs a Weibo authorization-code login inside a WebView and forwards the returned code to a bind
 * request. onCreateView builds the authorize URL from resource strings and the app key, loads it,
 * and installs a WebViewClient whose onPageStarted inspects each navigation. A page whose URL
 * contains the configured redirect URL and lacks error_uri is parsed. The first such page sets
 * mIsHandled, destroys the WebView and, when a code parameter is present, calls
 * NetTaskManager.RequestBindByWeibo, whose reply goes to ResponseBindByWeibo. Layout, view ids and
 * strings are looked up by name at runtime, so those resource names must exist in the package.
 */
package com.dorrolin.androidClient.fragments;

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
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.logger.Log;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class BindUserThirdPlatFromWeibo extends IFragment{
	
    private static final String TAG = "ThirdPlatfromFragment_Weibo";
    /**
     * Sent as client_id in the authorize URL built at the end of onCreateView.
     */
    private static final String weibo_appkey = "YOUR_WEIBO_APP_KEY";
	 private static final String weibo_appsecret = "YOUR_WEIBO_APP_SECRET";
    WebView mWebView;
    /**
     * Latch set by the first redirect page that has no error_uri, even if that page carries no
     * code, so the bind request goes out at most once per fragment instance.
     */
    public Boolean mIsHandled = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
            ){
        // getIdentifier returns 0 for a name it cannot find, and inflating id 0 throws, so the
        // layout name must match a resource in this package.
        View v = inflater.inflate(getActivity().getResources().getIdentifier("binduser_third_platfrom_weibo", "layout", getActivity().getPackageName()), container, false);
        mWebView = (WebView) v.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
        // Enables script for every page loaded here, including the provider's login form.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
                
                @Override
                public void onPageFinished(WebView view, String url) {
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is reloaded in this same WebView rather than handed to another
                    // app, so each redirect passes through onPageStarted below.
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler,
                        SslError error){
                    // Any certificate error cancels the load; the page simply stops, and nothing
                    // is logged or shown to the user.
                    handler.cancel();
                }
                
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    
                    // Three cases by URL: the authorize page itself (prefix match) is ignored,
                    // anything not containing the redirect URL is logged as unknown, and only
                    // redirect pages go on to parsing.
                    if (url.startsWith(getActivity().getString(getActivity().getResources().getIdentifier("weibo_authorize_url", "string", getActivity().getPackageName())))){
                        Log.i(TAG, "[onPageStarted]::This is the first page, ignore it, url == "+url);
                        
                    } else if(!url.contains(getActivity().getString(getActivity().getResources().getIdentifier("weibo_redirect_url", "string", getActivity().getPackageName())))){
                        Log.e(TAG, "[onPageStarted]::Unknown url occurred, url == " + url);
                    } else{
                        // Redirects carrying error_uri are only logged and leave mIsHandled unset,
                        // so a later redirect can still be handled.
                        if (url.contains("error_uri")){
                            Log.e(TAG, "[onPageStarted]::error_uri" + url);
                        } else if(mIsHandled == false)
                        {
                            // Latched before parsing, so a redirect without a code also ends the
                            // flow and no later redirect can retry it.
                            mIsHandled = true;
                            // The WebView is torn down as soon as the redirect is seen; the code
                            // is read from the url argument, not from the page.
                            mWebView.destroy();
                            UrlParser parser = new UrlParser(url);
                                  // The code value is read with & as the pair separator; a null
                                  // result is treated as no code and only logged.
                                  final String code = parser.get("code", "&");
                                 if (code == null){
                                        Log.i(TAG, "[onPageStarted]::not contain authorize code, url == " + url);
                                    } else{
                                        
                                    	String BindWeiboUrl= getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_weibo_url", "string", getActivity().getPackageName()));
                                        // Device identifier sent alongside the code and the
                                        // platform name.
                                        String idfa = SystemInfoHelper.makeDeviceIdfa();
                                        String Plat = getActivity().getResources().getString(getActivity().getResources().getIdentifier("platform_name_weibo", "string", getActivity().getPackageName()));
                                        
                                        if(code!=null){
                                        // The listener's getResult passes the raw reply to
                                        // ResponseBindByWeibo, while onNetInterrupt does nothing,
                                        // so a dropped connection ends the bind with no prompt.
                                        NetTaskManager.GetNetManager().RequestBindByWeibo(BindWeiboUrl, code,Plat,idfa,new INetTaskListener() {
										
										@Override
										public void onNetInterrupt() {
										}
										
										@Override
										public String getResult(String strResult) {
											
											NetTaskManager.GetNetManager().ResponseBindByWeibo(strResult);
											return null;
										}
									});
                                      
                                    }
                                        
                                    }
                        }
                    }
                }
            });
            
            // ? goes before the first pair and & between the rest; for base B, key K and redirect
            // R this yields B?client_id=K&redirect_uri=R&response_type=code&forcelogin=true. R
            // must be the same string that onPageStarted searches for.
            UrlGenerator urlGen = new UrlGenerator(getActivity().getResources().getString(getActivity().getResources().getIdentifier("weibo_authorize_url", "string", getActivity().getPackageName())));
            final String url = urlGen
                .setSeperator("?")
                .appendPair("client_id", weibo_appkey)
                .setSeperator("&")
                .appendPair("redirect_uri", getActivity().getResources().getString(getActivity().getResources().getIdentifier("weibo_redirect_url", "string", getActivity().getPackageName())))
                .appendPair("response_type", "code")
                .appendPair("forcelogin", "true")
                .finish();
            
            mWebView.loadUrl(url);
        return v;
    }
}
