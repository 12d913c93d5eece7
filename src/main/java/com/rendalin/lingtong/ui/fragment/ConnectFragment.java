/*
 * Shows whether the selected terminal can be connected and lets the user connect to it locally or
 * remotely, or wake it first. On each resume, the fragment registers event processors and a state
 * listener on ServiceHub. Their callbacks only post message codes through sendMessage to
 * MyHandler, and MyHandler calls the matching UI method. A connect click passes the identity check
 * and two Conditions checks, then doConnectTerm routes by the terminal's work state. Waking shares
 * the inherited progressDialog, the timer and the processor fields with the wake-up classes. When
 * a wake-up succeeds it calls connectDevice, and login state events end that progress.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.config.UserRequest;
import com.rendalin.lingtong.service.event.TermListChangeEvent;
import com.rendalin.lingtong.service.event.TermListRefreshEvent;
import com.rendalin.lingtong.service.result.WakeResult;
import com.rendalin.lingtong.service.user.UserState;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.ConnectTermActivity;
import com.rendalin.lingtong.ui.activity.LoginActivity;
import com.rendalin.lingtong.ui.activity.MainActivity;
import com.rendalin.lingtong.ui.activity.SettingByAboutActivity;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransListener;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;

import java.lang.ref.WeakReference;

//连接设备主页
public class ConnectFragment extends BaseFragment implements FragmentTransListener {
    /**
     * Codes placed in Message.what by sendMessage and by WakeUpProcess.onResponse, and read by the
     * switch in MyHandler.
     */
    private final static int WAKE_UP_TERM_SUCCESS = 1000;
    private final static int WAKE_UP_TERM_FAILED = 1001;
    private final static int LOGIN_TERM_SUCCEED = 1002;
    private final static int LOGIN_TERM_FAILED = 1003;
    private final static int REFRESH_UI = 1004;
    private final static int GO_OFFLINE = 1005;

    /**
     * 120 s, in milliseconds. It is used both as the UserRequest timeout and as the
     * ProgressDialogCountTimer length, so the service wait and the on-screen countdown have the
     * same length.
     */
    private final static long wakeUpTimeout = 120 * 1000;
    /**
     * Request code passed to startActivityForResult in selectTerm. onActivityResult hands every
     * result straight to super.
     */
    private final int TERM_LIST_RESULT = 100;

    /**
     * Injected by xUtils from fragment_connect. refreshView makes exactly one of the correct and
     * error layouts visible.
     */
    @ViewInject(R.id.connect_term_correct_layout)
    private LinearLayout connectCorrectLayout;
    @ViewInject(R.id.connect_term_error_layout)
    private LinearLayout connectErrorLayout;

    @ViewInject(R.id.main_top_menu_title)
    private TextView termName;//终端名字
    @ViewInject(R.id.wifi_connect)
    private ImageButton wifiConnect;  // 本地连接
    @ViewInject(R.id.network_connect)
    private TextView remoteConnect;

    @ViewInject(R.id.connect_line)
    private View line;
    @ViewInject(R.id.remote_connect_layout)
    private LinearLayout remoteConnectLayout;

    @ViewInject(R.id.connect_term_error_pop_view)
    private TextView conErrorPopTextView;

    /**
     * Created by the WakeUpProcess constructor. resetTimer clears it, and the timer's onFinish
     * reads processor to stop a late wake response from being posted.
     */
    private ProgressDialogCountTimer timer;
    private WakeUpProcess processor;
    /**
     * Created with the fragment, so the no-argument Handler binds to the Looper of the thread that
     * constructs the fragment.
     */
    private MyHandler myHandler = new MyHandler(this);


    /**
     * Holds the fragment weakly, so a queued message does not keep a discarded fragment reachable.
     * If the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ConnectFragment> fragmentReference;

        public MyHandler(ConnectFragment fragment) {
            fragmentReference = new WeakReference<ConnectFragment>(fragment);
        }

        /**
         * Each known code calls one fragment method. Code 10000 expects a String in msg.obj, and
         * any code not listed is ignored.
         */
        public void handleMessage(Message msg) {
            ConnectFragment fragment = fragmentReference.get();
            if (null != fragment) {
                switch (msg.what) {
                    case 10000://提示信息
                        fragment.showToast((String) msg.obj);
                        break;
                    case WAKE_UP_TERM_SUCCESS:
                        fragment.wakeUpTermSuccess();
                        break;
                    case WAKE_UP_TERM_FAILED:
                        fragment.wakeUpTermFailed();
                        break;
                    case LOGIN_TERM_FAILED:
                        fragment.loginTermFailed();
                        break;
                    case LOGIN_TERM_SUCCEED:
                        fragment.loginTermSuccess();
                        break;
                    case REFRESH_UI:
                        fragment.refreshView();
                        break;
                    case GO_OFFLINE:
                        fragment.termOffline();
                        break;
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_connect, container, false);
    }

    @Override
    public void initView(View root) {

    }

    /**
     * Changes nothing while the user state is null or UNKNOWN, so both layouts keep their previous
     * visibility. A missing selected term or work state 0 shows the error layout, and any other
     * state shows the correct layout.
     */
    private void refreshView() {
        UserState userIdentity = ServiceHub.getInstance().getUserState();
        if (null != userIdentity && userIdentity != UserState.UNKNOWN) {
            DeviceStatus selectTerm = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
            if (null == selectTerm || selectTerm.getWorkState() == 0) {
                refreshConnectErrorView();
            } else {
                refreshConnectCorrectView();
            }
        }
    }

    /**
     * With no selected term, both connect buttons are disabled and the title is cleared. Otherwise
     * the title shows the terminal's wifi name.
     */
    private void refreshConnectCorrectView() {
        connectCorrectLayout.setVisibility(View.VISIBLE);
        connectErrorLayout.setVisibility(View.GONE);

        DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
        if (null == termInfo) {
            wifiConnect.setEnabled(false);
            remoteConnect.setEnabled(false);
            termName.setText("");
        } else {
            //当前从wifi网络中搜索 并可以连接的终端
            boolean isWifiConnect = termInfo.isWifi();
            //连接方式
            wifiConnect.setEnabled(isWifiConnect);
            // Exactly one connect button is enabled. For example, isWifi true enables the local
            // button and disables the remote one.
            remoteConnect.setEnabled(!isWifiConnect);
            //终端名称
            termName.setText(termInfo.getWifiName());

            //不支持穿透连接
            // This version's bind list carries no terminal type, so no terminal is of the POPULAR variety.
            boolean isPopularTerm = false;
            // isPopularTerm is fixed at false, so the remote layout and the divider line are
            // always made visible here.
            remoteConnectLayout.setVisibility(isPopularTerm ? View.GONE : View.VISIBLE);
            line.setVisibility(isPopularTerm ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Besides switching the layouts, this rebuilds the hint text each time. Only its second step
     * opens the system Wi-Fi settings.
     */
    private void refreshConnectErrorView() {
        connectCorrectLayout.setVisibility(View.GONE);
        connectErrorLayout.setVisibility(View.VISIBLE);

        DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
        termName.setText(null == termInfo ? "" : termInfo.getWifiName());
        conErrorPopTextView.setText("");
        // The three spans cover only the second string. For example, if step one is 10 characters
        // long and step two is 8, each span runs from 10 to 18, so only step two is colored,
        // underlined and clickable.
        String stepHint1 = getResources().getString(R.string.connect_pop_hint_step_one);
        String stepHint2 = getResources().getString(R.string.connect_pop_hint_step_two);
        String stepHint = stepHint1 + stepHint2;
        SpannableString spannableString = new SpannableString(stepHint);

        // 设置部分字体颜色
        ForegroundColorSpan fontColor = new ForegroundColorSpan(getResources().getColor(R.color.blue_normal));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
        // span.
        spannableString.setSpan(fontColor, stepHint1.length(), stepHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置部分字体下划线
        UnderlineSpan sp = new UnderlineSpan();
        spannableString.setSpan(sp, stepHint1.length(), stepHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, stepHint1.length(), stepHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The earlier setText("") is needed because append adds to the existing text, and each
        // refresh would otherwise repeat the hint.
        conErrorPopTextView.append(spannableString);

        // 设置部分文字点击事件的一句话：
        conErrorPopTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called on every onResume. onDestroy unregisters the two event classes.
     */
    private void registerProcessor() {
        registerTermConnectProcessor();
        registerTermListChangedProcessor();
        registerTermStatusChangedProcessor();
    }

    private void registerTermListChangedProcessor() {
        // handle only posts REFRESH_UI, so refreshView runs on MyHandler's looper instead of the
        // caller's thread.
        ServiceHub.getInstance().registerProcessor(TermListChangeEvent.class, new EventProcessor() {
            public Class<? extends Message2> getEventClass() {
                return TermListChangeEvent.class;
            }

            public void handle(Message2 event) {
                sendMessage(REFRESH_UI, false);
            }
        });
    }

    private void registerTermStatusChangedProcessor() {
        ServiceHub.getInstance().registerProcessor(TermListRefreshEvent.class, new EventProcessor() {
            public Class<? extends Message2> getEventClass() {
                return TermListRefreshEvent.class;
            }

            public void handle(Message2 event) {
                sendMessage(REFRESH_UI, false);
            }
        });
    }

    private void registerTermConnectProcessor() {
        // Maps LOGIN_SUCCEED, LOGIN_REJECT, LOGIN_NO_RSP and GO_OFFLINE to handler codes with no
        // payload. Every other StateEvent is ignored.
        ServiceHub.getInstance().addListener(new StateListener() {
            public void onEvent(StateEvent event) {
                if (event == StateEvent.LOGIN_SUCCEED) {
                    sendMessage(LOGIN_TERM_SUCCEED, null);
                } else if (event == StateEvent.LOGIN_REJECT ||
                        event == StateEvent.LOGIN_NO_RSP) {
                    sendMessage(LOGIN_TERM_FAILED, null);
                } else if (event == StateEvent.GO_OFFLINE) {
                    sendMessage(GO_OFFLINE, null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册相关处理器
        registerProcessor();
        // Refreshes at once so the view matches the current state without waiting for a list
        // event.
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        ServiceHub.getInstance().unregisterProcessor(TermListChangeEvent.class);
        ServiceHub.getInstance().unregisterProcessor(TermListRefreshEvent.class);
        ServiceHub.getInstance().addListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * xUtils routes clicks on these four view ids to this method.
     */
    @OnClick({R.id.main_top_menu_text_operation, R.id.wifi_connect, R.id.network_connect, R.id.connect_course})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_top_menu_text_operation//选择终端
                    :
                selectTerm();
                break;
            case R.id.wifi_connect:
                connectTerm(true);
                break;
            case R.id.network_connect:
                connectTerm(false);
                break;
            case R.id.connect_course:
                checkConnectCourse();
                break;
            default:
                break;
        }
    }

    /**
     * Sends an unknown user to the login screen and any other user to SettingByAboutActivity.
     */
    private void checkConnectCourse() {
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SettingByAboutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The dialog is built with the application context. Its confirm button opens MainActivity, and
     * it has no cancel button.
     */
    public void termOffline() {
        DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.term_offline_hint),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                }, null, null);
    }

    /**
     * resetTimer cancels the countdown, so its onFinish does not show a second failure toast after
     * this one.
     */
    private void wakeUpTermFailed() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
        resetTimer();

        showToast(getResources().getString(R.string.wake_up_term_failed));
    }

    /**
     * The confirm button only dismisses the dialog through cancelListener, which leaves the user
     * on this screen.
     */
    public void loginTermFailed() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        DialogHelper.showConfirmWithContext(getActivity(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.connect_term_failed),
                getResources().getString(R.string.ensure_hint),
                cancelListener, null, null);
    }

    public void loginTermSuccess() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(getActivity(), ConnectTermActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the wake countdown before connectDevice shows its own progress. Otherwise later ticks
     * could rewrite the progress message, and onFinish would dismiss it and toast a failure after
     * the wake-up succeeded.
     */
    private void wakeUpTermSuccess() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
        resetTimer();
        connectDevice();
    }

    private void selectTerm() {
        if (checkIdentityIsUnknow()) {
            //用户身份未知则跳转到登录页面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            //否则跳转到终端列表页面
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivityForResult(intent, TERM_LIST_RESULT);
        }
    }

    /**
     * An unknown identity goes to login. Otherwise noAccountResult must allow the connection
     * before doConnectTerm applies the second check, termStateResult.
     */
    private void connectTerm(boolean isWifi) {
        if (checkIdentityIsUnknow()) {
            //用户身份未知则跳转到登录页面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            ConditionResult authority = Conditions.getInstance().noAccountResult();
            if (null != authority && authority.isAllowed())
                doConnectTerm();
            else
                ToastUtil.showShort(authority.getReason());
        }
    }

    private void doConnectTerm() {
        ConditionResult authority = Conditions.getInstance().termStateResult();
        if (!authority.isAllowed()) {
            showToast(authority.getReason());
        } else {
            DeviceStatus curTerm = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
            if (null != curTerm) {
                // Does nothing when no term is selected. Work state 1 asks before waking and 5
                // wakes without asking; 2 and 3 connect at once; 4 only shows a notice; 6 asks and
                // then connects. Any other state shows a warning with the raw number.
                switch (curTerm.getWorkState()) {
                    default:
                        defaultWorkStateErrorWarning(curTerm.getWorkState());
                        break;
                    case 1://提示后唤醒终端
                        wakeUpTerm(curTerm);
                        break;
                    case 2://连接终端
                    case 3://连接终端
                        connectDevice();
                        break;
                    case 4://休眠
                        sleepDevice();
                        break;
                    case 5://唤醒终端
                        startUpDevice(curTerm);
                        break;
                    case 6://连接巡航终端
                        connectCruiseDevice();
                        break;
                }
            }
        }
    }

    /**
     * The state is appended to the message text. For example, work state 7 gives the warning text
     * followed by "7".
     */
    private void defaultWorkStateErrorWarning(int workState) {
        DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.workstate_error_warning) + workState,
                getResources().getString(R.string.ensure_hint),
                cancelListener, null, null);
    }

    private void sleepDevice() {
        //终端休眠提示
        DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.going_to_sleep),
                getResources().getString(R.string.ensure_hint),
                cancelListener, null, null);
    }

    /**
     * Sends the same request as the confirm button in wakeUpTerm, without the dialog. Building
     * WakeUpProcess first shows the progress and starts the timer, and only then is waitTermState
     * called.
     */
    private void startUpDevice(DeviceStatus sleepTerm) {
        //终端休眠转为开机连接
        processor = new WakeUpProcess(sleepTerm);
        UserRequest param = new UserRequest();
        param.setTimeout(wakeUpTimeout);
        param.setName(sleepTerm.getUserName());
        ServiceHub.getInstance().waitTermState(param, processor);
    }

    private void connectCruiseDevice() {
        //终端巡航连接提示
        DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.term_cruise_hint),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectDevice();
                    }
                }, getResources().getString(R.string.cancel), cancelListener);
    }

    /**
     * Shared by several warning dialogs. It closes them through DialogHelper and does nothing
     * else.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismissDialog();
        }
    };

    public void wakeUpTerm(final DeviceStatus sleepTerm) {
        DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.wake_up_term_hint),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processor = new WakeUpProcess(sleepTerm);
                        UserRequest param = new UserRequest();
                        param.setTimeout(wakeUpTimeout);
                        param.setName(sleepTerm.getUserName());
                        ServiceHub.getInstance().waitTermState(param, processor);
                    }
                }, getResources().getString(R.string.cancel), cancelListener);
    }

    /**
     * The connection result does not come back here. It arrives as LOGIN_SUCCEED, LOGIN_REJECT or
     * LOGIN_NO_RSP through the listener registered in registerTermConnectProcessor, whose handlers
     * dismiss this progress.
     */
    private void connectDevice() {
        showProgress(getResources().getString(R.string.connect_term_hint), getActivity());
        ServiceHub.getInstance().getConnection();
    }

    /**
     * Waits for the wake result and also acts as the cancel listener of the progress dialog. The
     * cancelled flag is set by a user cancel or by the timer's onFinish, and after that a late
     * response posts nothing.
     */
    class WakeUpProcess implements ResponseListener, DialogInterface.OnCancelListener {
        private boolean cancelled = false;
        private DeviceStatus termInfo = null;

        public WakeUpProcess(DeviceStatus termInfo) {
            this.termInfo = termInfo;
            String wakeStep = getResources().getString(R.string.wake_up_step_one);
            showProgress(wakeStep, getActivity());
            // Relies on showProgress having set progressDialog, so that cancelling the progress
            // reaches onCancel.
            progressDialog.setOnCancelListener(this);
            // Replaces the shared timer field with a ticker that fires once a second. resetTimer
            // and the handler's success and failure paths cancel it.
            timer = new ProgressDialogCountTimer(wakeUpTimeout, 1000);
            timer.start();
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        public void onResponse(BaseResponse serviceResult) {
            // Reads the selected term again instead of using the one passed in. If none is
            // selected, no message is sent, and the progress stays until the timer finishes or the
            // user cancels.
            termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
            if (!isCancelled() && null != termInfo) {
                Message msg = myHandler.obtainMessage();
                WakeResult result = (WakeResult) serviceResult;
                // 0 和 2 视为唤醒成功
                if (result.getCode() == 0 || result.getCode() == 2) {
                    msg.what = WAKE_UP_TERM_SUCCESS;
                    msg.obj = termInfo;
                } else {
                    msg.what = WAKE_UP_TERM_FAILED;
                }
                // Delivered through MyHandler, so the dialog and timer are handled on the
                // handler's looper.
                msg.sendToTarget();
            }
        }

        /**
         * Setting the flag keeps a response that arrives after the user cancels from posting.
         * Resetting the timer stops its later ticks and the onFinish toast.
         */
        public void onCancel(DialogInterface dialog) {
            setCancelled(true);
            resetTimer();
        }
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    public void resetTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The step texts are keyed to elapsed seconds. With the 120000 ms timeout, timeoutSeconds here
     * is 120, so the texts switch at 115, 95 and 80 seconds left, which is 5, 25 and 40 seconds
     * in. Each switch needs a tick whose integer second equals that value exactly.
     */
    class ProgressDialogCountTimer extends CountDownTimer {
        /**
         * Whole seconds of the full countdown. onTick compares the seconds left against it.
         */
        private long timeoutSeconds = 0;

        public ProgressDialogCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeoutSeconds = millisInFuture / 1000;
        }

        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 114999 ms left counts as 114 seconds.
            long sec = millisUntilFinished / 1000;
            if (sec == (timeoutSeconds - 5))
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_two));
            else if (sec == (timeoutSeconds - 25))
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_three));
            else if (sec == (timeoutSeconds - 40))
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_four));
        }

        /**
         * Marks the processor cancelled, so a wake response that arrives after the timeout posts
         * nothing, and then closes the progress.
         */
        public void onFinish() {
            ToastUtil.showShort(getResources().getString(R.string.wake_up_failed));
            processor.setCancelled(true);
            if (null != progressDialog)
                progressDialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void transferEvent(FragmentTransEvent event) {
        if (event.getTransEvent() == FragmentTransEvent.TransEvent.SELEC_TERM) {
            //判断用户是否有效
            UserState identity = ServiceHub.getInstance().getUserState();
            if (identity != UserState.UNKNOWN) {
                //绑定终端的个数
                if (ServiceHub.getInstance().getTermList().size() == 0) {
                    //如果个数为0 则跳转到终端指引页
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                } else if (ServiceHub.getInstance().getTermList().size() == 1) {
                    //如果个数为1 则判断改终端是否为我绑定
                    DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
                    if (null != termInfo && termInfo.getBindState() != DeviceStatus.BindState.BIND_BY_YOU) {
                        //跳转到终端指引页
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    //跳转到我的终端列表页
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 用户身份
     */
    private boolean checkIdentityIsUnknow() {
        UserState identity = ServiceHub.getInstance().getUserState();
        return identity == UserState.UNKNOWN;
    }

    /**
     * The single path from service callbacks to MyHandler. obj carries the payload, such as the
     * text for code 10000; the callbacks in this class pass null or false.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
