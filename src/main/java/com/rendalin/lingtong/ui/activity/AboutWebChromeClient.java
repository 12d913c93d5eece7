/*
 * Forwards a WebView's load progress to AboutWebviewActivity's window progress bar.
 */
package com.rendalin.lingtong.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AboutWebChromeClient extends WebChromeClient {
	final AboutWebviewActivity activity;
	
	AboutWebChromeClient(AboutWebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view,int newProgress) {
		// WebView reports 0 to 100 and Activity progress runs 0 to 10000, so 45 becomes 4500.
		activity.setProgress(newProgress * 100);
	}
}
