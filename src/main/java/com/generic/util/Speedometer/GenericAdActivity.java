/*
 * Shows one web page in a full-screen WebView, reading its address from the ad_url string resource
 * each time the activity is created.
 */
package com.generic.util.Speedometer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The maker's ad page, shown in a WebView. */
public class GenericAdActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getResources().getString(R.string.ad_url));
	}
}
