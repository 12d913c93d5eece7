/*
 * Shows the live picture of the selected terminal on a SurfaceView and gives the controls for it:
 * a swipeable panel for photo, video and push-to-talk, camera turning, record and settings
 * screens, and the terminal's current address. Service callbacks and event processors run off the
 * UI thread, so each one posts a code through sendMessage to MyHandler, which calls the matching
 * UI method on the activity. onResume rebuilds the view state, registers the event processors,
 * queries the terminal's parameters, starts the location polling thread and starts the preview;
 * onPause stops the stream and the polling loop; onStop removes two processors; onDestroy closes
 * the connection and releases the wake lock taken in initView. Fields such as isRecAudioOpen,
 * isSnapVideoWorking and isCanGetLocation are shared between these callbacks and the UI handlers.
 * Confirm dialogs for switching, disconnecting and going offline end the activity with finish().
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.ConditionFlag;
import com.torneto.service.service.event.MicrophoneStateEvent;
import com.rendalin.lingtong.service.event.TermRoleEvent;
import com.rendalin.lingtong.service.event.EmptyEvent;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.service.config.VideoRequest;
import com.rendalin.lingtong.service.config.PreviewRequest;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.result.LocationResult;
import com.rendalin.lingtong.service.result.ParamResult;
import com.rendalin.lingtong.service.result.AckB;
import com.rendalin.lingtong.service.result.SubAckA;
import com.rendalin.lingtong.service.result.SubAckB;
import com.rendalin.lingtong.service.result.AckC;
import com.rendalin.lingtong.util.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.introduce.IntroduceManager;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ScreenOrientationUtil;
import com.rendalin.lingtong.ui.util.TimerUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.CenterRadioButton;
import com.rendalin.lingtong.ui.view.ScrollLayout;
import com.rendalin.lingtong.ui.view.SyncTermTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout comes from the ContentView annotation, and every ViewInject field is bound by xUtils.
 * onConfigurationChanged runs ViewUtils.inject again before it calls onResume.
 */
@ContentView(R.layout.activity_connect_term)
public class ConnectTermActivity extends BaseActivity{

    @ViewInject(R.id.main_surfaceview)
    private SurfaceView surfaceView;

    @ViewInject(R.id.main_radiogroup)
    private RadioGroup operationRadioGroup;	//底部操作菜单

    @ViewInject(R.id.drive_video)
    private CenterRadioButton driveVideo;	//驾驶记录
    @ViewInject(R.id.drive_event)
    private CenterRadioButton driveEvent;	//行车事件

    @ViewInject(R.id.take_voice)
    private RadioButton takeVoiceRBtn;		//对讲

    @ViewInject(R.id.main_top_menu_view_operation)
    private TextView disconnectTerm;		//断开连接

    @ViewInject(R.id.main_top_menu_text_operation)
    private TextView changeTerm;			//切换终端

    @ViewInject(R.id.count_down_timer)
    private TextView snapVideoTimer; 		//录屏时调用的view
    /**
     * Set true in snapVideoStart and false in snapVideoFinish, snapVideoError and
     * SnapCountDownTimer; while it is true, takeVideo and checkRecord only show the "working"
     * toast.
     */
    private boolean isSnapVideoWorking = false;

    @ViewInject(R.id.take_operation_layout)
    private LinearLayout takeOperationLayout;

    @ViewInject(R.id.button_take_photo)
    private ImageView takePhotoBtn;			//拍照按钮
    @ViewInject(R.id.button_take_video)
    private ImageView takeVideoBtn;			//录像按钮
    @ViewInject(R.id.layout_take_voice)
    private LinearLayout takeVoiceLayout;

    @ViewInject(R.id.button_take_voice)
    private ImageView takeVoiceBtn;			//对讲按钮

    @ViewInject(R.id.introduce_term)
    private RelativeLayout introduceTerm;

    @ViewInject(R.id.night_vision_manager)
    private TextView nightVisionStatus;		//夜视状态

    @ViewInject(R.id.main_top_menu_title)
    private TextView termName;

    @ViewInject(R.id.connect_type)
    private TextView connectType; //连接类型

    @ViewInject(R.id.main_scrolllayout)
    private ScrollLayout scrollLayout;

    /**
     * Passed to the TimerUtil constructor in initTimerUtil, and shown as the starting value in the
     * countdown_original text by snapVideoStart.
     */
    private static final int TIMER_INIT_NUMBER = 10;

    /**
     * Values for Message.what, each routed by MyHandler to one UI method. Together with
     * GO_OFFLINE, GET_TERM_LOCATION_ERROR and REFRESH_REC_AUDIO_STATUS they run from 1000 to 1014.
     * doSyncTermTime sends the literal 10000, which the handler shows as a toast.
     */
    private static final int MODIFY_REC_AUDIO_SUCCESS = 1003;
    private static final int MODIFY_REC_AUDIO_FAILED = 1004;
    private static final int REFRESH_TERM_FAULT_TFCARD = 1005;
    private static final int SHOW_INTRODUCE_TERM = 1006;
    private static final int SNAP_VIDEO_ERROR = 1007;
    private static final int SNAP_VIDEO_START = 1008;
    private static final int SNAP_VIDEO_ONTICK = 1009;
    private static final int SNAP_VIDEO_FINISH = 1010;
    private static final int TERM_NEED_SYNC_TIME = 1011;
    private static final int NIGHT_VISION_STATUS = 1012;
    private static final int SNAP_PHOTO_RESULT = 1013;
    private static final int MICROPHONE_STATE_CHANGED = 1014;

    /**
     * Milliseconds slept between two location requests in the startLocationTimer loop.
     */
    private static final int GET_LOCATION_SLEEP_TIME = 10000;// 获取位置间隔时间
    private static final int REFRESH_REC_AUDIO_STATUS = 1002;
    private static final int GET_TERM_LOCATION_ERROR = 1001;
    /**
     * Screen indexes inside scrollLayout, in order photo, video, voice. getRadioButton maps them
     * to radio button ids. In WiFi mode takeVoiceLayout is removed, so index 2 has no page.
     */
    private static final int SHOW_TAKE_PHOTO = 0;
    private static final int SHOW_TAKE_VIDEO = 1;
    private static final int SHOW_TAKE_VOICE = 2;
    /**
     * Milliseconds a finger must stay on the surface before LongPressCheckTask runs instead of the
     * tap request.
     */
    private static final int LONE_PRESS_DELAY = 2000;// 长按相隔时间
    private static final int GO_OFFLINE = 1000;
    /**
     * Sent unchanged as the start time of the AlarmRequest in cameraTurn; left uses the first
     * value and right the second.
     */
    private static final long DEFAULT_CAMERA_MOVE_DEGREE_LEFT = 1045;
    private static final long DEFAULT_CAMERA_MOVE_DEGREE_RIGHT = 45;

