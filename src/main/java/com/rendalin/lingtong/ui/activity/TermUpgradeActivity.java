/*
 * Shows the terminal upgrade log in a WebView and lets the user start a terminal upgrade. initView
 * takes the ServiceHub singleton first, then loads the log URL of the term upgrade manager's
 * currently selected device and sets up the title bar. The upgrade button goes ahead only when the
 * terminal connection state is LOGIN. In that case it marks the upgrade as started on the manager
 * and opens TermUploadActivity; otherwise it shows a disconnected toast.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_term_upgrade)
public class TermUpgradeActivity extends BaseActivity {
    @ViewInject(R.id.title_upgrade)
    private TitleBarView titleBar;
    @ViewInject(R.id.wv_upgrade_log)
    private WebView upgradeLogView;
    @ViewInject(R.id.btn_upgrade_term)
    private Button upgradeButton;
    private ServiceHub serviceHub;

    @Override
    public void initView() {
        this.serviceHub = ServiceHub.getInstance();

        this.loadUpgradeLog();
        this.setupTitleBar();
    }

    private void loadUpgradeLog() {
        // Expects the manager to have a selected device when this screen opens, and loads that
        // device's log URL as it is.
        this.upgradeLogView.loadUrl(this.serviceHub.getTermUpgradeManager().getCurSelectedDevice().getLogUrl());
    }

    private void setupTitleBar() {
        this.titleBar.setImgLeftResource(R.drawable.back);
        this.titleBar.setTvLeftText(getResources().getString(R.string.check_update));
        this.titleBar.setLyLeftOnclickListener(new TermUpgradeFinishListener(this));
    }

    @OnClick({R.id.btn_upgrade_term})
    public void onClick(View view) {
        switch (view.getId()) {
            
            case R.id.btn_upgrade_term:
                if (this.serviceHub.getTerminalManager().getConnState() != NetClient.ConnState.LOGIN) {
                    ToastUtil.showShort(getResources().getString(R.string.check_disconnect_term));   
                } else {
                    // The started flag is set before the upload screen opens.
                    // SettingByUpdateActivity reads this flag to show the terminal as upgrading
                    // while it waits for the connection.
                    this.serviceHub.getTermUpgradeManager().setUpgradeStarted(true);
                    Intent intent = new Intent(this, TermUploadActivity.class);
                    this.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
