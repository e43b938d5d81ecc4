/*
 * Loads FloatGetInformation.bbsUrl into a web view with JavaScript enabled and link navigation
 * kept inside the view. The close button reports 2 through MainActivity and then finishes the host
 * activity.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;

/**
 * The game forum opened from the float window: the server's bbs_link in a web view; closing it
 * reports bbs 2 to the game.
 */
public class FloatWindowBbsPage extends IFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("float_window_bbs_page", "layout"), container, false);
		WebView webView = (WebView) rootView.findViewById(getResId("WebView_float_window_bbs_page", "id"));
		Button close = (Button) rootView.findViewById(getResId("Button_close_float_window_bbs_page", "id"));
		// Without a WebViewClient, links would open in an outside browser instead of this view.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// The static URL is read once when the view is built, so it must be set before this page
		// opens.
		webView.loadUrl(FloatGetInformation.bbsUrl);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.GetMainActivity().ReturnBbsPageToGameApp(2);
				// Finishes the whole hosting activity, not only this fragment.
				getActivity().finish();
			}
		});
		return rootView;
	}
}