    /**
     * Created once in initView with TIMER_INIT_NUMBER and a myTimerProcessor.
     * serviceResultProcessor starts it when a video snap is acknowledged.
     */
    private TimerUtil timerUtil;

    @ViewInject(R.id.tfcard_fault)
    private ImageView termFaultTFcard;  //提示TF卡出错
    private AnimationDrawable speakAnimation;
    private AnimationDrawable termFaultTFcardAnimation;

    @ViewInject(R.id.term_location)
    private TextView termAddress; //当前景象地址

    @ViewInject(R.id.term_voice)
    private TextView termVoice; //录像时声音

    /**
     * Bounds of termVoice's left compound drawable, captured in refreshView. refreshRecAudioStatus
     * gives the swapped icon these bounds so it takes the same space.
     */
    private Rect termVioceRect;

    /**
     * Built during construction, so it posts to the thread that creates the activity. Every
     * background callback reaches the views only through this handler.
     */
    private MyHandler myHandler = new MyHandler(this);

    private ScreenOrientationUtil screenOrientation;

    /**
     * 是否横屏
     */
    private boolean isLand;
    /**
     * Replaced each time getNightVisionInfo gets a parameter response.
     */
    private com.rendalin.lingtong.service.result.DeviceStatus terminalInfo; // 终端相关参数

    /**
     * Acquired in initView through setLockPatternEnabled(false) and released in onDestroy through
     * setLockPatternEnabled(true).
     */
    private PowerManager.WakeLock wakeLock;// 电源锁

    /**
     * Guards longPressCheckTask and longPressCheckSchedule, which the UI touch handler and the
     * Timer thread running LongPressCheckTask both change.
     */
    private Object longPressCheckSync = new Object();
    private TimerTask longPressCheckTask;
    private Timer longPressCheckTimer;
    /**
     * Set true on ACTION_DOWN. LongPressCheckTask clears it when it fires, and ACTION_UP sends the
     * tap request only while it is still true, so a press held past LONE_PRESS_DELAY does not also
     * count as a tap.
     */
    private boolean longPressCheckSchedule;

    /**
     * Created in initView. getTermCurLocation sets a new MyLocationListenner on it before each
     * reverse geocode, and the result fills termAddress.
     */
    private GeoCoder mSearch;// 转换地址的接口
    /**
     * Written by the getRecAudioStatus callback, by a successful setAcceptRecAudio callback and by
     * refreshMicrophoneState. It chooses the termVoice icon and the next request sent by
     * setAcceptRecAudio.
     */
    private boolean isRecAudioOpen = false;  //录像时是否开启声音

    /**
     * Loop condition of the location thread. startLocationTimer sets it; stopLocationTimer and
     * resetLocationTimer clear it.
     */
    private boolean isCanGetLocation = true;  // 是否能获取位置
    /**
     * Volatile so that a running loop sees at once when startLocationTimer has replaced it with a
     * newer thread.
     */
    private volatile Thread locationThread;  // 当前的位置监测线程

    private IntroduceManager introduceManager;

    /**
     * showIntroduceTerm waits on this monitor until the introduce_term click in onClick notifies
     * it.
     */
    private Object introduceLock = new Object();// 介绍锁

    /**
     * One-time setup: geocoder, orientation helper, introduce manager and countdown timer, then
     * the wake lock that keeps the screen on until onDestroy.
     */
    @Override
    public void initView() {
        mSearch = GeoCoder.newInstance();
        screenOrientation = ScreenOrientationUtil.getInstance();

        introduceManager = IntroduceManager.getInstance();
        initTimerUtil();

        // 取消锁屏等操作
        setLockPatternEnabled(false);
    }

    /**
     * Runs on every onResume. deRegisterProcessor in onStop removes the fault and initialization
     * processors.
     */
    private void registerProcessor() {
        registerTermInitializationProcessor();// 注册终端需要初始化的事件处理器
        registerTermFaultEvent();// 注册终端设备出错信息
        registerIntroduceProcessor();
        registerMicrophoneStateEvent();// 注册对讲监听事件
    }

    /**
     * 取消映射函数
     */
    private void deRegisterProcessor() {
        ServiceHub.getInstance().unregisterProcessor(TermRoleEvent.class);
        ServiceHub.getInstance().unregisterProcessor(EmptyEvent.class);
    }

    /**
     * 初始化view
     */
    private void refreshView() {
        // Reads the selected terminal twice. If it is null, GO_OFFLINE is queued and then finish()
        // is called, so the offline dialog and the finish both happen; otherwise isWifi chooses
        // the WiFi or the remote layout.
        boolean isWifiConnect = false;

        DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager()
                .getSelectedTerm();
        if (termInfo == null) {
            sendMessage(GO_OFFLINE, null);
        } else {
            isWifiConnect = termInfo.isWifi();
        }

        // isLand is also checked by resetLocationTimer and the reverse geocode listener, which
        // change termAddress only in portrait.
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DeviceStatus term = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
        if (term == null) {
            finish();
        } else {
            // With WiFi the record and event buttons are visible in portrait and the talk controls
            // are hidden. With a remote link the opposite holds: the talk button and talk page
            // show and the record buttons are gone.
            connectType.setText(isWifiConnect ? getResources().getString(R.string.wifi_connect) : getResources().getString(R.string.remote_connect));
            if(!isLand){
                driveVideo.setVisibility(isWifiConnect ? View.VISIBLE:View.GONE);
                driveEvent.setVisibility(isWifiConnect ? View.VISIBLE:View.GONE);
                termName.setText(termInfo == null ? "" : termInfo.getWifiName());
            }
            takeVoiceLayout.setVisibility(isWifiConnect ? View.GONE : View.VISIBLE);
            takeVoiceRBtn.setVisibility(!isWifiConnect ? View.VISIBLE:View.GONE);
            // A new touch listener is set and speakAnimation is read again on every resume.
            // termStatusWithSpeak and termStatusWithListen drive that animation.
            takeVoiceBtn.setOnTouchListener(new PressToSpeakListen());
            speakAnimation = (AnimationDrawable) takeVoiceBtn
                    .getDrawable();

            if(isWifiConnect){
                // With WiFi the talk page is taken out of the scroll layout, leaving only the
                // photo and video screens to swipe between.
                scrollLayout.removeView(takeVoiceLayout);
            }

            //终端故障
            termFaultTFcardAnimation = (AnimationDrawable) termFaultTFcard
                    .getBackground();

            // The address line is shown only when checkConnectAnyTerm passes. INVISIBLE keeps its
            // space in the layout.
            ConditionFlag addressAuth = Conditions.getInstance().checkConnectAnyTerm();
            termAddress.setVisibility(addressAuth.isPassed() ? View.VISIBLE : View.INVISIBLE);

            // 获取画面中的音量状态
            Drawable[] drawables = termVoice.getCompoundDrawables();// 获得控件的四个图片
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon.
            // Its bounds are kept for refreshRecAudioStatus, or null when there is no left icon.
            Drawable left = drawables[0];
            termVioceRect = left != null ? left.getBounds() : null;
        }
    }

