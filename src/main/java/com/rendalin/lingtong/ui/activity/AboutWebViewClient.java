/*
 * Web view client for AboutWebviewActivity that keeps navigation inside the same WebView, reports
 * a failed load with a toast carrying the error code, and turns down form resubmission. The
 * activity is held only to read its string resources.
 */
package com.rendalin.lingtong.ui.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

class AboutWebViewClient extends WebViewClient {
    final AboutWebviewActivity activity;

    AboutWebViewClient(AboutWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps link clicks in this view instead of
        // handing them to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The resource string is used as a format pattern with errorCode as its only argument;
        // description and failingUrl are not shown.
        ToastUtil.showShort(String.format(activity.getResources().getString(R.string.web_url_error), errorCode));
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Shows a hint and does not resend the form.
        ToastUtil.showShort(activity.getResources().getString(R.string.web_again_submit));
        // Sending dontResend is the answer the WebView waits for; the resend message is never
        // sent.
        dontResend.sendToTarget();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
