package com.melmemex.icefire;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LedoWebViewClient extends WebViewClient  
{  
    /**
     * This name does not match WebViewClient.shouldOverrideUrlLoading, so WebView never calls it
     * and link handling keeps the default behavior.
     */
    public boolean shouldOverViewUrlLoading(WebView view,String url)   
    {  
        view.loadUrl(url);  
        
        return true;  
    }  
}
