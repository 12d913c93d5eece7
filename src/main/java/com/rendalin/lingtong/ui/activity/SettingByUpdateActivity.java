/*
 * Shows the app's local version and the connected terminal's version, then reads the app and
 * terminal upgrade managers from the ServiceHub singleton and turns their states into handler
 * messages. initView takes the hub first, because the version, listener and refresh steps after it
 * all go through it; it then fills the title bar and version labels, registers a
 * ConnectionFlagsEvent processor and posts an initial refresh. Each state goes to
 * SettingByUpdateHandler as a message id plus either a Boolean progress-bar flag or a version
 * string, and that handler makes the view changes. A tap on the app row or the terminal row starts
 * a background thread that runs a check task or a refresh task.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.EmptyMessageD;
import com.rendalin.lingtong.net.message.IntPairLongMessage;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;
import com.rendalin.lingtong.service.update.AppUpgradeInfo;
import com.rendalin.lingtong.service.update.TermUpgradeInfo;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_setting_by_update)
public class SettingByUpdateActivity extends BaseActivity {
    @ViewInject(R.id.title_update)
    TitleBarView titleBar;
    
    @ViewInject(R.id.tv_app_version)
    private TextView appVersionText;
    @ViewInject(R.id.tv_term_version)
    private TextView termVersionText;
    /**
     * Cached ServiceHub singleton, assigned at the start of initView before any query or
     * registration uses it.
     */
    ServiceHub serviceHub;
    @ViewInject(R.id.ly_term)
    private RelativeLayout termLayout;
    @ViewInject(R.id.tv_app_version_hint)
    TextView appVersionHint;
    @ViewInject(R.id.tv_term_version_hint)
    TextView termVersionHint;

    /**
     * Message ids for SettingByUpdateHandler. The state methods in this class post only the ids
     * from 3 to 10. The values must stay distinct, because a Message tells them apart only by
     * msg.what.
     */
    static final int MSG_TERM_DISCONNECTED = 3;
    static final int MSG_TERM_UPGRADING = 4;
    static final int MSG_TERM_NEW_VERSION = 5;
    static final int MSG_TERM_UPGRADE_READY = 6;
    static final int MSG_APP_UPGRADE_READY = 7;
    static final int MSG_APP_NEW_VERSION = 8;
    static final int MSG_APP_UPGRADE_FINISH = 9;
    static final int MSG_APP_DOWNLOADING = 10;
    static final int MSG_TOAST = 11;
    static final int MSG_APP_PACKAGE_DOWNLOADING = 12;
    static final int MSG_TERM_PACKAGE_DOWNLOADING = 13;
    static final int MSG_REFRESH_STATE = 14;
    /**
     * Created when the activity is constructed, so it already exists when initView posts the first
     * refresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new SettingByUpdateHandler(this);

    @Override
    public void initView() {
        this.serviceHub = ServiceHub.getInstance();

        this.initTitleBar();
        this.showAppVersion();
        this.registerUpdateListener();
        this.refreshUpdateState();
    }

    private void registerUpdateListener() {
        // UpdateCallback is handed this activity, so connection-flag events can reach the activity
        // after setup.
        this.serviceHub.registerProcessor(ConnectionFlagsEvent.class, new UpdateCallback(this));
    }

    private void showAppVersion() {
        // Prefixes the stored local version with V: a stored 1.2 shows as V1.2. The terminal label
        // is then filled too, so one call covers both labels.
        this.appVersionText.setText("V" + PrefUtils.getAppLocalVersion());
        this.showTermVersion();
    }

    private void showTermVersion() {
        // Asks the hub for the terminal version with an EmptyMessageD query. The reply is a
        // Packet, which may be null or of another type.
        Packet localPacket = this.serviceHub.queryMessage(new EmptyMessageD());

        // The label stays empty unless the reply is an IntPairLongMessage.
        String termVers = "";
        if (localPacket == null) {
            termVers = "";
        }
        if (localPacket instanceof IntPairLongMessage) {
            IntPairLongMessage termVersion = (IntPairLongMessage) localPacket;
            // Joins the two numbers with a dot: a first value of 2 and a second value of 5 give
            // V2.5.
            termVers = "V" + String.valueOf(termVersion.getFirst() + "."
                              + String.valueOf(termVersion.getSecond()));
        }
        this.termVersionText.setText(termVers);
    }

    /**
     * Reposts the current state of both managers, terminal first and then app, so the terminal
     * message is queued ahead of the app message. It is package-visible so other classes in this
     * package can trigger a refresh.
     */
    final void refreshUpdateState() {
        this.updateTermState();
        this.updateAppState();
    }

    private void updateAppState() {
        // Maps the app upgrade state to at most one message: finished, a new version waiting (with
        // its version string), ready to install, or downloading (with its version string). Any
        // other state posts nothing and leaves the views as they are.
        AppUpgradeInfo.AppUpgradeState state = this.serviceHub.getAppUpgradeManager().getState();

        switch (state) {
            case UpgradeFinish:
                // false here and in the other app-state posts means no progress bar.
                this.postBooleanMessage(MSG_APP_UPGRADE_FINISH, false);
                break;
            case WaitingForUserDownloadNewVersion:
                String appVersion = this.serviceHub.getAppUpgradeManager().getNewVersion();
                this.postStringMessage(MSG_APP_NEW_VERSION, appVersion);
                break;
            case WaitingForUserUpgradeAPP:
                this.postBooleanMessage(MSG_APP_UPGRADE_READY, false);
                break;
            case DownloadNewVersionPackage:
                String downloadingVersion = this.serviceHub.getAppUpgradeManager().getNewVersion();
                this.postStringMessage(MSG_APP_DOWNLOADING, downloadingVersion);
                break;
            default:
                break;
        }
    }

    private void updateTermState() {
        TermUpgradeInfo.TermUpgradeState state = this.serviceHub.getTermUpgradeManager().getState();

        switch (state) {
            case WaitingForUserDownloadNewVersion:
                String termVersion = this.serviceHub.getTermUpgradeManager().getNewVersion();
                this.postStringMessage(MSG_TERM_NEW_VERSION, termVersion);
                break;
            case WaitingForUserUpgradeTerm:
                // In this class, only this post passes true for the progress bar.
                this.postBooleanMessage(MSG_TERM_UPGRADE_READY, true);
                break;
            case WaitingConnectTerm:

                // While the terminal state is waiting for a connection, an upgrade that has
                // already started takes precedence over the login check. Otherwise a terminal in
                // the LOGIN state counts as ready without a progress bar, and any other connection
                // state counts as disconnected.
                if (this.serviceHub.getTermUpgradeManager().isUpgradeStarted()) {
                    this.postBooleanMessage(MSG_TERM_UPGRADING, false);
                } else {
                    boolean isLogin;
                    if (ServiceHub.getInstance().getTerminalManager().getConnState() == NetClient.ConnState.LOGIN) {
                        isLogin = true;
                    } else {
                        isLogin = false;
                    }

                    if (!isLogin) {
                        this.postBooleanMessage(MSG_TERM_DISCONNECTED, false);
                    } else {
                        this.postBooleanMessage(MSG_TERM_UPGRADE_READY, false);
                    }
                }
                break;
            // A terminal package that is still downloading is reported with the same new-version
            // message as the waiting state.
            case DownloadNewVersionPackage:
                String newTermVersion = this.serviceHub.getTermUpgradeManager().getNewVersion();
                this.postStringMessage(MSG_TERM_NEW_VERSION, newTermVersion);
                break;
            default:
                break;
        }
    }

    /**
     * The flag is boxed into msg.obj as a Boolean. obtainMessage takes a pooled Message, and
     * sendToTarget queues it on this activity's handler, which lets background threads call this
     * method as well.
     */
    private void postBooleanMessage(int msgID, boolean showProgressBar) {
        Message msg = this.handler.obtainMessage();
        msg.what = msgID;
        msg.obj = showProgressBar;
        msg.sendToTarget();
    }

    /**
     * Same as postBooleanMessage but carries a version string. It is package-visible so other
     * classes in this package can post through it.
     */
    void postStringMessage(int msgID, String msgContent) {
        Message msg = this.handler.obtainMessage();
        msg.what = msgID;
        msg.obj = msgContent;
        msg.sendToTarget();
    }

    /**
     * Returns true only when selectBindWifiConnectDetail gives a result and that result allows; a
     * null result counts as not ready.
     */
    public boolean isReady() {
        ConditionResult result = Conditions.getInstance().selectBindWifiConnectDetail();
        return result == null ? false : result.isAllowed();
    }

    private void initTitleBar() {
        this.titleBar.setImgLeftResource(R.drawable.back);
        this.titleBar.setTvLeftText(getResources().getString(R.string.check_update));
        this.titleBar.setLyLeftOnclickListener(new SettingByUpdateFinishListener(this));
    }

    /**
     * xUtils routes clicks on both rows here, and the id switch picks the action.
     */
    @OnClick({R.id.ly_app, R.id.ly_term})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_app:
                this.checkAppUpdate();
                break;
            case R.id.ly_term:
                this.checkTermUpgrade();
                break;

            default:
                break;
        }
    }
    
    private void checkAppUpdate() {
        // Each tap starts a fresh thread, so the check runs off the UI thread.
        new Thread(new SettingByUpdateCheckTask(this)).start();
    }

    private void checkTermUpgrade() {
        new Thread(new SettingByUpdateRefreshTask(this)).start();
    }
    
}
