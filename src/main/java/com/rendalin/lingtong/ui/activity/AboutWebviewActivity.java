/*
 * Displays an information page built from intent extras: an optional URL shown in a WebView, an
 * optional block of text and an optional timestamp, each revealed only when present. initView
 * reads the extras and switches on the matching views, and setupWebView configures the WebView to
 * store its database and app cache under one private directory. The back key steps through the
 * WebView's history before closing the screen. onDestroy then deletes the WebView database files
 * and both cache directories, so page data is not kept between visits.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ContentView(R.layout.activity_webview)
public class AboutWebviewActivity extends BaseActivity {

    @ViewInject(R.id.title_nickname)
    private TitleBarView titleBar;
    @ViewInject(R.id.webView1)
    private WebView webView;
    @ViewInject(R.id.content)
    private TextView contentText;
    @ViewInject(R.id.time)
    private TextView timeText;
    @ViewInject(R.id.content_layout)
    private LinearLayout contentLayout;
    
    /**
     * Subdirectory of the app's internal files directory, used by setupWebView as the database and
     * app cache location and removed again by clearWebCache.
     */
    private final String cachePath = "/webcache";
    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        Date time = (Date) getIntent().getSerializableExtra("time");
        
        setupTitleBar(title);
        
        // Each extra controls its own views, so a missing or empty value leaves that view at its
        // layout default; content and time both reveal contentLayout, so either one alone is
        // enough to show it.
        if (!TextUtils.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            setupWebView(url);
        }
        if (!TextUtils.isEmpty(content)) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        
        if (time != null) {
            contentLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            // Pattern gives year, month and day followed by Chinese unit characters, then 24-hour
            // time with seconds, using the device's default locale.
            timeText.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(time));
        }
    }

    private void setupTitleBar(String title) {
        titleBar.setTvLeftText(title);
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setLyLeftOnclickListener(new AboutBackListener(this));
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String url) {
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Both setDatabasePath and setAppCachePath get this one directory, so the single recursive
        // delete in clearWebCache removes the data from both.
        String appCachePath = getFilesDir().getAbsolutePath() + cachePath;
        webView.getSettings().setDatabasePath(appCachePath);
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new AboutWebViewClient(this));
        webView.setWebChromeClient(new AboutWebChromeClient(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so the matching key-up does not step back a second time.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When the page has history, back goes to the previous page and the event is consumed;
            // otherwise the activity finishes, which also happens when no URL was given.
            if (webView.canGoBack()) {
                webView.goBack(); 
                return true;
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebCache();
    }
    
    /**
     * Database deletion sits in its own try so that an exception there still lets the directory
     * cleanup below run.
     */
    private void clearWebCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        File appCache = new File(getFilesDir().getAbsolutePath() + cachePath);
        File webviewCache = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        if(webviewCache.exists()) {
            deleteRecursively(webviewCache);
        }
        if(appCache.exists()) {
            deleteRecursively(appCache);
        }
    }
    
    /**
     * Works depth-first: files are deleted directly, and a directory first has its children
     * deleted, because File.delete cannot remove a non-empty directory. A path that does not exist
     * is only logged.
     */
    public void deleteRecursively(File path) {
        if (path.exists()) {
            if (path.isFile()) {
                path.delete();
            } else if (path.isDirectory()) {
                File innerPath[] = path.listFiles();
                for (int i = 0; i < innerPath.length; i++) {
                    deleteRecursively(innerPath[i]);
                }
            }
            path.delete();
        } else {
            Logger.info("delete file no exists " + path.getAbsolutePath());
        }

    }
    
}