    /**
     * 初始化操作界面
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initOperationView() {
        // Keeps the bottom radio group in step with the page the user swipes to. When the layout
        // reports a reset, termStatusWithListen stops any talk and resumes orientation tracking.
        scrollLayout.setMoveEventListenter(new ScrollLayout.MoveEventListenter() {
            @Override
            public void moveRight(int whichScreen) {
                // getRadioButton returns -1 for an index it does not know, and
                // RadioGroup.check(-1) clears the selection.
                operationRadioGroup.check(getRadioButton(whichScreen));
            }

            @Override
            public void moveLeft(int whichScreen) {
                operationRadioGroup.check(getRadioButton(whichScreen));
            }

            @Override
            public void moveReset() {
                termStatusWithListen();
            }

        });
    }

    // 初始化长按功能
    private void initLongPress(boolean isLand) {
        // onResume runs this on every resume and configuration change, so the previous Timer and
        // its thread are cancelled before a new one is made.
        if (longPressCheckTimer != null) {
            longPressCheckTimer.cancel();
        }
        longPressCheckTimer = new Timer();
        longPressCheckSchedule = false;
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A DOWN cancels any pending task under the lock and schedules a new
                // LongPressCheckTask after LONE_PRESS_DELAY; the UP that follows decides between
                // tap and long press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    synchronized (longPressCheckSync) {
                        if (longPressCheckTask != null) {
                            longPressCheckTask.cancel();
                        }

                        longPressCheckTask = new LongPressCheckTask();
                        longPressCheckTimer.schedule(longPressCheckTask, LONE_PRESS_DELAY);
                        longPressCheckSchedule = true;
                    }

                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    synchronized (longPressCheckSync) {
                        if(longPressCheckTask != null){
                            longPressCheckTask.cancel();
                        }

                        if(longPressCheckSchedule){
                            longPressCheckSchedule = false;
                            Logger.info("short press");

                            float x = event.getX();
                            float y = event.getY();

                            int w = surfaceView.getWidth();
                            int h = surfaceView.getHeight();
                            // Maps the touch point from surface pixels onto a 320 by 240 grid. On
                            // a 1080 by 720 surface, a tap at (540, 360) gives stdX = 320*540/1080
                            // = 160 and stdY = 240*360/720 = 120.
                            int stdX = (int) (320 * x / w);
                            int stdY = (int) (240 * y / h);

                            // The tap request uses level 0 and mode 2, and carries the grid point
                            // in the start and end time fields. The reply is only logged.
                            AlarmRequest param = new AlarmRequest();
                            param.setLevel((byte) 0);
                            param.setStartTime(stdX);
                            param.setEndTime(stdY);
                            param.setMode((byte) 2);
                            ServiceHub.getInstance().getSync(param, new ResponseListener() {
                                @Override
                                public void onResponse(BaseResponse serviceResult) {
                                    Logger.info("rotate result:%s", serviceResult.getDescription());
                                }
                            });
                        }
                    }

                    // performClick is called once per released touch, because returning true
                    // consumes every event before a normal click could be detected.
                    v.performClick();
                }
                return true;
            }
        });// end setOnTouchListener
    }

    // 注册显示引导事件处理器
    private void registerIntroduceProcessor() {
        // Gives IntroduceManager its answers: the connect and bind guides are always allowed, and
        // the terminal guide is shown here and blocks its caller until dismissed.
        introduceManager
                .setIntroduceListener(new IntroduceManager.IntroduceListener() {

                    @Override
                    public boolean showIntroduceTerm() {
                        // Queues SHOW_INTRODUCE_TERM to show the overlay, then parks the calling
                        // thread on introduceLock until the introduce_term click calls notify. It
                        // returns false once woken, or after an interrupt.
                        sendMessage(SHOW_INTRODUCE_TERM, null);

                        synchronized (introduceLock) {
                            try {
                                introduceLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean showIntroduceConnect() {
                        return true;
                    }

                    @Override
                    public boolean showIntroduceBind() {
                        return true;// 显示绑定引导
                    }
                });
    }

    // 终端需要初始化
    private void registerTermInitializationProcessor() {
        // An EmptyEvent from the service becomes TERM_NEED_SYNC_TIME, which makes MyHandler build
        // the time-sync dialog on its thread. onStop removes this processor.
        ServiceHub.getInstance()
                .registerProcessor(
                        EmptyEvent.class,
                        new EventProcessor() {

                            @Override
                            public void handle(Message2 event) {
                                sendMessage(TERM_NEED_SYNC_TIME, null);
                            }

                            @Override
                            public Class<? extends Message2> getEventClass() {
                                return EmptyEvent.class;
                            }
                        });

    }

    /**
     * 注册终端设备出错信息
     */
    private void registerTermFaultEvent() {
        ServiceHub.getInstance().registerProcessor(
                TermRoleEvent.class, new EventProcessor() {

                    @Override
                    public void handle(Message2 event) {
                        // Only TF card faults are handled. isHappened is boxed into msg.obj, and
                        // MyHandler unboxes it into refreshTermFaultTFCard, which shows or hides
                        // the blinking icon.
                        TermRoleEvent resultEvent = (TermRoleEvent) event;
                        FaultType fault = resultEvent.getFaultType();

                        switch (fault) {
                            case TF_CARD:
                                Message msg = myHandler.obtainMessage();
                                msg.what = REFRESH_TERM_FAULT_TFCARD;
                                msg.obj = resultEvent.isHappened();
                                msg.sendToTarget();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public Class<? extends Message2> getEventClass() {
                        return TermRoleEvent.class;
                    }
                });
    }

    /**
     * 注册对讲监听事件
     */
    private void registerMicrophoneStateEvent() {
        ServiceHub.getInstance().registerProcessor(
                MicrophoneStateEvent.class, new EventProcessor() {
                    @Override
                    public void handle(Message2 event) {
                        // The open flag is boxed into msg.obj and unboxed by
                        // refreshMicrophoneState, which sets both isRecAudioOpen and the termVoice
                        // background.
                        MicrophoneStateEvent result = (MicrophoneStateEvent) event;
                        sendMessage(MICROPHONE_STATE_CHANGED, result.isOpen());
                    }

                    @Override
                    public Class<? extends Message2> getEventClass() {
                        return MicrophoneStateEvent.class;
                    }
                });
    }

    /**
     * xUtils binds this one method to every listed id; each id leads to exactly one action, and
     * any other id does nothing.
     */
    @OnClick({R.id.main_top_menu_text_operation, R.id.main_top_menu_view_operation,
            R.id.drive_video, R.id.drive_event, R.id.snap_photo, R.id.setting,
            R.id.change_scrren_status, R.id.term_voice, R.id.take_voice, R.id.take_video,
            R.id.take_photo, R.id.button_take_photo, R.id.button_take_video,
            R.id.camera_turn_left, R.id.camera_turn_reset, R.id.camera_turn_right,
            R.id.introduce_term, R.id.night_vision_manager})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_top_menu_text_operation:
                changeTerm();// 切换终端
                break;
            case R.id.main_top_menu_view_operation:
                disconnectTerm();// 断开终端连接
                break;
            case R.id.drive_video:// 查看录像记录
                checkRecord(false);
                break;
            case R.id.drive_event:// 查找事件记录
                checkRecord(true);
                break;
            case R.id.snap_photo:// 查看截屏照片
                checkSnapPhoto();
                break;
            case R.id.setting:// 终端参数设置
                checkTermSetting();
                break;
            case R.id.change_scrren_status:// 切换设备是否能够旋转
                changleSceenModel();
                break;
            case R.id.term_voice:// 接收音频控制
                setAcceptRecAudio();
                break;
            case R.id.take_voice:
                setViewFliperShow(SHOW_TAKE_VOICE);
                break;
            case R.id.take_video:
                setViewFliperShow(SHOW_TAKE_VIDEO);
                break;
            case R.id.take_photo:
                setViewFliperShow(SHOW_TAKE_PHOTO);
                break;
            case R.id.button_take_photo:
                takePhoto();
                break;
            case R.id.button_take_video:
                takeVideo();
                break;
            case R.id.camera_turn_left:
                cameraTurn(true);
                break;
            case R.id.camera_turn_reset:
                cameraTurnReset();
                break;
            case R.id.camera_turn_right:
                cameraTurn(false);
                break;
            case R.id.introduce_term:
                // Hides the overlay, records the flag as false through APPSPManager, then wakes
                // the thread parked in showIntroduceTerm. notify is called while holding
                // introduceLock, as Object.notify requires.
                introduceTerm.setVisibility(View.GONE);
                APPSPManager.setIntroduceTerm(false);
                synchronized (introduceLock) {
                    introduceLock.notify();// 通知完成
                }
                break;
            case R.id.night_vision_manager:
                nightVisionManager();
                break;
            default:
                break;
        }
    }

