/*
 * Screen for choosing a shooting duration of one, two or three minutes. initView reads the current
 * value from the launching Intent's "shootingTime" long extra, sets up the title bar and shows the
 * mark beside the matching row. Tapping any of the three rows starts a new thread running
 * ShootingTimeUpdater with this activity and the tapped view. The handler field is created with a
 * reference to this activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_modify_shooting_time)
public class ModifyShootingTimeActivity extends BaseActivity
{

    @ViewInject(R.id.title_shooting_time)
    TitleBarView titleBar;

    @ViewInject(R.id.txt_one_min)
    TextView oneMinText;

    @ViewInject(R.id.txt_two_min)
    TextView twoMinText;

    @ViewInject(R.id.txt_three_min)
    TextView threeMinText;

    @ViewInject(R.id.rl_one_min)
    RelativeLayout oneMinLayout;

    @ViewInject(R.id.rl_two_min)
    RelativeLayout twoMinLayout;

    @ViewInject(R.id.rl_three_min)
    RelativeLayout threeMinLayout;

    /**
     * Current duration in minutes as read from the Intent; only 1, 2 and 3 cause a mark to be
     * shown.
     */
    int shootingTime;

    @SuppressLint("HandlerLeak")
    Handler handler = new ShootingTimeHandler(this);

    @OnClick({R.id.rl_one_min, R.id.rl_two_min, R.id.rl_three_min})
    public void onClick(View v)
    {
        // The update runs off the main thread; ShootingTimeUpdater receives both the activity and
        // the clicked view.
        new Thread(new ShootingTimeUpdater(this, v)).start();

    }

    @Override
    public void initView()
    {
        Intent intent = getIntent();
        // Defaults to 3 when the extra is missing, so the three-minute row is marked by default.
        // An extra stored under this key with a non-long type also yields 3.
        long value = intent.getLongExtra("shootingTime", 3);
        // Narrowing cast; only 1 to 3 are acted on afterwards.
        shootingTime = (int) value;
        setupTitleBar();
        showSelectedTime();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void showSelectedTime()
    {
        // Only the chosen mark is made visible here; the others keep the visibility the layout
        // gives them. Any value other than 1, 2 or 3 marks nothing.
        switch (shootingTime)
        {
        case 1:
            oneMinText.setVisibility(View.VISIBLE);
            break;
        case 2:
            twoMinText.setVisibility(View.VISIBLE);
            break;
        case 3:
            threeMinText.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void setupTitleBar()
    {
        titleBar.setTvLeftText("拍摄时间");
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setLyLeftOnclickListener(new ShootingTimeCloseListener(this));
    }

}
