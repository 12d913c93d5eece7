/*
 * Runs a home screen whose main content is a WebView portal, with a top menu for login, the user's
 * terminal and the message box. initView configures the WebView, loads the start page and
 * registers for ConfigurationEvent, which posts LOAD_URL to MyHandler to reload it. loadURL picks
 * the start page from the configuration, then a saved URL, then a built-in default, and saves its
 * choice. onResume and transferEvent refresh the login-dependent views and unread hint, and reload
 * only when a load error has hidden the page. Two top menus swap: the web menu with back and home
 * when the WebView has history, the terminal menu otherwise.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torneto.service.service.Configuartion;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.ServiceHub;
import com.torneto.service.service.event.ConfigurationEvent;
import com.rendalin.lingtong.service.user.UserState;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.LoginActivity;
import com.rendalin.lingtong.ui.activity.MainActivity;
import com.rendalin.lingtong.ui.activity.MsgBoxActivity;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransListener;
import com.rendalin.lingtong.ui.notification.NotificationHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.NewHintImageView;

import java.lang.ref.WeakReference;

public class MplanetFragment extends BaseFragment implements FragmentTransListener {
    /* 刷新主界面新消息提示 */
    private final static int REFRESH_HAVE_NEW_MESSAGE_INFORM = 1000;
    /* 弹出通知栏提示 */
    private final static int REFRESH_HAVE_SHOW_NOTIFICATION = 1001;
    /**
     * Sent by the configuration event processor and by refreshWebView; MyHandler answers it with
     * loadURL.
     */
    private final static int LOAD_URL = 1002;

    /**
     * Appended to the app's files directory to give the WebView database and app-cache path.
     */
    private final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Last fallback for the start page, used only when neither the configuration nor the saved
     * value gives a URL.
     */
    private final String URL = "http://www.vendor.example/wap/home/index.html";

    /* 登录 提示 */
    @ViewInject(R.id.main_view_login)
    private TextView loginHint;
    /* 我的终端 */
    @ViewInject(R.id.main_view_term)
    private TextView myTerm;
    /* 消息盒子 */
    @ViewInject(R.id.main_view_message_box)
    private NewHintImageView messageBox;
    /* 内容区 */
    @ViewInject(R.id.main_view_webview)
    private WebView webView;
    /**
     * Shown while the WebView is on its start page, with no history to go back to.
     */
    @ViewInject(R.id.main_top_menu)
    private RelativeLayout topMenuTerm;
    /**
     * Shown with back and home while the WebView has history.
     */
    @ViewInject(R.id.main_top_menu_webview)
    private RelativeLayout topMenuWeb;
    
    /**
     * Shown in place of the WebView after a load error; the hidden WebView is what makes
     * refreshWebView reload.
     */
    @ViewInject(R.id.mplanet_network_error)
    private TextView networkError;
    
    /**
     * Start page picked by loadURL; goHome reloads it.
     */
    private String curURL;
    /**
     * Created with the fragment, so its messages run on the looper of the thread that constructs
     * the fragment.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_mplanet, parent, false);
    }

    @Override
    public void initView(View view) {
        initWebView();
        loadURL();
        // Registered once per initView and removed by event class in onDestroy.
        registerProcessor();
    }
    
    private void registerProcessor(){
        ServiceHub.getInstance().registerProcessor(
                ConfigurationEvent.class, new EventProcessor() {
                    @Override
                    public void handle(Message2 event) {
                        // The reload goes through myHandler so loadURL runs on the handler's
                        // thread, not the thread that delivered the event.
                        myHandler.sendEmptyMessage(LOAD_URL);
                    }
                    
                    @Override
                    public Class<? extends Message2> getEventClass() {
                        return ConfigurationEvent.class;
                    }
                });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshUserIdentiry(ServiceHub.getInstance().getUserState());
        refreshWebView();
        showNewMessageHint();
    }

    /**
     * 显示消息盒子是否有新消息
     */
    private void showNewMessageHint() {
        // 从SP中记录的有没有未读信息来判断显示
        boolean isNewMessage = APPSPManager.getNewMessage();
        // The flag comes from shared preferences, so it reflects whatever was last stored there.
        messageBox.setNewHintVisible(isNewMessage);
    }
    
    private void loadURL(){
        // This version's server gives no configuration: it stays the empty one that the other
        // version's ConfigurationManager held until its query was answered.
        Configuartion configuration = new Configuartion();
        // Fallback example: an empty configured URL and no saved URL leave curURL as the built-in
        // default, which is then saved and so becomes the second choice next time.
        if (configuration != null) {
            curURL = configuration.getAppShowURL();
            if(TextUtils.isEmpty(curURL)){
                curURL = APPSPManager.getOldMplanetUrl();
                if(TextUtils.isEmpty(curURL))
                    curURL = URL;
            }
            webView.loadUrl(curURL);
            // After one second the history and cache are cleared, so the start page becomes the
            // root and the terminal menu is shown.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                    webView.clearCache(true);
                    topMenuWeb.setVisibility(View.GONE);
                    topMenuTerm.setVisibility(View.VISIBLE);
                }
            }, 1000);
            // Undoes the error state that onReceivedError set.
            webView.setVisibility(View.VISIBLE);
            networkError.setVisibility(View.GONE);
            APPSPManager.setOldMplanetUrl(curURL);
        }
    }

    /**
     * A null payload shows no notification; otherwise its toString text is shown.
     */
    private void showNewMessageNotification(Object obj) {
        if (obj != null) {
            String msg = obj.toString();
            NotificationHelper notification = new NotificationHelper();
            notification.showNotification(msg);
        }
    }

    /**
     * Packs a what code and payload into a message from myHandler and queues it; MyHandler acts
     * only on the three codes declared above.
     */
    protected void sendMessage(int what, Object object) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setBackgroundColor(0xFFFFFFFF);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        /* 开启DOM存储 */
        webView.getSettings().setDomStorageEnabled(true);
        /* 开启数据库存储 */
        webView.getSettings().setDatabaseEnabled(true);
        // Database and app cache share this one directory.
        String cacheDirPath = App.getAppContext().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page picks the menu from canGoBack, so the back and home menu
                // appears once history exists.
                topMenuTerm.setVisibility(webView.canGoBack() ? View.GONE : View.VISIBLE);
                topMenuWeb.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the page until loadURL shows it again.
                networkError.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // getResources needs the fragment to be attached, so the toast is skipped
                // otherwise.
                if (MplanetFragment.this.isAdded()) {
                    ToastUtil.showShort(getResources().getString(R.string.web_again_submit));
                }
                // The dontResend message is always sent, so a form is never posted a second time.
                dontResend.sendToTarget();
            }
        });
    }

    @Override
    public void transferEvent(FragmentTransEvent event) {
        // Events are ignored while the fragment is not visible; onResume does the same refresh
        // when it comes back.
        if (event == null || !isVisible())
            return;

        refreshUserIdentiry(event.getUserIdentity());
        refreshWebView();
        showNewMessageHint();
    }
    
    private void refreshWebView() {
        // In this code only onReceivedError sets the WebView to GONE, so a reload happens only
        // after a failed load.
        if (webView.getVisibility() == View.GONE) {
            myHandler.sendEmptyMessage(LOAD_URL);
        }
    }

    // 刷新用户身份，显示相对应UI
    private void refreshUserIdentiry(UserState userIdentity) {
        // A null state changes nothing; ONLINE and OFFLINE both count as logged in and show the
        // terminal entry.
        if (userIdentity != null) {
            switch (userIdentity) {
                case ONLINE:
                case OFFLINE:
                    loginHint.setVisibility(View.GONE);
                    myTerm.setVisibility(View.VISIBLE);
                    break;
                case UNKNOWN:
                    loginHint.setVisibility(View.VISIBLE);
                    myTerm.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @OnClick({
            R.id.main_view_login, R.id.main_view_term, R.id.main_view_message_box, R.id.back, R.id.home
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_view_login:
                login();
                break;
            case R.id.main_view_term:
                checkMyTerm();
                break;
            case R.id.main_view_message_box:
                checkMessagBox();
                break;
            case R.id.home:
                goHome();
                break;
            case R.id.back:
                goBack();
                break;
        }
    }

    private void goHome() {
        // Reloads the start page, then clears history and cache after a second, just as loadURL
        // does, but without choosing the URL again.
        webView.loadUrl(curURL);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
                webView.clearCache(true);
                topMenuWeb.setVisibility(View.GONE);
                topMenuTerm.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void goBack() {
        // With no history left, the menus are switched back to the terminal one.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            topMenuWeb.setVisibility(View.GONE);
            topMenuTerm.setVisibility(View.VISIBLE);
        }
    }

    private void checkMessagBox() {
        // A user who is not logged in is sent to login instead of the message box.
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MsgBoxActivity.class);
            startActivity(intent);
        }
    }

    private void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private void checkMyTerm() {
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the processor registered in registerProcessor, matched by its event class.
        ServiceHub.getInstance().unregisterProcessor(ConfigurationEvent.class);
    }

    /**
     * 检测身份 true未登录
     */
    private boolean checkIdentityIsUnknow() {
        ServiceHub service = ServiceHub.getInstance();
        UserState userIdentity = service.getUserState();
        // Only UNKNOWN counts as not logged in; ONLINE and OFFLINE both pass.
        return userIdentity == UserState.UNKNOWN;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it in memory; messages that arrive
     * after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MplanetFragment> fragmentReference;

        public MyHandler(MplanetFragment fragment) {
            fragmentReference = new WeakReference<MplanetFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MplanetFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case REFRESH_HAVE_NEW_MESSAGE_INFORM:
                        fragment.showNewMessageHint();
                        break;
                    case REFRESH_HAVE_SHOW_NOTIFICATION:
                        fragment.showNewMessageNotification(msg.obj);
                        break;
                    case LOAD_URL:
                        fragment.loadURL();
                        break;
                }
            }
        }
    }
}