    // 管理夜视状态
    private void nightVisionManager() {
        // Opens terminal settings with the nightVisionType extra set to byte 0, but only when
        // forbiddenResult allows it; otherwise the reason is shown as a toast.
        ConditionResult authority = Conditions.getInstance()
                .forbiddenResult();
        if (authority == null || !authority.isAllowed()) {
            ToastUtil.showShort(authority.getReason());
        } else {
            Intent intent = new Intent(this, SettingByTerminalActivity.class);
            intent.putExtra("nightVisionType",
                    (byte) 0);
            startActivity(intent);
        }
    }

    private void changleSceenModel(){
        if(screenOrientation != null){
            screenOrientation.toggleScreen();
        }
    }

    /**
     * 是否开启声音录像
     */
    private void setAcceptRecAudio(){
        // Asks for the opposite of the current state. Only a reply code of 0 flips isRecAudioOpen,
        // before MODIFY_REC_AUDIO_SUCCESS is posted. For example, with the flag false the request
        // carries true; code 0 sets the flag true and the handler shows the "open" toast. Any
        // other code leaves the flag as it was.
        MobclickAgent.onEvent(this, "ModifyREC");
        VideoRequest param = new VideoRequest();
        param.setEnabled(!isRecAudioOpen);
        ServiceHub.getInstance().getVideoState(param, new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                AckB result = (AckB) serviceResult;
                if(result.getCode() == 0){
                    isRecAudioOpen = !isRecAudioOpen;
                    sendMessage(MODIFY_REC_AUDIO_SUCCESS, null);
                }else {
                    sendMessage(MODIFY_REC_AUDIO_FAILED, null);
                }
            }
        });
    }

    /**
     * 检查录像
     */
    private void checkRecord(boolean isEvent) {
        // Recordings cannot be browsed while a video snap runs. The isEvent extra tells
        // RecorderByCarActivity whether to list events (true) or videos (false).
        if(isSnapVideoWorking){
            ToastUtil.showShort(getResources().getString(R.string.snap_video_is_working));
        }else {
            ConditionResult authority = Conditions.getInstance().selectBindTermResult();
            if (authority == null || !authority.isAllowed()) {
                ToastUtil.showShort(authority.getReason());
            } else {
                Intent intent = new Intent(this, RecorderByCarActivity.class);
                intent.putExtra("isEvent", isEvent);
                startActivity(intent);
            }
        }
    }

    // 截屏
    private void takePhoto() {
        // The button stays disabled until SNAP_PHOTO_RESULT reaches snapPhotoResult, so a second
        // request cannot start before the first reply. The shutter sound plays as soon as the
        // request is sent, not when it succeeds.
        ConditionResult authority = Conditions.getInstance().connectAnyTermOfflineResult();

        if (authority == null || !authority.isAllowed()) {
            ToastUtil.showShort(authority.getReason());
        } else {
            MobclickAgent.onEvent(this, "ExecuteSnapPhoto");
            ServiceHub.getInstance().getMediaOff(
                    serviceResultProcessor);

            takePhotoBtn.setEnabled(false);
            ListUtil.playSound(getApplicationContext(),
                    R.raw.photo_shutter);
        }
    }

    /**
     * 对讲专用
     */
    public void termStatusWithListen() {
        // Ends a push-to-talk press. The animation goes back to frame 0, talking stops, and
        // orientation tracking, which termStatusWithSpeak paused, starts again.
        speakAnimation.stop();
        speakAnimation.selectDrawable(0);// 回到默认背景
        ServiceHub.getInstance().stopTalk();
        screenOrientation.start(this);
    }

    /**
     * 对讲专用
     */
    public void termStatusWithSpeak() {
        // Starts a push-to-talk press: animation on, talk started, and screen orientation tracking
        // stopped until termStatusWithListen.
        speakAnimation.start();
        ServiceHub.getInstance().startTalk();
        screenOrientation.stop();
    }

    /**
     * 录像
     */
    private void takeVideo() {
        // Only sends the media request. The button, flag, sound and countdown change later, when
        // serviceResultProcessor gets an acknowledgement and starts timerUtil, whose onStart posts
        // SNAP_VIDEO_START.
        if(isSnapVideoWorking){
            ToastUtil.showShort(getResources().getString(
                    R.string.snap_video_is_working));
        }
        else {
            ConditionResult authority = Conditions
                    .getInstance().connectAnyTermOfflineDetail();

            if (authority == null
                    || !authority.isAllowed()) {
                ToastUtil.showShort(authority.getReason());
            } else {// 启动录像过程
                MobclickAgent.onEvent(this, "ExecuteSnapPhoto");
                ServiceHub.getInstance().getMediaOn(
                        serviceResultProcessor);
            }
        }
    }

    // 开始计时器
    private void startSnapTimer(){
        timerUtil.start();
    }

    // 初始化计时器处理器
    private void initTimerUtil(){
        // Every TimerUtil callback goes through myTimerProcessor, which posts SNAP_VIDEO_START,
        // SNAP_VIDEO_ONTICK or SNAP_VIDEO_FINISH to MyHandler.
        timerUtil = new TimerUtil(TIMER_INIT_NUMBER);
        timerUtil.registerTimerProcessor(new myTimerProcessor());
    }

    // 转向功能
    private void cameraTurn(boolean isLeft) {
        // Sends a high-level AlarmRequest whose start time is the left or right constant, once
        // connectAnyTermResult allows it.
        ConditionResult authority = Conditions.getInstance().connectAnyTermResult();

        if (authority == null || !authority.isAllowed()) {
            ToastUtil.showShort(authority.getReason());
        } else {
            long degree;
            if (isLeft) {
                degree = DEFAULT_CAMERA_MOVE_DEGREE_LEFT;
            } else {
                degree = DEFAULT_CAMERA_MOVE_DEGREE_RIGHT;
            }

            AlarmRequest move = new AlarmRequest();
            move.setLevel(AlarmRequest.LEVEL_HIGH);
            move.setStartTime(degree);
            ServiceHub.getInstance().getSync(move, new ResponseListener() {
                @Override
                public void onResponse(BaseResponse serviceResult) {
                    ParamResult result = (ParamResult) serviceResult;
                    if (result.getCode() == 0) {
                    }
                }
            });
        }
    }

    // 摄像头重置
    private void cameraTurnReset() {
        // Sends the level-1 request that LongPressCheckTask also sends, through the callback form
        // of getSync, and only logs the reply description.
        AlarmRequest param = new AlarmRequest();
        param.setLevel((byte) 1);
        // Sent off the click thread. Mode 1 is the same reset the long press sends.
        ServiceHub.getInstance().getSync(param, new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                Logger.info("Rotate to zero:%s", ((ParamResult) serviceResult).getDescription());
            }
        });
    }

    /**
     * 刷新出错信息
     * @param isHappen
     */
    private void refreshTermFaultTFCard(boolean isHappen) {
        // When hidden, the animation is stopped and put back on frame 0, so the next fault starts
        // blinking from the first frame.
        if (isHappen) {
            termFaultTFcard.setVisibility(View.VISIBLE);
            termFaultTFcardAnimation.start();
        } else {
            termFaultTFcard.setVisibility(View.GONE);
            termFaultTFcardAnimation.stop();
            termFaultTFcardAnimation.selectDrawable(0);
        }
    }

    /**
     * 刷新对讲状态
     */
    public void refreshMicrophoneState(Message msg) {
        // msg.obj is the Boolean from the MicrophoneStateEvent processor. The local flag follows
        // it, so the next setAcceptRecAudio asks for the opposite of this state.
        boolean open = (Boolean) msg.obj;
        isRecAudioOpen = open;

        termVoice.setBackgroundResource(isRecAudioOpen ? R.drawable.icon_voice_open : R.drawable.icon_voice_closed);
    }

    /**
     * 是否截屏成功
     * @param msg
     */
    public void snapPhotoResult(Message msg){
        // msg.obj is the success or error text that serviceResultProcessor chose from the photo
        // reply code. The button disabled in takePhoto is enabled again here.
        takePhotoBtn.setEnabled(true);
        ToastUtil.showShort(msg.obj.toString());
    }

    /**
     * 显示同步时间对话框，确认是否需要同步
     */
    private void showSyncTimeDiaolog(){
        // Built each time the terminal reports an EmptyEvent. Its confirm callback runs
        // doSyncTermTime.
        SyncTermTimeDialog dialog = new SyncTermTimeDialog(this);
        dialog.setCallback(new SyncTermTimeDialog.SyncCallback() {
            @Override
            public void onConfirm() {
                doSyncTermTime();
            }
        });
    }

    /**
     * 同步时间
     */
    private void doSyncTermTime(){
        // Sends a TimeRequest. The reply code decides between the success and the failure text,
        // which is posted with what 10000 for MyHandler to show as a toast.
        MobclickAgent.onEvent(this, "SyncTermTime");
        TimeRequest param = new TimeRequest();
        ServiceHub.getInstance().syncTime(param, new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                AckC result = (AckC) serviceResult;
                if (result.getCode() == 0) {
                    sendMessage(10000, getResources().getString(R.string.snyc_term_time_success));
                } else {
                    sendMessage(10000, getResources().getString(R.string.snyc_term_time_failed));
                }
            }
        });
    }

    /**
     * 刷新夜视状态
     */
    private void refreshNightVisionStatus(Message msg) {
        // msg.obj holds whether the terminal has night vision and msg.arg1 the status. Status 0
        // picks the closed icon, while 1 and any other value pick the open icon.
        if(nightVisionStatus != null){
            boolean isOpen = (Boolean) msg.obj; // 是否装有夜视
            nightVisionStatus.setVisibility(isOpen ? View.VISIBLE : View.GONE);

            byte status = (byte) msg.arg1;// 夜视状态
            Drawable image;
            switch (status) {
                case 0:
                    image = getResources().getDrawable(
                            R.drawable.icon_night_vision_closed);
                    break;
                case 1:
                    image = getResources().getDrawable(
                            R.drawable.icon_night_vision_open);
                    break;
                default:
                    image = getResources()
                            .getDrawable(R.drawable.icon_night_vision_open);
                    break;
            }

            // setCompoundDrawables draws a drawable only with the bounds it already has, so the
            // icon gets bounds equal to its minimum size first.
            Rect bounds = new Rect(0, 0, image.getMinimumWidth(),
                    image.getMinimumHeight());
            image.setBounds(bounds);

            Drawable[] drawables = nightVisionStatus.getCompoundDrawables();// 获得控件的四个图片
            // The new icon goes on the left, the right drawable is kept, and top and bottom are
            // cleared.
            nightVisionStatus.setCompoundDrawables(image, null, drawables[2], null);
        }
    }

    /**
     * 录制完成
     */
    private void snapVideoFinish(){
        // Undoes snapVideoStart: the button is enabled again, the flag is cleared and the timer
        // text reads zero, then a toast and the end sound follow.
        takeVideoBtn.setEnabled(true);
        isSnapVideoWorking = false;
        snapVideoTimer.setText("00:00:00");
        ToastUtil.showShort(getResources().getString(R.string.snap_success));
        ListUtil.playSound(getApplicationContext(), R.raw.end_video_record);
    }

    /**
     * 录制
     */
    private void snapVideoOnTick(Message msg){
        Bundle bundle = msg.getData();
        int hour = bundle.getInt("hour");
        int minute = bundle.getInt("minute");
        int secend = bundle.getInt("secend");
        // This version's countdown_hint shows the seconds alone.
        snapVideoTimer.setText(String.format(getResources().getString(
                R.string.countdown_hint), ListUtil.formatSeconds(secend)));
    }

    /**
     * 开始录像
     */
    private void snapVideoStart(){
        // Disables the video button, shows the starting countdown, for example 10 with
        // TIMER_INIT_NUMBER, and sets the flag that blocks takeVideo and checkRecord.
        takeVideoBtn.setEnabled(false);
        snapVideoTimer.setText(String.format(getResources().getString(R.string.countdown_original), TIMER_INIT_NUMBER));
        isSnapVideoWorking = true;
        ListUtil.playSound(getApplicationContext(), R.raw.begin_video_record);
    }

    /**
     * 录像失败
     */
    private void snapVideoError(){
        // Puts the video controls back to idle after a rejected request. The timer text is left as
        // it was.
        takeVideoBtn.setEnabled(true);
        isSnapVideoWorking = false;
        ToastUtil.showShort(getResources().getString(R.string.snap_error));
    }

    /**
     * 刷新终端设备信息
     */
    private void refreshTermFault() {
        // Goes through the terminal's fault list and shows the TF card icon for a TF card fault
        // that hasFault reports. It only turns the icon on; a TermRoleEvent with isHappened false
        // turns it off.
        DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();

        if (termInfo != null) {
            FaultType[] faultList = termInfo.getFaults();

            for (FaultType termFault : faultList) {
                if (termInfo.hasFault(termFault)) {
                    // The fault is mapped again from its numeric code, and only TF_CARD leads to
                    // an action.
                    switch (FaultType.fromCode(termFault.getCode())) {
                        case TF_CARD:
                            refreshTermFaultTFCard(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 切换终端
     */
    private void changeTerm() {
        // Confirming opens MainActivity and then finishes this activity, so onDestroy closes the
        // terminal connection. Cancel only dismisses the dialog through cancelListener.
        DialogHelper.showConfirmWithContext(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.change_term_hint),
                getResources().getString(R.string.ensure_hint),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        Intent intent = new Intent(
                                ConnectTermActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finishConnect();
                    }
                },
                getResources().getString(R.string.cancel),
                cancelListener);
    }

    // 刷新接收音频状态
    public void refreshRecAudioStatus() {
        // Picks the open or closed icon from isRecAudioOpen and gives it the bounds saved from the
        // original left icon in refreshView.
        Drawable image = getResources().getDrawable(
                isRecAudioOpen ? R.drawable.icon_voice_open : R.drawable.icon_voice_closed);
        image.setBounds(termVioceRect);
        termVoice.setCompoundDrawables(image, null, null, null);
    }

    public void getLocationAddressError() {
        if (termAddress != null) {
            termAddress.setText(getResources().getString(R.string.get_address_error));
        }
    }

    //终端下线
    public void termOffline() {
        // Has only a confirm button (the cancel label and listener are null). Confirming opens
        // MainActivity and finishes. It runs for GO_OFFLINE, posted by refreshView or onResume.
        DialogHelper.showConfirmWithContext(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.term_offline_hint),
                getResources().getString(R.string.ensure_hint),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(
                                ConnectTermActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                null, null);
    }

    /**
     * 断开终端连接
     */
    private void disconnectTerm() {
        // Confirming finishes the activity, and onDestroy then closes the connection and releases
        // the wake lock. The back key also opens this dialog, through dispatchKeyEvent.
        DialogHelper.showConfirmWithContext(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.disconnect_term_hint),
                getResources().getString(R.string.ensure_hint),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        finishConnect();
                    }
                },
                getResources().getString(R.string.cancel),
                cancelListener);
    }

    // 开启快照图片
    private void checkSnapPhoto() {
        Intent intent = new Intent(this, CapturePhotoActivity.class);
        startActivity(intent);
    }

    /**
     * 启动终端设置
     */
    private void checkTermSetting() {
        // Terminal settings open only when selectBindConnectResult allows it; otherwise the reason
        // is shown as a toast.
        ConditionResult authority = Conditions.getInstance().selectBindConnectResult();

        if (authority == null || !authority.isAllowed()) {
            ToastUtil.showShort(authority.getReason());
        } else {
            Intent intent = new Intent(this, SettingByTerminalActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 设置屏幕显示
     *
     * @param which
     */
    private void setViewFliperShow(int which) {
       // Moves scrollLayout to the page. The move callbacks set in initOperationView then check
       // the matching radio button.
       scrollLayout.snapToScreen(which);
    }

    /**
     * Maps a page index to its radio button id, with -1 for any other index.
     */
    private int getRadioButton(int which) {
        int id = -1;
        switch (which) {
            case SHOW_TAKE_PHOTO:
                id = R.id.take_photo;
                break;
            case SHOW_TAKE_VIDEO:
                id = R.id.take_video;
                break;
            case SHOW_TAKE_VOICE:
                id = R.id.take_voice;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * Shared by takePhoto and takeVideo, and told apart by response type: SubAckB is the video
     * reply and SubAckA the photo reply. Code 4 is the only value taken as success, and any other
     * response type is ignored.
     */
    private ResponseListener serviceResultProcessor = new ResponseListener() {

        @Override
        public void onResponse(BaseResponse serviceResult) {
            if(serviceResult instanceof SubAckB){
                SubAckB result = (SubAckB) serviceResult;
                // A successful video reply starts the countdown, whose onStart callback then posts
                // SNAP_VIDEO_START. Any other code posts SNAP_VIDEO_ERROR.
                if(result.getCode() == 4){
                    startSnapTimer();
                }else {
                    sendMessage(SNAP_VIDEO_ERROR, null);
                }
            }
            else if(serviceResult instanceof SubAckA){
                SubAckA result = (SubAckA) serviceResult;
                if(result.getCode() == 4){
                    sendMessage(SNAP_PHOTO_RESULT, getResources().getString(R.string.snap_success));
                }
                else {
                    sendMessage(SNAP_PHOTO_RESULT, getResources().getString(R.string.snap_error));
                }
            }
        }
    };

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity in memory. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        // 弱引用 防止内存泄漏
        private final WeakReference<ConnectTermActivity> activityReference;

        public MyHandler(ConnectTermActivity activity) {
            activityReference = new WeakReference<ConnectTermActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectTermActivity curActivity = activityReference.get();

            if (curActivity != null) {
                switch (msg.what) {
                    case REFRESH_REC_AUDIO_STATUS:
                        curActivity.refreshRecAudioStatus();
                        break;
                    case GET_TERM_LOCATION_ERROR:// 获取终端位置错误
                        curActivity.getLocationAddressError();
                        break;
                    case GO_OFFLINE:// 终端下线
                        curActivity.termOffline();
                        break;
                    case MODIFY_REC_AUDIO_SUCCESS://设置录像声音成功
                        curActivity.refreshRecAudioStatus();
                        // The callback has already flipped isRecAudioOpen before posting, so the
                        // toast names the new state.
                        ToastUtil.showShort(curActivity.isRecAudioOpen ? curActivity.getResources().getString(R.string.rec_viode_mode_open) : curActivity.getResources().getString(R.string.rec_viode_mode_closed));
                        break;
                    case MODIFY_REC_AUDIO_FAILED: // 设置录像声音失败
                        ToastUtil.showShort(curActivity.getResources().getString(R.string.modify_failed));
                        break;
                    case REFRESH_TERM_FAULT_TFCARD:
                        curActivity.refreshTermFaultTFCard((Boolean) msg.obj);
                        break;
                    case SHOW_INTRODUCE_TERM:// 显示引导注册
                        curActivity.introduceTerm.setVisibility(View.VISIBLE);
                        break;
                    case SNAP_VIDEO_ERROR: // 录像错误
                        curActivity.snapVideoError();
                        break;
                    case SNAP_VIDEO_START:
                        curActivity.snapVideoStart();
                        break;
                    case SNAP_VIDEO_ONTICK:
                        curActivity.snapVideoOnTick(msg);
                        break;
                    case SNAP_VIDEO_FINISH:
                        curActivity.snapVideoFinish();
                        break;
                    case TERM_NEED_SYNC_TIME: //同步终端时间
                        curActivity.showSyncTimeDiaolog();
                        break;
                    case NIGHT_VISION_STATUS: // 检查终端夜视
                        curActivity.refreshNightVisionStatus(msg);
                        break;
                    case SNAP_PHOTO_RESULT: // 返回截屏照片结果
                        curActivity.snapPhotoResult(msg);
                        break;
                    case MICROPHONE_STATE_CHANGED:
                        curActivity.refreshMicrophoneState(msg);
                        break;
                    // The sync-time message carries its finished text in obj.
                    case 10000:
                        ToastUtil.showShort((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 按住说话
     */
    class PressToSpeakListen implements View.OnTouchListener {
        /**
         * Set on takeVoiceBtn in refreshView. ACTION_DOWN and ACTION_UP/CANCEL call the speak and
         * listen methods, which also run the animation and orientation tracking.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press starts talking and release or cancel goes back to listening. Moves are consumed
            // so the press is not lost; every other action returns false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    termStatusWithSpeak();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    termStatusWithListen();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key down opens the disconnect confirmation and is consumed, so only the
        // confirmation finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the activity is already finishing, the key is still consumed but no dialog is
            // opened.
            if (!isFinishing()) {
                disconnectTerm();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // screenOrientation is set in initView, and the check keeps onStart from failing if it is
        // not yet set.
        if(screenOrientation != null){
            screenOrientation.start(this);
        }
    }

    @Override
    protected void onStop() {
        // Stops orientation tracking and removes the TermRoleEvent and EmptyEvent processors,
        // which onResume registers again.
        super.onStop();
        if(screenOrientation != null){
            screenOrientation.stop();
        }

        // 删除映射函数
        deRegisterProcessor();
    }

    @Override
    protected void onDestroy() {
        // The connection is closed before super.onDestroy. Cancelling the Timer keeps a pending
        // long-press task from sending its request after the activity is gone. The wake lock is
        // released last.
        ServiceHub.getInstance().closeConnection();
        if (longPressCheckTimer != null) {
            longPressCheckTimer.cancel();
        }
        super.onDestroy();
        setLockPatternEnabled(true);
    }

    @Override
    protected void onPause() {
        // Stops the preview stream and clears the location loop flag. The loop thread ends after
        // its current sleep.
        super.onPause();
        stopMonitor();
        stopLocationTimer();
    }

    /**
     * 暂停计时器
     */
    private void stopLocationTimer() {
        // Only clears the flag; the thread notices it after the current sleep of up to
        // GET_LOCATION_SLEEP_TIME.
        isCanGetLocation = false;
    }

    @Override
    protected void onResume() {
        // refreshView runs first because it sets isLand, speakAnimation and termVioceRect, which
        // the long press, talk and audio-status code used later depend on.
        super.onResume();
        // 设置是否横屏
        refreshView();

        // 初始化长按监听
        initLongPress(false);

        // 初始化操作面板
        initOperationView();

        registerProcessor();

        // Shows a TF card fault that is already known, before any new TermRoleEvent arrives.
        refreshTermFault();

        // 获取是否开启录像声音
        getRecAudioStatus();

        // 开启位置监测
        startLocationTimer();

        // 获取终端夜视状态
        getNightVisionInfo();

        // If the terminal is logged in, monitoring starts on the new surface; a stream that
        // survived onPause is ended first. If it is not logged in, the offline dialog is shown.
        if (ServiceHub.getInstance().getTerminalManager().getConnState() == NetClient.ConnState.LOGIN) {//监测登录状态
            startMonitor();
        } else {
            sendMessage(GO_OFFLINE, null);
        }
    }

    // 启动位置定时器
    private void startLocationTimer() {
        // The loop checks isCanGetLocation only between 10-second sleeps, so a pause can take up
        // to GET_LOCATION_SLEEP_TIME to stop it. stopLocationTimer and resetLocationTimer clear
        // the flag. A later start replaces the thread, and the old one ends at its next check.
        isCanGetLocation = true;
        // The loop runs only while the flag is set and this thread is still the one in
        // locationThread. For example, after a pause and quick resume, the old thread wakes, sees
        // a newer thread in the field and ends.
        locationThread = new Thread(new Runnable() {
            public void run() {
                while (isCanGetLocation && locationThread == Thread.currentThread()) {
                    // 向终端索取终端位置
                    getTermCurLocation();
                    try {
                        // 每10秒获取一次最新位置
                        Thread.sleep(GET_LOCATION_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        // An interrupt clears the flag and shows the address error, which ends
                        // this loop at its next check.
                        e.printStackTrace();

                        // 线程被中断，重置定时器
                        resetLocationTimer();
                    }
                }
            }
        });
        locationThread.start();
    }

    /**
     * 获取终端夜视状态
     */
    private void getNightVisionInfo() {
        // Runs on each resume. The reply is stored in terminalInfo and turned into a
        // NIGHT_VISION_STATUS message, which is built by hand because it needs arg1 as well as
        // obj.
        ServiceHub.getInstance().queryTermParam(new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                // Kept as the terminal's parameters last read.
                terminalInfo = (com.rendalin.lingtong.service.result.DeviceStatus) serviceResult;

                Message msg = myHandler.obtainMessage();
                msg.what = NIGHT_VISION_STATUS;
                // obj holds the boxed equipped flag and arg1 the raw status, matching what
                // refreshNightVisionStatus unpacks.
                // This version's terminal parameters tell of no night vision: the control stays hidden.
                msg.obj = false;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

    }

    /**
     * 重置定时器
     */
    private void resetLocationTimer() {
        // In portrait the address line shows the error text. Clearing the flag ends the loop until
        // startLocationTimer runs again.
        if(!isLand){
            termAddress.setText(getResources().getString(R.string.get_address_error));
        }

        isCanGetLocation = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Injects the views again and calls onResume directly, with no onPause before it. The long
        // press Timer is replaced, the processors are registered again, a new location thread
        // takes over from the old one, and startMonitor sends a new preview request with the
        // current surface holder.
        ViewUtils.inject(this);
        onResume();
    }

    /**
     * Only finishes, so the cleanup happens in onDestroy.
     */
    private void finishConnect(){
        finish();
    }

    /**
     * Sends the preview request for surfaceView's holder. Mode is 0 for a WiFi terminal or when no
     * terminal is selected, and 1 for a remote terminal. No response listener is given.
     */
    private void startMonitor() {
        PreviewRequest param = new PreviewRequest();

        DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
        boolean isOpenAudio = false;

        if (termInfo != null) {
            isOpenAudio = !termInfo.isWifi();
        }

        param.setMode(!isOpenAudio ? (byte) 0 : (byte) 1);
        param.setSurface(surfaceView.getHolder());
        ServiceHub.getInstance().sendPreviewRequest(param, null);
    }

    private void stopMonitor(){
        ServiceHub.getInstance().stopStream(null);
    }

    /**
     * false acquires the screen wake lock and true releases it. initView and onDestroy are the
     * only callers.
     */
    private void setLockPatternEnabled(boolean enable) {
        if (!enable) {
            acquireWakeLock();// 设置为不自动锁屏
        } else {
            releaseWakeLock();// 设置为自动锁屏
        }
    }

    // 获取电源锁
    private void acquireWakeLock() {
        // Only one lock is created and acquired; further calls do nothing while it is set. The tag
        // is the class's canonical name.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this
                    .getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    // 释放电源锁
    private void releaseWakeLock() {
        // Released only while it is held, then set to null so a later acquire creates a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Sets only what and obj, so arg1 stays 0. NIGHT_VISION_STATUS and REFRESH_TERM_FAULT_TFCARD
     * build their messages directly.
     */
    private void sendMessage(int what, Object object) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    /**
     * An Android CountDownTimer with the same effects as the handler path. onTick shows whole
     * seconds left (7500 ms gives 7), onFinish does what snapVideoFinish does, and reset puts the
     * controls back to idle with no toast or sound.
     */
    class SnapCountDownTimer extends CountDownTimer{

        public SnapCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            takeVideoBtn.setEnabled(true);
            isSnapVideoWorking = false;
            snapVideoTimer.setText("00:00:00");
            ToastUtil.showShort(getResources().getString(R.string.snap_success));
            ListUtil.playSound(getApplicationContext(), R.raw.end_video_record);
        }

        @Override
        public void onTick(long currentTime) {
            if(!isFinishing()){
                snapVideoTimer.setText(String.format(getResources().getString(
                        R.string.countdown_hint), ListUtil.formatSeconds((int) (currentTime/1000))));
            }
        }

        public void reset(){
            isSnapVideoWorking = false;
            takeVideoBtn.setEnabled(true);
            snapVideoTimer.setText("00:00:00");
        }
    }

    /**
     * Relays TimerUtil callbacks through MyHandler instead of touching views, and sends nothing
     * once the activity is finishing. The tick Bundle keys must match those snapVideoOnTick reads.
     */
    class myTimerProcessor implements TimerUtil.TimerProcessor{

        @Override
        public void onStart() {
            if(!isFinishing()){
                myHandler.sendEmptyMessage(SNAP_VIDEO_START);
            }
        }

        @Override
        public void onTick(int hour, int minute, int secend) {
            if(!isFinishing()){
                Message msg = myHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("hour", hour);
                bundle.putInt("minute", minute);
                bundle.putInt("secend", secend);

                msg.what = SNAP_VIDEO_ONTICK;
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void onFinish() {
            if(!isFinishing()){
                myHandler.sendEmptyMessage(SNAP_VIDEO_FINISH);
            }
        }
    }

    // 长按检测任务，长按时摄像头归零
    class LongPressCheckTask extends TimerTask{
        /**
         * Runs on the Timer thread after LONE_PRESS_DELAY. It clears longPressCheckSchedule under
         * the lock so the next ACTION_UP does not send a tap, then sends the level-1 request with
         * the blocking getSync and logs the reply.
         */
        @Override
        public void run() {
            synchronized (longPressCheckSync) {
                Logger.info("long press");
                longPressCheckSchedule = false;
            }

            AlarmRequest param = new AlarmRequest();
            param.setLevel((byte) 1);
            ParamResult result = ServiceHub.getInstance().getSync(param);
            Logger.info("Rotate to zero:%s", result.getDescription());
        }
    }

    /**
     * 获取是否开启声音录像
     */
    private void getRecAudioStatus(){
        // Runs on each resume. It stores the terminal's record-audio setting in isRecAudioOpen and
        // posts REFRESH_REC_AUDIO_STATUS, which redraws the termVoice icon.
        ServiceHub.getInstance().queryTermParam(new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                com.rendalin.lingtong.service.result.DeviceStatus result = (com.rendalin.lingtong.service.result.DeviceStatus) serviceResult;
                isRecAudioOpen = result.isRecordAudio();
                sendMessage(REFRESH_REC_AUDIO_STATUS, null);
            }
        });
    }

    // 获取位置信息
    protected void getTermCurLocation() {
        // Called by the location thread every GET_LOCATION_SLEEP_TIME. A located reply is
        // converted to LatLng and reverse-geocoded, and the result arrives later in
        // MyLocationListenner. An unlocated reply or a failed conversion posts
        // GET_TERM_LOCATION_ERROR.
        ServiceHub.getInstance().getLocation(new ResponseListener() {
            @Override
            public void onResponse(BaseResponse serviceResult) {
                LocationResult result = (LocationResult) serviceResult;
                if (result.isLocated()) {
                    Location location = result.getLocation();
                    LatLng curLatLng = MapUtils.convertLocation(location);
                    // A new listener object is set on the shared GeoCoder before each request.
                    mSearch.setOnGetGeoCodeResultListener(new MyLocationListenner());

                    if (curLatLng == null) {
                        sendMessage(GET_TERM_LOCATION_ERROR, null);
                    } else {
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(curLatLng));
                    }
                } else {
                    sendMessage(GET_TERM_LOCATION_ERROR, null);// 如果不能获取当前位置，显示获取地址错误
                }
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener,
            OnGetGeoCoderResultListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        }

        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only an error-free result in portrait changes termAddress. A null or failed result
            // leaves the last address shown.
            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if(!isLand){
                        termAddress.setText(result.getAddress());
                    }
                }
            }
        }
    }

    /**
     * Shared cancel action for the switch and disconnect dialogs. It only dismisses the dialog
     * through DialogHelper and leaves the connection as it is.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismissDialog();
        }
    };
}
