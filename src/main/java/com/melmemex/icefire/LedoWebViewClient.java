/*
 * Keeps navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true stops the system from handling it elsewhere.
 */
package com.melmemex.icefire;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LedoWebViewClient extends WebViewClient  
{  
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,String url)   
    {  
        view.loadUrl(url);  
        
        return true;  
    }  
}
