/*
 * Before each test the servers start and Screens.ownDashcam logs PHONE in with dashcam number 83
 * bound to it, so the dashcam's serial is SN0083. The flow tests register a plan for that serial,
 * open SettingByFlowActivity, wait until its content shows, and read the figures and the first
 * plan row straight from the list adapter. The about tests tap rows of SettingByAboutActivity and
 * rebuild the next activity from the intent Robolectric recorded, because a started activity is
 * only recorded, not created. The feedback test submits from OpinionActivity and reads what the
 * server stored.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.text;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.packet2.NamedMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The data-flow page, the about pages with the guide replay, and the feedback box, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000083";
    private static final String UID = "LTDC0000000000000083";

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // Logging in here is what lets each page request data for PHONE and prefill its number.
        Screens.ownDashcam(PHONE, UID, "83");
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    @Test
    public void flowUsageOfTheDashcam() throws Exception {
        // Sizes go in as KB: 1024 * 1024 shows as 1024MB and 256 * 1024 as 256MB, and the row's
        // remainder is 1024 − 256 = 768MB.
        Screens.standIns.accountSettings.addFlow("SN0083", "月包", 1024 * 1024, 256 * 1024, 1767225600);
        SettingByFlowActivity flow = Robolectric.buildActivity(SettingByFlowActivity.class).setup().get();

        // The content only turns visible once the flow reply has been handled, so waiting on it
        // orders the reads that follow.
        assertTrue(Screens.await(() -> flow.findViewById(R.id.ll_flow_content).getVisibility() == View.VISIBLE));
        assertEquals("256MB", text(flow, R.id.tv_flow_used));
        assertEquals("1024MB", text(flow, R.id.tv_flow_total));
        ListView plans = (ListView) flow.findViewById(R.id.list_flow_info);
        View row = plans.getAdapter().getView(0, null, plans);
        assertEquals("月包", ((TextView) row.findViewById(R.id.tv_flow_name)).getText().toString());
        assertEquals("768MB", ((TextView) row.findViewById(R.id.tv_flow_surplus)).getText().toString());
    }

    @Test
    public void flowPlanWithoutATotal() throws Exception {
        // With a zero total the page shows "0KB" rather than a value in MB.
        Screens.standIns.accountSettings.addFlow("SN0083", "月包", 0, 0, 1767225600);
        SettingByFlowActivity flow = Robolectric.buildActivity(SettingByFlowActivity.class).setup().get();

        assertTrue(Screens.await(() -> flow.findViewById(R.id.ll_flow_content).getVisibility() == View.VISIBLE));
        assertEquals("0KB", text(flow, R.id.tv_flow_total));
    }

    @Test
    public void refusedFlowRequestShowsNoPlans() throws Exception {
        Screens.standIns.accountSettings.addFlow("SN0083", "月包", 1024 * 1024, 256 * 1024, 1767225600);
        // Kicking PHONE before the page opens makes the flow request fail on the server side.
        Screens.standIns.server.kick(PHONE);
        SettingByFlowActivity flow = Robolectric.buildActivity(SettingByFlowActivity.class).setup().get();

        // A refused reply leaves flowList null.
        assertTrue(Screens.await(() -> flow.flowList == null));
        // A condition that is always true idles the main looper once more, so any UI update still
        // queued runs before the visibility check.
        Screens.await(() -> true);
        // The content group stays hidden when no plans came back.
        assertEquals(View.GONE, flow.findViewById(R.id.ll_flow_content).getVisibility());
    }

    @Test
    public void aboutPagesAndGuideReplay() throws Exception {
        SettingByAboutActivity about = Robolectric.buildActivity(SettingByAboutActivity.class).setup().get();
        click(about, R.id.ly_setting_about_help);
        // getNextStartedActivity also removes the recorded intent, so the later call after the
        // welcome tap returns the guide's intent rather than this one.
        Intent help = shadowOf(about).getNextStartedActivity();
        AboutWebviewActivity page = Robolectric.buildActivity(AboutWebviewActivity.class, help).setup().get();
        assertEquals("帮助中心", text(page, R.id.common_titlebar_tv_left));
        assertEquals("http://www.vendor.example/wap/components/meow_help.htm",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        click(about, R.id.ly_setting_about_welcome);
        Intent replay = shadowOf(about).getNextStartedActivity();
        // the guide as a replay, which closes without the login (StartFlowTest)
        assertEquals(StartActivity.class.getName(), replay.getComponent().getClassName());
        // The extra is read with a default of 0, so 1 proves the about screen set it explicitly.
        assertEquals(1, replay.getIntExtra("accessType", 0));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        SettingByAboutActivity about = Robolectric.buildActivity(SettingByAboutActivity.class).setup().get();
        click(about, R.id.ly_setting_about_opinion);
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The phone field is prefilled with the logged-in account.
        assertEquals(PHONE, text(opinion, R.id.et_opinion_phone));

        click(opinion, R.id.btn_opinion_submit);
        // Submitting with empty content only toasts; nothing is sent to the server.
        assertTrue(toasts("请填写评价内容"));

        type(opinion, R.id.et_opinion_content, "画面很清楚");
        click(opinion, R.id.btn_opinion_submit);
        assertTrue(toasts("提交成功"));
        // The content field is cleared after a successful submit.
        assertEquals("", text(opinion, R.id.et_opinion_content));
        // The first entry the server received; the earlier empty submit added none.
        NamedMessage received = Screens.standIns.accountSettings.feedback.get(0);
        assertEquals(PHONE, received.getName());
        assertEquals("画面很清楚", received.getContent());
        assertEquals(2, received.getMode());
    }
}
