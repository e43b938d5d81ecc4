/*
 * Shows a hosted payment page in a WebView and reports back to the game app when the page reaches
 * a success address. setData must run first: it stores the payload and key in static fields, which
 * onCreateView reads. onCreateView looks up its layout, view id and strings by name. It then
 * builds a GET URL from the merchant account, data and key, and loads it. The installed
 * WebViewClient keeps every navigation inside the WebView. When a new page start matches the
 * success prefix, it logs the event and passes a return code to MainActivity.
 */
package com.dorrolin.androidClient.pay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.loggather.LogRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayThirdPlatFromYeePay extends IFragment
{
	private String mYeePayUrl;
	private String mSuccessUrl;
	private String mNotBankCardPayReturnCode;
	private String url;
	/**
	 * Static, so these values are shared by every instance; the last setData call on any instance
	 * decides what the next onCreateView sends.
	 */
	private static String mMerchantaccount;
	private static String mData;
	private static String mEncryptkey;
	/**
	 * Remembers the last URL seen in onPageStarted, so a repeated start for the same address is
	 * checked only once; being static, it persists across fragment instances.
	 */
	private static String TempUrl;
	
	WebView mYeePayWebView;
	
	static
	{
		mMerchantaccount = "YOUR_MERCHANT_ACCOUNT";
	}
	
	public PayThirdPlatFromYeePay()
	{
		super();
	}
	
	/**
	 * Must be called before onCreateView, because URLEncoder.encode throws NullPointerException on
	 * a null argument.
	 */
	public void setData(String data, String encryptkey)
	{
		PayThirdPlatFromYeePay.mData = data;
		PayThirdPlatFromYeePay.mEncryptkey = encryptkey;
	}

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
  		        Bundle savedInstanceState) 
    {
    	// Resources are resolved by name at runtime; getIdentifier returns 0 for a missing name,
    	// which makes the inflate or getString call fail.
    	int yeePayId = 
		    this.getActivity().getResources().getIdentifier(
  		        	"pay_yee_pay_webview", "layout", this.getActivity().getPackageName()); 
    	View view = 
    		inflater.inflate(yeePayId, container, false); 
        		
        this.mYeePayWebView = 
		    	(WebView)view.findViewById(
		    			this.getActivity().getResources().getIdentifier(
		    					"PayYeePayWebView", "id", this.getActivity().getPackageName())); 
    	
        // This resource string is the code passed to ReturnPayResultToGameApp when the success
        // page is reached.
        this.mNotBankCardPayReturnCode = 
        		this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier(
		    			"dialogValue_PayConfirm_CancelReturnCode", 
		    			"string", this.getActivity().getPackageName()));
        
        this.mSuccessUrl = 
        		this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier(
		    			"pay_YeePay_success_url", 
		    			"string", this.getActivity().getPackageName()));
        
        this.mYeePayUrl =
        		this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier(
		    			"pay_YeePay_main_url", 
		    			"string", this.getActivity().getPackageName()));
        
        try 
        {
			// Each value is form-encoded, so a data value of "a b+c" is sent as "a+b%2Bc", giving
			// base?merchantaccount=…&data=a+b%2Bc&encryptkey=….
			url = this.mYeePayUrl + "?" + 
						"merchantaccount="+URLEncoder.encode(PayThirdPlatFromYeePay.mMerchantaccount, "UTF-8") + 
						"&data="+URLEncoder.encode(PayThirdPlatFromYeePay.mData, "UTF-8") + 
						"&encryptkey="+URLEncoder.encode(PayThirdPlatFromYeePay.mEncryptkey, "UTF-8");
		} 
        catch (UnsupportedEncodingException e) 
        {
			// UTF-8 is always supported by Java, so this branch is not expected to run.
			e.printStackTrace();
		}
        this.mYeePayWebView.loadUrl(url);

        WebSettings webSettings = this.mYeePayWebView.getSettings(); 
        webSettings.setJavaScriptEnabled(true);
        

        this.mYeePayWebView.setWebViewClient(new WebViewClient()
        {
        	
            @Override 
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }  
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
            {
            	// Cancelling makes the WebView abandon any page whose certificate check fails.
            	handler.cancel();
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
            }
            
            @Override
            public void onPageStarted(WebView view,String url,Bitmap favicon)
            {
            	// Compared with the previous start so the success check runs once per distinct
            	// URL.
            	if(!url.equals(PayThirdPlatFromYeePay.TempUrl))
            	{
            		PayThirdPlatFromYeePay.TempUrl = url;
            		
            		// A prefix match, so a success address carrying extra query parameters still
            		// counts.
            		if(url.startsWith(PayThirdPlatFromYeePay.this.mSuccessUrl))
            		{
            			LogRecord.GetLogRecord().WriterLog("YeePayResult:SuccessUrl");
            			MainActivity.GetMainActivity().ReturnPayResultToGameApp(mNotBankCardPayReturnCode);
            		}
            	}
            }
        }
        ); 
		return view;
    }  
}
