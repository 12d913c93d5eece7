/*
 * Runs the main screen: the live preview from a selected terminal, the photo, video and record
 * buttons, a sliding side menu with account and settings entries, and a popup list of bound
 * terminals. Most buttons first ask the Conditions singleton for a ConditionResult or
 * ConditionFlag, then open another activity, send a request through ServiceHub, or toast the
 * refusal reason. Results come back in two ways: through event processors and listeners registered
 * on ServiceHub, and through onResponse, which posts to the Handler that App also receives.
 * refreshUi rebuilds the terminal list, button states, menu and connected or disconnected layout
 * from ServiceHub state. The loggedIn flag, the recording flag and several timers carry state
 * between these paths. initView sets serviceHub, conditions and the menu and popup views that
 * onResume, refreshUi and the click handlers use, so it has to have run first.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.condition.ConditionFlag;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.service.config.PreviewRequest;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;
import com.rendalin.lingtong.service.event.DisplayModeEvent;
import com.rendalin.lingtong.service.event.EmptyEvent;
import com.rendalin.lingtong.service.event.MessageListEvent;
import com.rendalin.lingtong.service.event.TermListChangeEvent;
import com.rendalin.lingtong.service.event.TermListRefreshEvent;
import com.rendalin.lingtong.service.event.TermRoleEvent;
import com.rendalin.lingtong.service.event.UserStateUpdateEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.result.SubAckA;
import com.rendalin.lingtong.service.result.SubAckB;
import com.rendalin.lingtong.service.result.WakeResult;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.ui.ActivityStack;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.LiveTelecastService;
import com.rendalin.lingtong.ui.adapter.TerminalListAdapter;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ShareManager;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.CenterRadioButton;
import com.rendalin.lingtong.ui.view.CircularImage;
import com.rendalin.lingtong.ui.view.MyListView;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.Logger;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ResponseListener {
	@ViewInject(R.id.title_main)
	TitleBarView titleBar;
	/**
	 * Message what codes for handler; sendMessage, onResponse and WakeUpListener post some of
	 * them, and they are listed here without further meaning.
	 */
	private static final int MSG_1000 = 1000;
	private static final int MSG_1001 = 1001;
	static final int MSG_TERM_LOGIN_SUCCEED = 1;
	private static final int MSG_2 = 2;
	private static final int MSG_3 = 3;
	static final int MSG_SNAP_PHOTO_RESULT = 40;
	static final int MSG_SNAP_VIDEO_RESULT = 41;
	static final int MSG_DISCONNECTED = 100;
	private static final int MSG_4 = 4;
	private static final int MSG_5 = 5;
	static final int MSG_REQUEST_LOCATION = 16;
	private static final int MSG_17 = 17;
	static final int MSG_VIP_CHANGED = 21;
	private static final int MSG_18 = 18;
	static final int MSG_TERM_OFFLINE = 19;
	static final int MSG_USER_INFO = 20;
	static final int MSG_TERM_LOGIN_FAILED = 2034;

	private static final int MSG_2000 = 2000;
	/**
	 * onResume reads this static flag and hides newMessageHint when it is false; nothing in this
	 * class sets it to true or shows the hint.
	 */
	public static boolean newMessageHintVisible = false;
	@ViewInject(R.id.img_main_message)
	private ImageView messageImage;
	@ViewInject(R.id.main_video)
	private RelativeLayout mainVideoLayout;
	/**
	 * Assigned in setupPreviewSurface, either by reusing the first child of surfaceContainer or by
	 * creating a new view, so it is null until a preview has been set up.
	 */
	SurfaceView surfaceView;
	@ViewInject(R.id.tv_new_message_hint)
	ImageView newMessageHint;
	@ViewInject(R.id.ly_main_photograph)
	CenterRadioButton photoButton;
	@ViewInject(R.id.img_main_live)
	private ImageView liveImage;
	@ViewInject(R.id.img_main_full)
	private ImageView fullImage;
	@ViewInject(R.id.img_main_location)
	private ImageView locationImage;
	@ViewInject(R.id.tv_snap_effect)
	private TextView snapEffectText;
	@ViewInject(R.id.iv_snap_countdown)
	private TextView snapCountdownText;
	@ViewInject(R.id.ly_main_video)
	private CenterRadioButton videoButton;
	@ViewInject(R.id.tv_main_live_signal)
	private TextView liveSignalText;
	@ViewInject(R.id.rl_surface_view_monitor)
	private RelativeLayout surfaceMonitorLayout;
	private TextView exitText;
	private PopupWindow addPopup;
	@ViewInject(R.id.ly_surface_view)
	private LinearLayout surfaceContainer;
	/**
	 * Assigned by startRecordCountdown; cancelTimers cancels it and sets it back to null.
	 */
	RecordCountdownTimer recordTimer;
	@ViewInject(R.id.iv_main_term_connect_type)
	private ImageView connectTypeIcon;
	@ViewInject(R.id.rb_main_record_able)
	private CenterRadioButton recordButton;
	@ViewInject(R.id.ly_main_camera_able)
	private CenterRadioButton cameraButton;
	@ViewInject(R.id.bt_main_cancel_term)
	private Button cancelTermButton;
	@ViewInject(R.id.tv_main_gps)
	TextView gpsText;
	@ViewInject(R.id.img_lt_icon_animation)
	ImageView connectAnimImage;
	@ViewInject(R.id.text_connectdevice)
	private TextView connectText;
	@ViewInject(R.id.tv_server_offline)
	private TextView serverOfflineText;
	@ViewInject(R.id.iv_term_fault_tfcard)
	private ImageView tfCardFaultIcon;
	/**
	 * Taken from tfCardFaultIcon's background in initSurfaceSizes, so setTfCardFaultVisible needs
	 * initSurfaceSizes to have run first.
	 */
	private AnimationDrawable tfCardFaultAnim;
	SlidingMenu slidingMenu;
	private MenuClickListener menuClickListener;
	private CircularImage avatarImage;
	private ImageView menuNewHint;
	ImageView vipIcon;
	private TextView nicknameText;
	private TextView goldText;
	private TextView terminalSettingText;
	private TextView personalInfoText;
	private TextView flowSettingText;
	private TextView offlineText;
	private TextView onlineText;
	private RelativeLayout updateLayout;
	private TextView offlineSettingText;
	private Conditions conditions;
	private ImageView headImage;
	/**
	 * WakeUpCountdownTimer.onFinish marks whichever listener this field holds as cancelled, so the
	 * field must hold the listener whose dialog is showing.
	 */
	WakeUpListener wakeUpListener;
	private WakeUpCountdownTimer wakeUpTimer;
	private MyListView termListView;
	private TerminalListAdapter termListAdapter;
	PopupWindow bindPopup;
	private LinearLayout bindListLayout;
	private AnimationDrawable connectAnim;
	private PowerManager.WakeLock wakeLock;
	Timer touchTimer;
	TimerTask touchTask;
	/**
	 * TouchHoldTask clears this under touchLock on the Timer thread; startTouchTimer resets it to
	 * false on each preview setup.
	 */
	boolean touchPressed;
	private BinaryBlock avatarBlock;
	private long lastBackTime;
	ServiceHub serviceHub;
	Context appContext;
	private final int MSG_1022 = 1022;
	private final int MSG_1024 = 1024;
	private final int MSG_1025 = 1025;
	private SnapEffectTimer snapTimer;
	public static int videoCount;
	public static int snapCount;
	private final int MSG_1021 = 1021;
	public static final int MSG_1026 = 1026;
	public static final int MSG_2030 = 2030;
	public static final int MSG_2031 = 2031;
	public static final int MSG_2032 = 2032;
	public static final int MSG_2033 = 2033;
	public static final int MSG_2035 = 2035;
	public static final int MSG_2036 = 2036;
	public static final int MSG_2037 = 2037;
	private final int MSG_3008 = 3008;
	static final int MSG_NEW_HINT = 3010;
	static final int MSG_NEW_MESSAGE = 2039;
	static final int MSG_MESSAGE_NOTIFICATION = 2042;
	static final int MSG_LOCATION = 2040;
	static final int MSG_LOCATION_FAILED = 2041;
	public static final int MSG_3012 = 3012;
	public static final int MSG_3013 = 3013;
	static final int MSG_TOAST = 3001;
	static final int MSG_WAKE_UP_SUCCEED = 3002;
	static final int MSG_WAKE_UP_FAILED = 3003;
	private final int MSG_3004 = 3004;
	static final int MSG_USER_OFFLINE = 3005;
	static final int MSG_USER_ONLINE = 3006;
	static final int MSG_USER_KICKED = 3007;
	static final int MSG_TF_CARD_FAULT = 3009;
	private final int REQUEST_MSG_BOX = 3011;
	public static final int MSG_3014 = 3014;
	public static final int MSG_3015 = 3015;
	public static final int MSG_3016 = 3016;
	public static final int MSG_3017 = 3017;
	public static final int MSG_3018 = 3018;
	public static final int MSG_3019 = 3019;
	public static final int MSG_3020 = 3020;
	static final int MSG_TERM_LIST_CHANGED = 3021;
	static final int MSG_TERM_NEEDS_TIME_SYNC = 3022;
	private final int MSG_10000 = 10000;
	/**
	 * Set by startPeriodicRefresh and updateConnectionState from the LOGIN state; stopRefresh and
	 * clearGpsText clear it.
	 */
	boolean loggedIn = true;
	Object touchLock = new Object();
	/**
	 * True from startRecordCountdown until RecordCountdownTimer finishes or resetRecordState runs;
	 * while it is true, onRecordButtonClick only shows a toast.
	 */
	private boolean recording = false;
	/**
	 * 120000 ms is 120 s, so WakeUpCountdownTimer starts with totalSeconds = 120.
	 */
	private final long wakeUpTimeoutMs = 120000L;
	/**
	 * Index 0 backs setFirstHint and index 1 backs setSecondHint; the menu hint shows when either
	 * one is true.
	 */
	private boolean[] hintFlags = new boolean[] { false, false };
	/**
	 * Queue of intro overlays; showNextIntro removes the head and shows it, one at a time.
	 */
	private List<View> introViews = new ArrayList<View>();
	DialogInterface.OnClickListener cancelListener = new DialogDismissListener(this);
	/**
	 * Set when showNextIntro places an overlay; while it is true, further calls to showNextIntro
	 * leave the queue untouched.
	 */
	boolean introShown = false;
	/**
	 * Posted to by sendMessage, onResponse and WakeUpListener, and handed to App in bindAppHandler
	 * and to TerminalListAdapter in initBindPopup.
	 */
	@SuppressLint("HandlerLeak")
    Handler handler = new MainMessageHandler(this);

	/**
	 * Hides the snap flash text once its time runs out; showSnapEffect creates one with 500 ms and
	 * reuses it on later shots.
	 */
	class SnapEffectTimer extends CountDownTimer {
		public SnapEffectTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			MainActivity.this.snapEffectText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * One handler for all annotated ids; an id with no case below, such as ly_server_offline,
	 * falls through with no action.
	 */
	@OnClick({ R.id.bt_main_cancel_term, R.id.img_main_message,
			R.id.img_main_live, R.id.img_main_full, R.id.img_main_location,
			R.id.text_connectdevice, R.id.tv_server_offline,
			R.id.ly_main_photograph, R.id.ly_main_video, R.id.ly_main_camera_able,
			R.id.ly_server_offline ,R.id.rb_main_record_able})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_main_cancel_term:
		    DialogHelper.showConfirmWithContext(this, "提示", "是否确认断开连接", "确认", new MainLogoutDialogListener(this), "取消", cancelListener);
			break;
		case R.id.img_main_message:
		    onMessageButtonClick();
			break;
		case R.id.img_main_location:
		    onLocationButtonClick();
			break;
		case R.id.img_main_full:
		    onFullButtonClick();
			break;
		case R.id.img_main_live:
		    onLiveButtonClick();
			break;
		case R.id.text_connectdevice:
			onConnectButtonClick();
			break;
		case R.id.tv_server_offline:
		    // Opens the system settings screen so the user can restore the network.
		    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		case R.id.ly_main_camera_able:
			onCameraButtonClick();
			break;
		case R.id.ly_main_video: // Video
			onVideoButtonClick();
			break;
		case R.id.rb_main_record_able:
		    onRecordButtonClick();
			break;
		case R.id.ly_main_photograph: // Camera
			// Unlike the other buttons, this opens CapturePhotoActivity with no condition check.
			Intent intent = new Intent(this, CapturePhotoActivity.class);
			startActivity(intent);
			break;
		}
	}

    /**
     * Checks selectBindTermResult only when no recording is in progress, and opens
     * RecorderByCarActivity when it passes.
     */
    private void onRecordButtonClick() {
        if (!recording) {
            ConditionResult result = conditions.selectBindTermResult();
            if (result == null || !result.isAllowed()) {
                ToastUtil.showShort(result.getReason());
            } else {
                Intent intent = new Intent(this, RecorderByCarActivity.class);
                startActivity(intent);
            }
        } else {
            ToastUtil.showShort("正在摄像");
        }

    }

    /**
     * When the condition passes, this plays the start sound, asks for media with this activity as
     * listener, and enters the recording state through startRecordCountdown.
     */
    private void onVideoButtonClick() {
        ConditionResult result = conditions.connectAnyTermOfflineDetail();
        if (result == null || !result.isAllowed()) {
            ToastUtil.showShort(result.getReason());
        } else {
            MobclickAgent.onEvent(this, "ExecuteSnapPhoto");
            ListUtil.playSound(getApplicationContext(), R.raw.begin_video_record);
            // Passing this makes onResponse receive the result, which arrives as SubAckB and is
            // posted as MSG_SNAP_VIDEO_RESULT.
            serviceHub.getMediaOn(this);
            startRecordCountdown();
        }

    }

    /**
     * Takes a photo: shows the flash effect, disables the camera button, requests the media
     * through getMediaOff with this as listener, and plays the shutter sound.
     */
    private void onCameraButtonClick() {
        ConditionResult result = conditions.connectAnyTermOfflineResult();
        if (result == null || !result.isAllowed()) {
            ToastUtil.showShort(result.getReason());
        } else {
            MobclickAgent.onEvent(this, "ExecuteSnapPhoto");
            showSnapEffect();
            // Stops repeat shots; the button stays disabled until setCameraEnabled(true) or
            // updateCameraButtonState runs again.
            setCameraEnabled(false);
            serviceHub.getMediaOff(this);
            ListUtil.playSound(getApplicationContext(), R.raw.photo_shutter);
        }

    }

    /**
     * After termStateResult passes, the action depends on the selected terminal's work state; with
     * no selected terminal, nothing happens.
     */
    private void onConnectButtonClick() {
        ConditionResult result = conditions.termStateResult();
        if (!result.isAllowed()) {
            ToastUtil.showShort(result.getReason());
        } else {
            DeviceStatus selected = serviceHub.getTerminalManager().getSelectedTerm();
            if (selected != null) {
                // State 1 asks the user to confirm a wake-up first, states 2 and 3 connect right
                // away, and any other state is ignored.
                switch (selected.getWorkState()) {
                case 1:
                    showWakeUpConfirm(selected);
                    break;
                case 2:
                case 3:
                    startConnecting();
                    break;
                }
            }
        }
    }

    /**
     * After noAccountResult passes, opens the message box and waits for its result.
     */
    private void onMessageButtonClick() {
        ConditionResult result = conditions.noAccountResult();
        if (result == null || !result.isAllowed()) {
            ToastUtil.showShort(result.getReason());
        } else {
            MobclickAgent.onEvent(this, "MessageBox");
            // The MessageListEvent processor is dropped while the message box is open; onResume
            // registers it again through registerListListener on return.
            serviceHub.unregisterProcessor(MessageListEvent.class);
            startActivityForResult(new Intent(this, MsgBoxActivity.class), REQUEST_MSG_BOX);
        }

    }

    /**
     * Each of these three buttons checks its own condition and either opens its activity or toasts
     * the reason.
     */
    private void onLocationButtonClick() {
        ConditionResult result = conditions.connectAnyTermResult();
        if (result != null && result.isAllowed()) {
            startActivity(new Intent(MainActivity.this, OrientationActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }

    }

    private void onFullButtonClick() {
        ConditionResult result = conditions.forbiddenDetail();
        if (result != null && result.isAllowed()) {
            startActivity(new Intent(MainActivity.this, JoinOtherTermActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }

    }

    private void onLiveButtonClick() {
        ConditionResult result = conditions.forbiddenResult();
        if (result != null && result.isAllowed()) {
            startActivity(new Intent(MainActivity.this, InviteOtherTermActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }

    }

    /**
     * Shows the connecting animation and disables the connect text before asking ServiceHub for
     * the connection, so repeat taps are ignored while it is pending.
     */
    final void startConnecting() {
        showConnectingUi();
        serviceHub.getConnection();
    }

    /**
     * Prepares the surface and then sends a PreviewRequest that carries its holder; the request
     * has no response listener.
     */
    final void startPreview() {
        setupPreviewSurface();
        PreviewRequest request = new PreviewRequest();
        DeviceStatus selected = serviceHub.getTerminalManager().getSelectedTerm();
        // No selected terminal gives mode 0, the same as a Wi-Fi terminal; mode 1 is sent only for
        // a selected terminal that is not on Wi-Fi.
        boolean remote = selected == null ? false : !selected.isWifi();
        request.setMode(remote == false ? (byte) 0 : 1);
        request.setSurface(surfaceView.getHolder());
        serviceHub.sendPreviewRequest(request, null);
    }

    /**
     * Sizes the preview at 16:9 of the screen width and attaches a fresh touch timer each time it
     * runs.
     */
    private void setupPreviewSurface() {
        // Integer math truncates; for example, a width of 1080 gives 9720 / 16 = 607.
        int height = getScreenWidth() * 9 / 16;
        // Reusing the existing child keeps one SurfaceView in the container across repeated
        // previews; clearPreviewSurface empties it so the next call creates a new one.
        if (surfaceContainer.getChildCount() != 0) {
            surfaceView = (SurfaceView) surfaceContainer.getChildAt(0);
            surfaceView.getHolder().setFixedSize(getScreenWidth(), height);
        } else {
            surfaceView = new SurfaceView(appContext);
            surfaceView.getHolder().setFixedSize(getScreenWidth(), height);
            surfaceContainer.addView(surfaceView);
        }

        // Keeps the signal text drawn above the newly added surface.
        liveSignalText.bringToFront();
        startTouchTimer();
    }

    final void clearPreviewSurface() {
        surfaceContainer.removeAllViews();
    }

    /**
     * Despite its name, this only makes sure serviceHub is set and stops the stream with no
     * listener.
     */
    private void resetResponseListener() {
        if (serviceHub == null) {
            serviceHub = ServiceHub.getInstance();
        }
        serviceHub.stopStream(null);
    }

	/**
	 * Restarts the preview if the connection is already at LOGIN, and registers the TermRoleEvent,
	 * MessageListEvent and ConnectionFlagsEvent processors again on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (serviceHub.getTerminalManager().getConnState() == NetClient.ConnState.LOGIN) {
			startPreview();
		}
		registerTermRoleListener();
		registerListListener();
		registerMessageListener();
		// Starts a new PeriodicRefreshTask thread on every resume; onPause clears loggedIn through
		// stopRefresh.
		startPeriodicRefresh();
		if (!newMessageHintVisible) {
			newMessageHint.setVisibility(View.GONE);
		}
	}

    private void registerTermRoleListener() {
        serviceHub.registerProcessor(TermRoleEvent.class, new TfCardEventListener(this));
    }

    /**
     * Shows the TF card fault icon with its animation running, or hides it and resets the
     * animation.
     */
    protected void setTfCardFaultVisible(boolean visible) {
        if (visible) {
            tfCardFaultIcon.setVisibility(View.VISIBLE);
            tfCardFaultAnim.start();
        } else {
            tfCardFaultIcon.setVisibility(View.GONE);
            tfCardFaultAnim.stop();
            // Going back to frame 0 makes the next start begin from the first frame.
            tfCardFaultAnim.selectDrawable(0);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Stops the stream only when logged in; onResume starts the preview again under the same LOGIN
	 * check.
	 */
	@Override
	protected void onStop() {
        if (serviceHub.getTerminalManager().getConnState() == NetClient.ConnState.LOGIN) {
            resetResponseListener();
        }
        super.onStop();
	}

	/**
	 * Only clears loggedIn; nothing else is paused here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopRefresh();
	}

	/**
	 * The first three assignments must come before the rest, since every later step reads
	 * serviceHub, appContext or conditions.
	 */
	@Override
	public void initView() {
	    serviceHub = ServiceHub.getInstance();
	    appContext = getApplicationContext();
	    conditions = Conditions.getInstance();
		// Also fetches the two AnimationDrawables that showConnectingUi and setTfCardFaultVisible
		// need.
		initSurfaceSizes();
		initTitleBarClick();
		// Creates termListAdapter and termListView, which refreshTermList uses on every refreshUi.
		initBindPopup();
		bindAppHandler();
		registerAllListeners();
		addBindIntro();
		initMenuSettings();
		initMainSettingsBar();
		// Posts the term list change with false through handler so the first UI build runs from
		// the message loop after initView returns.
		sendMessage(MSG_TERM_LIST_CHANGED, Boolean.valueOf(false));
	}

	/**
	 * Adds two listeners each to the terminal upgrade and app upgrade managers.
	 */
	private void registerStateListeners() {
		serviceHub.getTermUpgradeManager().addListener(new UpgradeDialogListener(this));
		serviceHub.getTermUpgradeManager().addListener(new ProgressListener(this));
		serviceHub.getAppUpgradeManager().addListener(new UpdateCheckListener(this));
		serviceHub.getAppUpgradeManager().addListener(new TransferCallback(this));
	}

	private void registerMessageListener() {
		serviceHub.registerProcessor(ConnectionFlagsEvent.class, new DeviceInfoListener(this));
	}

    /**
     * The local loggedIn shadows the field and leaves it unchanged; serviceHub.start runs for any
     * user state except ANONYMOUS.
     */
    final void clearCacheIfLoggedIn() {
        boolean loggedIn = serviceHub.getUserState() != UserState.ANONYMOUS;
		if (loggedIn) {
			serviceHub.start();
		}
	}

	/**
	 * The config has to be loaded before apply uses it.
	 */
	private void initMainSettingsBar() {
        serviceHub.getConfigManager().load();
        serviceHub.getConfigManager().apply();
    }

	private void registerStatusListener() {
		serviceHub.registerProcessor(UserStateUpdateEvent.class, new StatusUpdateListener(this));
	}

	protected void registerUserStatusListener() {
		serviceHub.registerProcessor(UserStatusEvent.class, new MainConnectionCallback(this));
	}

	/**
	 * Turns KICKED, OFFLINE and ONLINE into handler messages with no object; a null or any other
	 * state posts nothing.
	 */
	protected void onUserStateChanged(UserState state) {
		if (state != null) {
			switch (state) {
			case KICKED:
				sendMessage(MSG_USER_KICKED, null);
				break;
			case OFFLINE:
				sendMessage(MSG_USER_OFFLINE, null);
				break;
			case ONLINE:
				sendMessage(MSG_USER_ONLINE, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * obtainMessage binds the message to handler, so sendToTarget queues it there; the message
	 * runs later on the handler's thread, not inside this call.
	 */
	void sendMessage(int msg, Object obj) {
		Message message = handler.obtainMessage();
		message.what = msg;
		message.obj = obj;
		message.sendToTarget();
	}

	private void registerUserInfoListener() {
		serviceHub.registerProcessor(DisplayModeEvent.class, new MainUserInfoCallback(this));
	}

	/**
	 * An anonymous user gets the guest menu whatever info holds; for other users, a null info
	 * leaves the menu unchanged.
	 */
	protected void updateUserInfo(UserInfo info) {
		if (serviceHub.getUserState() == UserState.ANONYMOUS) {
			showAnonymousUser();
		} else if (info != null) {
			String name = info.getNickname();
			// An empty nickname keeps whatever text the view already had.
			if (!TextUtils.isEmpty(name)) {
				nicknameText.setText(name);
			}
			exitText.setText(getResources().getString(R.string.safe_exit_hint));
			String userId = String.valueOf(info.getUserId());
			if (!TextUtils.isEmpty(userId)) {
				goldText.setText(userId);
				goldText.setVisibility(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);
			}
			goldText.setVisibility(View.GONE);
			// The VIP icon follows the user's live invitation setting.
			vipIcon.setVisibility(info.isRecvLiveInvitation() ? View.VISIBLE : View.GONE);
			File portrait = info.getPortraitFile();
			// The portrait is decoded only when the file exists, and a failed decode leaves the
			// current avatar in place.
			if (portrait != null && portrait.exists()) {
				Bitmap img = BitmapFactory.decodeFile(portrait.getAbsolutePath());
				if (img != null) {
					avatarImage.setImageBitmap(img);
				}
			}
		}
	}

	private void registerListListener() {
		serviceHub.registerProcessor(MessageListEvent.class, new MainListCallback(this));
	}
	
	/**
	 * Drops every processor class this activity registers and passes null to addListener, the
	 * method registerLoadedListeners used.
	 */
	private void unregisterAll() {
        serviceHub.unregisterProcessor(DisplayModeEvent.class);
        serviceHub.unregisterProcessor(TermRoleEvent.class);
        serviceHub.addListener(null);
        serviceHub.unregisterProcessor(TermListChangeEvent.class);
        serviceHub.unregisterProcessor(TermListRefreshEvent.class);
        serviceHub.unregisterProcessor(UserStatusEvent.class);
        serviceHub.unregisterProcessor(MessageListEvent.class);
        serviceHub.unregisterProcessor(UserStateUpdateEvent.class);
        serviceHub.unregisterProcessor(EmptyEvent.class);
        serviceHub.unregisterProcessor(ConnectionFlagsEvent.class);
    }
	
    /**
     * The order matters: the terminal list and selected title update first, and
     * updateConnectionState runs last, so its loggedIn and GPS text values are the ones left.
     */
    final void refreshUi(boolean abnormal) {
        refreshTermList();
        updateControls(abnormal);
        refreshMenuState();
        updateConnectionState(abnormal);
    }

	/**
	 * Recomputes each button and menu entry from its condition check; abnormal affects only the
	 * location icon here.
	 */
	private void updateControls(boolean abnormal) {
		updateCameraDisplay();
		updateSettingsVisibility();
		updateLocationIcon(abnormal);
		updateVisibilities();
		updateCameraButtonState();
		updateVideoButtonState();
		updateRecordButtonState();
		updatePersonalVisibility();
		updateTerminalVisibility();
		updateFlowVisibility();
		updateSettingsRow();
	}

	/**
	 * The update entry is visible in every case.
	 */
	private void updateSettingsRow() {
		updateLayout.setVisibility(View.VISIBLE);
	}

	private void updateFlowVisibility() {
		flowSettingText.setVisibility(canShowSettings() ? View.VISIBLE : View.GONE);
	}

	private void updateTerminalVisibility() {
		terminalSettingText.setVisibility(canShowSettings() ? View.VISIBLE : View.GONE);
	}

	private void updatePersonalVisibility() {
		personalInfoText.setVisibility(canShowPersonal() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Record, camera and video buttons all rest on the same checkAlwaysPass flag.
	 */
	private void updateRecordButtonState() {
		recordButton.setEnabled(canUseRecord());
	}

	private void updateCameraButtonState() {
		cameraButton.setEnabled(canUseCamera());
	}

	/**
	 * Used to re-enable the camera button after onCameraButtonClick disabled it.
	 */
	final void setCameraEnabled(boolean enabled) {
		cameraButton.setEnabled(enabled);
	}

	private void updateVideoButtonState() {
		videoButton.setEnabled(canUseCamera());
	}

	private void setVideoButtonEnabled(boolean enabled) {
		videoButton.setEnabled(enabled);
	}

    private void updateVisibilities() {
		messageImage.setVisibility(canShowMessage() ? View.VISIBLE : View.GONE);
	}

	private void updateCameraDisplay() {
		liveImage.setVisibility(canShowLive() ? View.VISIBLE : View.GONE);
	}

	private void updateSettingsVisibility() {
		fullImage.setVisibility(canShowFull() ? View.VISIBLE : View.GONE);
	}

    /**
     * Visible only when abnormal is false, at least one terminal is listed and the
     * connect-any-term flag passes.
     */
    private void updateLocationIcon(boolean abnormal) {
        locationImage.setVisibility(!abnormal && serviceHub.getTerminalManager().getTermList().size() != 0 && canShowLocation()
                ? View.VISIBLE : View.GONE);
    }

	/**
	 * Uses the same 16:9 height as the preview surface, so the signal and flash texts cover it
	 * exactly.
	 */
	private void initSurfaceSizes() {
		int width = getScreenWidth();
		int height = width * 9 / 16;
		liveSignalText.setHeight(height);
		snapEffectText.setHeight(height);
		// Both casts require the layout to set these views' backgrounds to animation drawables.
		connectAnim = (AnimationDrawable) connectAnimImage.getBackground();
		tfCardFaultAnim = ((AnimationDrawable) tfCardFaultIcon.getBackground());
	}

    /**
     * Shows one queued intro overlay at index 1 of the main FrameLayout, replacing any view
     * already there.
     */
    final void showNextIntro() {
        if (!introShown) {
            View wv = getWindow().getDecorView().findViewById(R.id.main_framelayout);
            if (wv != null && wv instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) wv;
                // Index 1 is where an earlier intro was placed, so it is removed before the next
                // one goes in.
                if (fl.getChildAt(1) != null) {
                    fl.removeViewAt(1);
                }

                // With an empty queue, the old overlay is still removed and introShown stays
                // false.
                if (introViews.size() != 0) {
                    View v = introViews.get(0);
                    introViews.remove(0);
                    fl.addView(v, 1);
                    introShown = true;
                }
            }
        }
    }

    /**
     * Queues the bind intro only when the preference asks for it; its confirm button gets
     * IntroduceBindClickListener.
     */
    @SuppressLint("InflateParams")
    private void addBindIntro() {
        if (PrefUtils.isIntroduceBind()) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View v = inflater.inflate(R.layout.view_introduce_bind, null);
            v.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            v.findViewById(R.id.introduce_ensure).setOnClickListener(new IntroduceBindClickListener(this));
            introViews.add(v);
            showNextIntro();
        }
    }

    /**
     * Same as addBindIntro but for the video intro; showNextIntro shows it only if no other intro
     * is on screen.
     */
    @SuppressLint("InflateParams")
    final void addVideoIntro() {
        if (PrefUtils.isIntroduceVideo()) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View v = inflater.inflate(R.layout.view_introduce_video, null);
            v.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            v.findViewById(R.id.introduce_ensure).setOnClickListener(new DisconnectClickListener(this));
            introViews.add(v);
            showNextIntro();
        }
    }

    /**
     * Changes one flag and keeps the other.
     */
    final void setFirstHint(boolean visible) {
        updateHintFlags(visible, hintFlags[1]);
    }

    /**
     * Changes the second flag and keeps the first.
     */
    final void setSecondHint(boolean visible) {
        updateHintFlags(hintFlags[0], visible);
    }

    /**
     * For example, setFirstHint(false) while hintFlags[1] is true still leaves the hint visible;
     * only false and false hides it.
     */
    private void updateHintFlags(boolean first, boolean second) {
        hintFlags[0] = first;
        hintFlags[1] = second;
        boolean hint = false;
        for (boolean flag : hintFlags) {
            if (flag) {
                menuNewHint.setVisibility(View.VISIBLE);
                titleBar.setNewHintVisible(true);
                hint = true;
            }
        }

        if (!hint) {
            menuNewHint.setVisibility(View.GONE);
            titleBar.setNewHintVisible(false);
        }
    }

    /**
     * Sets the hint directly and does not touch hintFlags, so a later updateHintFlags can change
     * it again.
     */
    final void setNewHintVisible(boolean visible) {
        menuNewHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleBar.setNewHintVisible(visible);
    }

	/**
	 * App receives the same handler that the activity's own messages go to.
	 */
	private void bindAppHandler() {
		App.setHandler(handler);
	}

	@Override
	protected void onDestroy() {
		// The response listener is cleared before the connection closes, then timers and
		// processors are dropped. setLockPatternEnabled(true) releases the wake lock.
		resetResponseListener();
		serviceHub.closeConnection();
		cancelTimers();	
		unregisterAll();
		setLockPatternEnabled(true);
		super.onDestroy();
	}

	/**
	 * Each timer is set to null after cancel, so calling this again does nothing.
	 */
	private void cancelTimers() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (snapTimer != null) {
			snapTimer.cancel();
			snapTimer = null;
		}
		if (touchTimer != null) {
			touchTimer.cancel();
			touchTimer = null;
		}
	}

    /**
     * Logs the analytics event and sends a TimeRequest, with SyncTermTimeListener receiving the
     * result.
     */
    final void syncTermTime() {
        MobclickAgent.onEvent(this, "SyncTermTime");
        TimeRequest request = new TimeRequest();
        serviceHub.syncTime(request, new SyncTermTimeListener(this));
    }

	/**
	 * Counts down the recording time shown on snapCountdownText; onFinish ends the recording state
	 * that startRecordCountdown began.
	 */
	class RecordCountdownTimer extends CountDownTimer {
		public RecordCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			MainActivity.this.recording = false;
			MainActivity.this.setVideoButtonEnabled(true);
			MainActivity.this.snapCountdownText.setVisibility(View.GONE);
			ListUtil.playSound(appContext, R.raw.end_video_record);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are truncated; for example, 7400 ms left gives 7.
			MainActivity.this.snapCountdownText.setText(String.format(
					MainActivity.this.getResources().getString(
							R.string.countdown_hint), ListUtil
							.formatSeconds((int) (millisUntilFinished / 1000))));
		}

		/**
		 * Clears the recording state and text without sound and without re-enabling the video
		 * button.
		 */
		public void resetRecordState() {
			MainActivity.this.recording = false;
			MainActivity.this.snapCountdownText.setText("");
			MainActivity.this.snapCountdownText.setVisibility(View.GONE);
		}
	}

    /**
     * On confirm, ConfirmRequestListener receives the device; cancel uses the shared
     * cancelListener.
     */
    public void showWakeUpConfirm(DeviceStatus device) {
        DialogHelper.showConfirmWithContext(appContext,
                "提示", "是否唤醒终端", "确认", new ConfirmRequestListener(this, device),
                "取消", cancelListener);
    }

    /**
     * Cancels and releases the wake-up countdown; WakeUpListener.onCancel calls it when the user
     * dismisses the progress dialog.
     */
    public void cancelWakeUpTimer() {
        if (wakeUpTimer != null) {
            wakeUpTimer.cancel();
            wakeUpTimer = null;
        }
    }

    /**
     * LocationResultListener receives the result.
     */
    protected void requestLocation() {
        serviceHub.getLocation(new LocationResultListener(this));
    }

	/**
	 * loggedIn is set before the thread starts, so the task sees the current LOGIN state from its
	 * first run.
	 */
	final void startPeriodicRefresh() {
		loggedIn = serviceHub.getTerminalManager().getConnState() == NetClient.ConnState.LOGIN;
		new Thread(new PeriodicRefreshTask(this)).start();
	}

    /**
     * Clears the same flag that startPeriodicRefresh set.
     */
    void stopRefresh() {
        loggedIn = false;
    }

    /**
     * Hides and empties the GPS text and also clears loggedIn.
     */
    final void clearGpsText() {
        gpsText.setText("");
        gpsText.setVisibility(View.GONE);
        loggedIn = false;
    }

    /**
     * A missing or empty avatar payload falls back to the launcher icon.
     */
    protected void updateHeadImage() {
        if (avatarBlock != null && avatarBlock.getPayload().length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(avatarBlock.getPayload(), 0, avatarBlock.getPayload().length);
            headImage.setImageBitmap(bitmap);
        } else {
            headImage.setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * With no selected terminal, the title shows the placeholder list label; otherwise it shows
     * the terminal's Wi-Fi name.
     */
    protected void updateRightTitle(DeviceStatus selected) {
        if (selected == null) {
            titleBar.setTvRightText("下拉列表");
        } else {
            titleBar.setTvRightText(selected.getWifiName());
        }
    }

    /**
     * Builds the left sliding menu, looks up its views and gives most entries the shared
     * MenuClickListener.
     */
    private void initMenuSettings() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_width);
        slidingMenu.setShadowDrawable(R.drawable.menu_main_shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // The menu takes two thirds of the screen; for example, 1080 - 1080 / 3 = 720 pixels.
        slidingMenu.setBehindWidth(getScreenWidth() - getScreenWidth() / 3);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_main);
        menuClickListener = new MenuClickListener();
        avatarImage = (CircularImage) slidingMenu.findViewById(R.id.img_sethead);
        nicknameText = (TextView) slidingMenu.findViewById(R.id.tv_menu_nickname);
        menuNewHint = (ImageView) slidingMenu.findViewById(R.id.menu_img_new);
        vipIcon = (ImageView) slidingMenu.findViewById(R.id.iv_menu_vip);
        goldText = (TextView) slidingMenu.findViewById(R.id.tv_menu_gold);
        terminalSettingText = (TextView) slidingMenu.findViewById(R.id.menu_setting_terminal);
        terminalSettingText.setOnClickListener(menuClickListener);
        personalInfoText = (TextView) slidingMenu.findViewById(R.id.ly_persional_info);
        personalInfoText.setOnClickListener(menuClickListener);
        flowSettingText = (TextView) slidingMenu.findViewById(R.id.menu_setting_flow);
        flowSettingText.setOnClickListener(menuClickListener);
        offlineText = (TextView) slidingMenu.findViewById(R.id.tv_menu_offline);
        onlineText = (TextView) slidingMenu.findViewById(R.id.tv_menu_online);
        findViewById(R.id.menu_setting_bound).setOnClickListener(menuClickListener);
        updateLayout = (RelativeLayout) slidingMenu.findViewById(R.id.menu_setting_update);
        updateLayout.setOnClickListener(menuClickListener);
        slidingMenu.findViewById(R.id.menu_setting_share).setOnClickListener(menuClickListener);
        slidingMenu.findViewById(R.id.menu_setting_help).setOnClickListener(menuClickListener);
        slidingMenu.findViewById(R.id.menu_tv_about).setOnClickListener(menuClickListener);
        offlineSettingText = (TextView) slidingMenu.findViewById(R.id.menu_setting_offline);
        offlineSettingText.setOnClickListener(menuClickListener);
        exitText = (TextView) slidingMenu.findViewById(R.id.menu_tv_exit);
        // The exit entry gets LogoutClickListener; showAnonymousUser and updateUserInfo change its
        // label between login and exit.
        exitText.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * Exactly one of the offline and online labels is visible.
     */
    final void setOnlineMenu(boolean online) {
        offlineText.setVisibility(online ? View.GONE : View.VISIBLE);
        onlineText.setVisibility(online ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the user info and posts a message for the current user state on every call.
     */
    final void refreshMenuState() {
        updateUserInfo(serviceHub.getLoginSession());
        onUserStateChanged(serviceHub.getUserState());
        updatePersonalVisibility();
        updateTerminalVisibility();
        updateFlowVisibility();
        updateOfflineSettingVisibility();
    }

	final void setVipVisible(boolean visible) {
		vipIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    /**
     * The offline map entry shows only when at least one listed terminal is bound by this user; an
     * empty list hides it.
     */
    private void updateOfflineSettingVisibility() {
        boolean boundByYou = false;
        for (DeviceStatus term : serviceHub.getTerminalManager().getTermList()) {
            if (term.getBindState() == DeviceStatus.BindState.BIND_BY_YOU) {
                boundByYou = true;
                break;
            }
        }

        if (boundByYou) {
            offlineSettingText.setVisibility(View.VISIBLE);
        } else {
            offlineSettingText.setVisibility(View.GONE);
        }
    }

	/**
	 * Guest view: a default avatar and login label, with the user-specific items set to INVISIBLE
	 * so they keep their space.
	 */
	private void showAnonymousUser() {
		nicknameText.setText(getResources().getString(R.string.experience));
		avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defult_head));
		exitText.setText(getResources().getString(R.string.login));
		goldText.setVisibility(View.INVISIBLE);
		vipIcon.setVisibility(View.INVISIBLE);
		offlineText.setVisibility(View.INVISIBLE);
		onlineText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the full-screen terminal popup once; refreshTermList updates its adapter later.
	 */
	@SuppressLint("InflateParams")
	private void initBindPopup() {
		View bindListView = LayoutInflater.from(this).inflate(R.layout.layout_main_pop, null);
		bindPopup = new PopupWindow(bindListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		bindListLayout = (LinearLayout) bindListView.findViewById(R.id.ly_main_list_bind);
		ImageView backgroundView = (ImageView) bindListView.findViewById(R.id.iv_pop_background);
		// Visibility is decided once here, from the no-account flag.
		bindListLayout.setVisibility(canShowBindList() ? View.VISIBLE : View.GONE);
		termListView = (MyListView) bindListView.findViewById(R.id.bind_term_list);
		// The adapter starts with the terminal manager's list and gets handler so its rows can
		// post messages.
		termListAdapter = new TerminalListAdapter(this, serviceHub.getTerminalManager().getTermList(), handler);
		termListView.setAdapter(termListAdapter);
		bindPopup.setFocusable(true);
		bindPopup.setTouchable(true);
		bindPopup.setOutsideTouchable(true);
		bindPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lucency)));
		bindListLayout.setOnClickListener(new BindScanClickListener(this));
		backgroundView.setOnClickListener(new DismissDialogClickListener(this));
		bindPopup.setOnDismissListener(new PopupDismissListener(this));
	}

    /**
     * Handles the side menu entries; an id with no case, such as bound or help, does nothing here.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ly_persional_info:
                openUserSettings();
                break;
            case R.id.menu_setting_terminal:
                openTermSettings();
                break;
            case R.id.menu_setting_flow:
                openFlowSettings();
                break;
            case R.id.menu_setting_update:
                openUpdateSettings();
                break;
            case R.id.menu_setting_share:
                // Shares the app name, a hint text, a download link and an icon to every target
                // ShareManager offers.
                ShareManager.getInstance(MainActivity.this).shareResourceToAll(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.share_content_hint), "http://www.app-download.example/wap/components/download_mobile.htm",
                        R.drawable.cs);
                break;
            case R.id.menu_setting_offline:
                MobclickAgent.onEvent(MainActivity.this, "OfflineMap");
                startActivity(new Intent(MainActivity.this, OfflineMapActivity.class));
                break;
            case R.id.menu_tv_about:
                MobclickAgent.onEvent(MainActivity.this, "Mplanet");
                startActivity(new Intent(MainActivity.this, SettingByAboutActivity.class));
                break;
            }
        }
    }

    /** Receives reverse geocoding results and shows the address in the GPS text. */
    public class GeoCoderListener implements BDLocationListener, OnGetGeoCoderResultListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        /**
         * Writes the address only when there is no error and the GPS text is still visible, so a
         * result arriving after the text was hidden is dropped.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                    && MainActivity.this.gpsText.getVisibility() == View.VISIBLE) {
                MainActivity.this.gpsText.setText(result.getAddress());
            }
        }
    }

    /**
     * Opens update settings with no condition check.
     */
    public void openUpdateSettings() {
        MobclickAgent.onEvent(this, "UpgradeSetting");
        startActivity(new Intent(this, SettingByUpdateActivity.class));
    }

	/**
	 * This method and the next two each check a condition, log an analytics event and open the
	 * settings screen, or toast the reason.
	 */
	public void openFlowSettings() {
	    ConditionResult result = conditions.selectBindServerOfflineResult();
	    if (result != null && result.isAllowed()) {
	        MobclickAgent.onEvent(this, "FlowSetting");
            startActivity(new Intent(MainActivity.this, SettingByFlowActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }
		
	}

	public void openTermSettings() {
	    ConditionResult result = conditions.selectBindConnectResult();
	    if (result != null && result.isAllowed()) {
	        MobclickAgent.onEvent(this, "TermSetting");
            startActivity(new Intent(MainActivity.this, SettingByTerminalActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }
	}

	public void openUserSettings() {
	    ConditionResult result = conditions.noAccountServerOfflineDetail();
	    if (result != null && result.isAllowed()) {
	        MobclickAgent.onEvent(this, "UserSetting");
            startActivity(new Intent(MainActivity.this, SettingByHomeActivity.class));
        } else {
            ToastUtil.showShort(result.getReason());
        }
	}

	/**
	 * The adapter gets the current list, and invalidateViews redraws the rows already shown.
	 */
	private void refreshTermList() {
		termListAdapter.setTerminals(serviceHub.getTerminalManager().getTermList());
		termListView.invalidateViews();
		updateRightTitle(serviceHub.getTerminalManager().getSelectedTerm());
	}

	/**
	 * Registers the event processors and listeners, then starts LiveTelecastService.
	 */
	private void registerAllListeners() {
		registerUserInfoListener();
		registerStatusListener();
		registerUserStatusListener();
		registerLoadedListeners();
		registerTermChangeListener();
		registerTermRefreshListener();
		registerStateListeners();
		registerEmptyListener();
		startService(new Intent(this, LiveTelecastService.class));
	}

	private void registerEmptyListener() {
		serviceHub.registerProcessor(EmptyEvent.class, new TermBindEventListener(this));
	}

	private void registerTermRefreshListener() {
		ServiceHub.getInstance().registerProcessor(TermListRefreshEvent.class, new TermOfflineEventListener(this));
	}

	private void registerTermChangeListener() {
		ServiceHub.getInstance().registerProcessor(TermListChangeEvent.class, new TermStatusEventListener(this));
	}

    /**
     * This listener is removed in unregisterAll by passing null to addListener.
     */
    private void registerLoadedListeners() {
        serviceHub.addListener(new LoginStateListener(this));
    }

    /**
     * Sets up the title bar: the left image and layout refresh, and both right controls open the
     * terminal dropdown.
     */
    private void initTitleBarClick() {
        titleBar.setImgLeftResource(R.drawable.selector_btn_more);
        titleBar.setImgLeftOnclickListener(new RefreshClickListener(this));
        titleBar.setTvRightText("下拉列表");
        titleBar.setTvRightTextOnClickListener(new DropDownOpenClickListener(this));
        titleBar.setImgRightTwoResource(R.drawable.pull_down);
        titleBar.setImgRightTwoOnclickListener(new DropDownShowClickListener(this));
        titleBar.setLyLeftOnclickListener(new ListRefreshClickListener(this));
    }

    /**
     * Only share sign-in results are handled; the message box request code is not looked at here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = ShareManager.shareService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	/**
	 * Called for the requests sent by getMediaOn and getMediaOff, and moves the result onto
	 * handler's thread.
	 */
	@Override
	public void onResponse(BaseResponse response) {
		Logger.errorFormat("snap result:%S", response.toString());
		Message msg = handler.obtainMessage();
		if (response instanceof SubAckB) {
			// Results go through the handler: SubAckB as MSG_SNAP_VIDEO_RESULT and SubAckA as
			// MSG_SNAP_PHOTO_RESULT. A response of any other type is still posted with what left at
			// 0.
			msg.obj = response;
			msg.what = MSG_SNAP_VIDEO_RESULT;
		} else if (response instanceof SubAckA) {
			msg.obj = response;
			msg.what = MSG_SNAP_PHOTO_RESULT;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Runs on the touch Timer's thread, so the blocking getSync call does not hold up the UI.
	 */
	class TouchHoldTask extends TimerTask {

		@Override
		public void run() {

			synchronized (touchLock) {
				Logger.info("long press");
				touchPressed = false;
			}

			// Sends an AlarmRequest at level 1 and logs the response description.
			AlarmRequest req = new AlarmRequest();
			req.setLevel((byte) 1);
			BaseResponse resp = ServiceHub.getInstance().getSync(req);
			Logger.info("Rotate to zero:%s", resp.getDescription());
		}
	}

	private void startTouchTimer() {
		// Each preview setup creates a new Timer and resets touchPressed before the touch listener
		// is attached. Any earlier Timer is cancelled first.
		if (touchTimer != null) {
			touchTimer.cancel();
		}
		touchTimer = new Timer();
		touchPressed = false;
		// TouchPressListener receives this activity and is expected to schedule TouchHoldTask on
		// touchTimer.
		surfaceView.setOnTouchListener(new TouchPressListener(this));
	}

	/**
	 * Back key-down is always consumed: it closes the open menu, or else goes to confirmExit. Back
	 * key-up and other keys go to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isHandled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isFinishing()) {
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					confirmExit();
				}
			}
		} else {
			isHandled = super.dispatchKeyEvent(event);
		}
		return isHandled;
	}

    /**
     * Exiting needs two presses within 2000 ms; for example, presses 1500 ms apart exit, while
     * 2500 ms apart only show the toast again and restart the window.
     */
    private void confirmExit() {
        long backTime = System.currentTimeMillis();
        if (backTime - lastBackTime > 2000) {
            lastBackTime = backTime;
            ToastUtil.showShort(getResources().getString(R.string.app_exit_hint));
        } else {
            ActivityStack.exitAll();
        }
    }

	/**
	 * Does nothing while finishing or without window focus; otherwise it replaces any earlier add
	 * popup.
	 */
	@SuppressLint("InflateParams")
	void showAddPopup(View anchor) {
		if (isFinishing() || !hasWindowFocus()) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.add_pop_layout, null);
		if (addPopup != null) {
			addPopup.dismiss();
		}
		addPopup = new PopupWindow(view, 100, 50);
		// The offset is taken from the anchor; for example, left 300, width 90 and bottom 200 give
		// x = 270 and y = 180.
		addPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, anchor.getLeft()
				- (anchor.getWidth() / 3), anchor.getBottom() - 20);

	}
	
	/**
	 * Shows the flash text; the single reused SnapEffectTimer hides it after 500 ms.
	 */
	private void showSnapEffect() {
		snapEffectText.setVisibility(View.VISIBLE);
		if (snapTimer == null) {
			snapTimer = new SnapEffectTimer(500L, 500L);
		}

		snapTimer.start();
	}

	/**
	 * Disables the video button and shows the countdown text until RecordCountdownTimer finishes;
	 * the 11 s timer with 1 s ticks is stored in recordTimer.
	 */
	private void startRecordCountdown() {
		setVideoButtonEnabled(false);
		snapCountdownText.setVisibility(View.VISIBLE);
		recording = true;
		recordTimer = new RecordCountdownTimer(11000L, 1000L);
	}

    /**
     * Example: abnormal is false, the state is LOGIN, and one Wi-Fi terminal is selected; this
     * shows the Wi-Fi icon, the monitor layout and the disconnect button, hides the video layout,
     * and checks TF card faults.
     */
    private void updateConnectionState(boolean abnormal) {
        // Connected UI shows only when the argument is false, the connection is LOGIN and at least
        // one terminal is listed. The link of a live telecast watched has no selected terminal, and
        // shows as remote, as startPreview takes it.
        boolean state = !abnormal && serviceHub.getTerminalManager().getConnState() == NetClient.ConnState.LOGIN && serviceHub.getTerminalManager().getTermList().size() != 0;
        connectTypeIcon.setVisibility(state ? View.VISIBLE : View.GONE);
        if (state) {
            DeviceStatus selected = serviceHub.getTerminalManager().getSelectedTerm();
            boolean wifi = selected != null && selected.isWifi();
            connectTypeIcon.setBackgroundResource(wifi ? R.drawable.state_wifi : R.drawable.state_remote);
        }
        surfaceMonitorLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        mainVideoLayout.setVisibility(state ? View.GONE : View.VISIBLE);
        cancelTermButton.setVisibility(state ? View.VISIBLE : View.GONE);
        gpsText.setText("");
        gpsText.setVisibility(View.GONE);
        // loggedIn matches whether the connected layout is showing.
        loggedIn = state ? true : false;

        if (state) {
            checkTfCardFault();
        } else {
            hideTfCardFault();
        }

        // A second hide for the abnormal case; when state is false it was already hidden above.
        if (abnormal) {
            hideTfCardFault();
        }
    }

    /**
     * Only ever shows the icon, when any fault present on the selected terminal maps to TF_CARD;
     * hiding is left to hideTfCardFault.
     */
    private void checkTfCardFault() {
        DeviceStatus device = serviceHub.getTerminalManager().getSelectedTerm();
        if (device != null) {
            for (FaultType fault : device.getFaults()) {
                if (device.hasFault(fault)) {
                    switch (FaultType.fromCode(fault.getCode())) {
                    case TF_CARD:
                        setTfCardFaultVisible(true);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    private void hideTfCardFault() {
        setTfCardFaultVisible(false);
    }

    /**
     * Paired with hideConnectingUi, which restores the text, color, background and enabled state
     * changed here.
     */
    private void showConnectingUi() {
        connectAnimImage.setVisibility(View.VISIBLE);
        connectText.setEnabled(false);
        connectText.setTextColor(getResources().getColorStateList(R.color.green_50_alpha));
        connectText.setText("正在连接");
        connectText.setBackgroundResource(R.drawable.btn_green_50_alpha_normal);
        connectAnim.start();
    }

    /**
     * The null check allows this to be called before initSurfaceSizes has set connectAnim.
     */
    final void hideConnectingUi() {
        connectAnimImage.setVisibility(View.INVISIBLE);
        if (connectAnim != null) {
            connectAnim.stop();
        }
        connectText.setTextColor(getResources().getColorStateList(R.color.text_color_green_white));
        connectText.setEnabled(true);
        connectText.setText("连接设备");
        connectText.setBackgroundResource(R.drawable.selector_btn_while_no_background);
    }

    /**
     * Returns the screen to the disconnected layout; clearGpsText also clears loggedIn.
     */
    final void resetPreviewUi() {
        surfaceMonitorLayout.setVisibility(View.GONE);
        mainVideoLayout.setVisibility(View.VISIBLE);
        cancelTermButton.setVisibility(View.GONE);
        connectTypeIcon.setVisibility(View.GONE);
        clearGpsText();
    }

    /**
     * Each canShow and canUse method works the same way: a null flag counts as not passed, and
     * otherwise the result is isPassed().
     */
    private boolean canShowBindList() {
        ConditionFlag bindFlag = conditions.checkNoAccountPlain();
        return bindFlag == null ? false : bindFlag.isPassed() == false ? false : true;
    }

    private boolean canShowLive() {
        ConditionFlag liveFlag = conditions.checkForbidden();
        return liveFlag == null ? false : liveFlag.isPassed() == false ? false : true;
    }

    private boolean canShowFull() {
        ConditionFlag fullFlag = conditions.checkForbiddenFlag();
        return fullFlag == null ? false : fullFlag.isPassed() == false ? false : true;
    }

    private boolean canShowLocation() {
        ConditionFlag locationFlag = conditions.checkConnectAnyTerm();
        return locationFlag == null ? false : locationFlag.isPassed() == false ? false : true;
    }

    private boolean canShowMessage() {
        ConditionFlag msgFlag = conditions.checkNoAccountFlag();
        return msgFlag == null ? false : msgFlag.isPassed() == false ? false : true;
    }

    /**
     * Camera, video and record all use this same always-pass check.
     */
    private boolean canUseCamera() {
        ConditionFlag cameraFlag = conditions.checkAlwaysPass();
        return cameraFlag == null ? false : cameraFlag.isPassed() == false ? false : true;
    }

    private boolean canUseRecord() {
        ConditionFlag recordFlag = conditions.checkAlwaysPass();
        return recordFlag == null ? false : recordFlag.isPassed() == false ? false : true;
    }

    private boolean canShowPersonal() {
        ConditionFlag personalFlag = conditions.checkNoAccountDetail();
        return personalFlag == null ? false : personalFlag.isPassed() == false ? false : true;
    }

    private boolean canShowSettings() {
        ConditionFlag settingFlag = conditions.checkSelectOrBound();
        return settingFlag == null ? false : settingFlag.isPassed() == false ? false : true;

    }

    /**
     * Calendar is lenient by default, so day 28 plus 7 becomes day 35, which rolls into day 4 of
     * the next month when the month has 31 days.
     */
    public static void savePackageUpgradeHintDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
        PrefUtils.setPackageUpgradeHintDate(new SimpleDateFormat("yyyy-MM-dd", Locale
            .getDefault()).format(calendar.getTime()));
    }

	/**
	 * Same seven-day offset as savePackageUpgradeHintDate, stored under the other preference.
	 */
	public static void saveUpgradeHintDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 7);
        PrefUtils.setUpgradeHintDate(new SimpleDateFormat("yyyy-MM-dd", Locale
            .getDefault()).format(calendar.getTime()));
	}

    /**
     * Compares at day precision: today is formatted and parsed back so its time of day is dropped.
     * A hint date of today gives true, and tomorrow gives false.
     */
    boolean isHintDue(String hintDate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(calendar.getTime());
        Date hintDataParam = calendar.getTime();
        Date currentDateParam = calendar.getTime();
        // If hintDate cannot be parsed, both dates stay at the same calendar instant, and the
        // result is true.
        try {
            hintDataParam = sdf.parse(hintDate);
            currentDateParam = sdf.parse(currentDate);
        } catch (ParseException e) {
        }

        return currentDateParam.compareTo(hintDataParam) >= 0 ? true : false;
    }

    /**
     * false keeps the screen on by acquiring the wake lock; true releases it, as onDestroy does.
     */
    final void setLockPatternEnabled(boolean enable) {
        if (enable == false) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    /**
     * Acquires only when no lock object is held in the field, so repeated calls do not stack.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass()
                    .getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * The field is cleared only after a held lock is released.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Moves the progress message through the wake-up steps; with the 120 s timeout, totalSeconds
     * is 120.
     */
    class WakeUpCountdownTimer extends CountDownTimer {
        private long totalSeconds;

        public WakeUpCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.totalSeconds = millisInFuture / 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long remainSeconds = millisUntilFinished / 1000;
            // With 120 total seconds, the message changes when a tick's truncated remainder is
            // exactly 115, 95 or 80; a tick that skips that second leaves the message as it was.
            if (remainSeconds == totalSeconds - 5) {
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_two));
            } else if (remainSeconds == totalSeconds - 25) {
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_three));
            } else if (remainSeconds == totalSeconds - 40) {
                progressDialog.setMessage(getResources().getString(R.string.wake_up_step_four));
            }
        }

        /**
         * On timeout, this toasts the failure, marks the activity's wakeUpListener cancelled so a
         * late response is ignored, and dismisses the dialog.
         */
        @Override
        public void onFinish() {
            ToastUtil.showShort(getResources().getString(R.string.wake_up_failed));
            wakeUpListener.setCancelled(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Tracks one wake-up attempt: it ties the progress dialog, the countdown and the response
     * together through its cancelled flag.
     */
    class WakeUpListener implements DialogInterface.OnCancelListener, ResponseListener {
        private boolean cancelled = false;
        private DeviceStatus device = null;

        /**
         * Building a listener shows the cancellable progress dialog and starts a new countdown
         * stored in wakeUpTimer.
         */
        public WakeUpListener(DeviceStatus selected) {
            device = selected;
            showProgressDialogWithCancel(
                    getResources().getString(R.string.wake_up_step_one), MainActivity.this,
                    false);
            setProgressOnCancelListener(this);
            wakeUpTimer = new WakeUpCountdownTimer(wakeUpTimeoutMs, 1000L);
            wakeUpTimer.start();
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Reads the selected terminal again; nothing is posted if the attempt was cancelled or no
         * terminal is selected.
         */
        @Override
        public void onResponse(BaseResponse response) {
            device = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
            if (!isCancelled() && device != null) {
                Message msg = handler.obtainMessage();
                // The response must be a WakeResult, or the cast throws ClassCastException.
                WakeResult returnResponse = (WakeResult) response;
                // Codes 0 and 2 both count as success and post MSG_WAKE_UP_SUCCEED with the device.
                // Any other code posts MSG_WAKE_UP_FAILED with no object.
                if (returnResponse.getCode() == 0 || returnResponse.getCode() == 2) {
                    msg.what = MSG_WAKE_UP_SUCCEED;
                    msg.obj = device;
                } else {
                    msg.what = MSG_WAKE_UP_FAILED;
                }

                msg.sendToTarget();
            }
        }

        /**
         * User cancel of the dialog marks this attempt cancelled and stops the countdown, so its
         * timeout toast never shows.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            setCancelled(true);
            cancelWakeUpTimer();
        }
    }
}
