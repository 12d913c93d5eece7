/*
 * Lets the user pick a gender of MALE, FEMALE or SECRET and sends the choice to the hub. initView
 * sets the title, reads the login session and shows only the mark next to the session's current
 * gender. A tap on one of the three rows builds a ModeRequest with that Gender and calls
 * ServiceHub.setGender with an UpdateBySexResponseListener. Results come back through postMessage
 * to UpdateBySexHandler as an id and an object.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.ModeRequest;
import com.rendalin.lingtong.service.user.Gender;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_update_by_sex)
public class UpdateBySexActivity extends BaseActivity {
    @ViewInject(R.id.title_nickname)
    private TitleBarView titleBar;

    @ViewInject(R.id.txt_sex_male)
    private TextView maleMark;
    @ViewInject(R.id.txt_sex_female)
    private TextView femaleMark;
    @ViewInject(R.id.txt_sex_secret)
    private TextView secretMark;
    private UserInfo userInfo;

    static final int MSG_UPDATE_SUCCESS = 1000;
    static final int MSG_UPDATE_FAILED = 1001;

    @SuppressLint("HandlerLeak")
    private Handler handler = new UpdateBySexHandler(this);

    /**
     * Clicks are bound to the tv_ ids, while the marks are the separate txt_ views.
     */
    @OnClick({ R.id.tv_sex_male, R.id.tv_sex_female, R.id.tv_sex_secret })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_sex_male:
            this.updateSex(Gender.MALE);
            break;
        case R.id.tv_sex_female:
            this.updateSex(Gender.FEMALE);
            break;
        case R.id.tv_sex_secret:
            this.updateSex(Gender.SECRET);
            break;

        default:
            break;
        }
    }

    /**
     * The marks are not changed here; this method only sends the request.
     */
    private void updateSex(Gender updateGender) {
        ModeRequest request = new ModeRequest();
        request.setMode(updateGender);

        ServiceHub.getInstance().setGender(request,
                new UpdateBySexResponseListener(this));
    }

    @Override
    public void initView() {
        this.setupSexTitle();
        // The session is read after the title is set and before updateSexViews, which reads its
        // gender.
        this.userInfo = ServiceHub.getInstance().getLoginSession();
        this.updateSexViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateSexViews() {
        // Each mark is visible only for its own gender, so at most one shows, and a gender other
        // than these three leaves all of them hidden.
        this.maleMark.setVisibility(this.userInfo.getGender() == Gender.MALE ? View.VISIBLE
                : View.GONE);
        this.femaleMark.setVisibility(this.userInfo.getGender() == Gender.FEMALE ? View.VISIBLE
                : View.GONE);
        this.secretMark.setVisibility(this.userInfo.getGender() == Gender.SECRET ? View.VISIBLE
                : View.GONE);
    }

    private void setupSexTitle() {
        this.titleBar.setTvLeftText(getResources().getString(R.string.sex_hint));
        this.titleBar.setImgLeftResource(R.drawable.back);
        this.titleBar.setLyLeftOnclickListener(new UpdateBySexFinishListener(this));
    }

    /**
     * Unlike the nickname and password screens, this one also passes an object in msg.obj.
     */
    void postMessage(int msgID, Object msgObj) {
        Message localMessage = this.handler.obtainMessage();
        localMessage.what = msgID;
        localMessage.obj = msgObj;
        localMessage.sendToTarget();
    }
}
