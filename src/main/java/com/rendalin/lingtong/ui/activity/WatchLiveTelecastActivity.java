/*
 * Shows a live stream in monitorView. initView fills the title bar and views, sends a preview
 * request that draws into monitorView's holder, registers a PlainEvent processor and asks
 * ServiceHub for location updates. The streaming user's avatar is fetched on a new thread, and
 * holding receiveSpeakButton starts and stops talking through ServiceHub while it animates. Both
 * the cancel button and the Back key go through confirmCancelLive. Results arrive on two handlers
 * created with the activity; messageHandler turns failure codes into warnings after closing any
 * progress dialog.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PreviewRequest;
import com.rendalin.lingtong.service.event.PlainEvent;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_livecast)
/**
 * 直播界面
 */
public class WatchLiveTelecastActivity extends BaseActivity {
  /**
   * Fields marked ViewInject are never assigned in this class, so they must be injected before
   * initView runs, or their first use throws NullPointerException.
   */
  @ViewInject(R.id.title_nickname)
  private TitleBarView titleBar;
  /**
   * The cancel button asks for confirmation the same way the Back key does.
   */
  @OnClick({R.id.btn_livecast_cancel})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_livecast_cancel:
        confirmCancelLive();
        break;
    }
  }
  @ViewInject(R.id.surfaceViewMonitor)
  private SurfaceView monitorView;
  @ViewInject(R.id.tv_livecast_signal)
  private TextView signalText;
  @ViewInject(R.id.tv_main_gps)
  private TextView gpsText;
  @ViewInject(R.id.img_livecast_header)
  private ImageView headerImage;
  @ViewInject(R.id.txt_livecast_info)
  private TextView infoText;
  //接收对讲
  @ViewInject(R.id.btn_livecast_receive_speak)
  private Button receiveSpeakButton;
  /**
   * Cast from the button background in initViews, so that background must be an AnimationDrawable
   * or a ClassCastException is thrown.
   */
  private AnimationDrawable talkAnimation;
  //发起人正在讲话的状态
  AnimationDrawable initiatorAnimation;
  @ViewInject(R.id.img_livecast_initiator_speak)
  private ImageView initiatorSpeakImage;
  /**
   * Set in initView and used by the touch listener and registerListener; the other methods call
   * ServiceHub.getInstance directly.
   */
  private ServiceHub serviceManager;
  /**
   * Read by refreshHeaderImage; it is package-private, so classes in this package can assign it.
   */
  BinaryBlock avatarData;
  private Context appContext;
  /**
   * messageHandler switches on the codes from 7 to 16 below; 20, 21 and 22 fall outside its cases.
   */
  static final int MSG_STREAM_STARTED=20;
  static final int MSG_STREAM_ENDED=21;
  static final int MSG_LOCATION=22;
  static final int MSG_LIVE_START_FAILED = 8;//直播失败消息
  static final int MSG_LIVE_STARTED = 7;//直播开始消息
  static final int MSG_SHOW_MESSAGE = 10;
  static final int MSG_OPERATION_FAILED = 12;
  static final int MSG_JOIN_FAILED = 14;
  static final int MSG_LIVE_CANCELLED = 15;
  static final int MSG_IMAGE_LOADED = 16;
  /**
   * A no-argument Handler binds to the Looper of the thread that creates the activity, so both
   * handlers run their messages on the UI thread.
   */
  Handler uiHandler = new WatchLiveTelecastHandler(this);
  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Each failure or text code closes a showing progress dialog before warning;
      // MSG_LIVE_CANCELLED warns without closing it, and MSG_IMAGE_LOADED does nothing.
      switch (msg.what) {
      case MSG_JOIN_FAILED:
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        DialogHelper.showWarningWithContext(WatchLiveTelecastActivity.this, (String) (msg.obj));
        break;
      case MSG_LIVE_STARTED://直播开始消息
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        break;
      case MSG_LIVE_START_FAILED://直播失败消息
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        DialogHelper.showWarningWithContext(WatchLiveTelecastActivity.this, (String) (msg.obj));
        break;
      case MSG_SHOW_MESSAGE:
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        DialogHelper.showWarningWithContext(WatchLiveTelecastActivity.this, (String) (msg.obj));
        break;
      case MSG_OPERATION_FAILED:
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        DialogHelper.showWarningWithContext(WatchLiveTelecastActivity.this, (String) (msg.obj));
        break;
      case MSG_LIVE_CANCELLED:
        DialogHelper.showWarningWithContext(WatchLiveTelecastActivity.this, "直播被取消");
        break;
      case MSG_IMAGE_LOADED:
        break;
      }
    }
  };
  //刷新头像
  protected void refreshHeaderImage() {
    // A missing or empty payload shows the launcher icon; if BitmapFactory can't decode the
    // payload, decodeByteArray returns null, which clears the image.
    if (avatarData != null && avatarData.getPayload().length > 0) {
      headerImage.setImageBitmap(BitmapFactory.decodeByteArray(avatarData.getPayload(),
          0, avatarData.getPayload().length));
    } else {
      headerImage.setImageResource(R.drawable.ic_launcher);
    }
  }
  @Override
  public void initView() {
    // Order matters: the views and the surface size are set before startLiveSession hands
    // monitorView's holder to the preview request, and serviceManager is set before
    // registerListener uses it.
    serviceManager = ServiceHub.getInstance();
    // Kept for confirmCancelLive, which builds its dialog with this context.
    appContext=getApplicationContext();
    initTitleBar();
    initViews();
    startLiveSession();
    registerListener();
  }
  private void initViews() {
    infoText.setText(String.format(getResources()
        .getString(R.string.livecast_info_hint),
        getIntent().getStringExtra("nickName")));
    receiveSpeakButton.setOnTouchListener(new LiveTouchListener());
    talkAnimation = (AnimationDrawable) receiveSpeakButton.getBackground();
    initiatorAnimation = (AnimationDrawable) initiatorSpeakImage
        .getBackground();
    loadHeaderImage(getIntent().getStringExtra("userName"));
    // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 * 9 /
    // 16 = 607, whereas 9 / 16 alone would be 0.
    int surfaceHeight = getScreenWidth() * 9 / 16;//16:9 画面高度
    monitorView.getHolder().setFixedSize(getScreenWidth(), surfaceHeight);
    // The signal text gets the same height, so it lines up with the video area.
    signalText.setHeight(surfaceHeight);
  }
  private void startLiveSession() {
    // The start request goes out before the PlainEvent processor is registered.
    sendLiveRequest(true);
    registerServiceCallback();
  }
  protected void registerListener() {
    // The listener object comes from a separate class; LocationResultListener below is a different
    // type.
    serviceManager.getLocation(new WatchLiveTelecastLocationListener(this));
  }
  private void registerServiceCallback() {
    ServiceHub.getInstance().registerProcessor(
      PlainEvent.class, new WatchLiveTelecastEventListener(this));
  }
  //发送直播信息
  private void sendLiveRequest(boolean start) {
    ServiceHub hub = ServiceHub.getInstance();
    PreviewRequest req = new PreviewRequest();
    // true maps to mode byte 1 and false to 0; every call in this class passes true.
    req.setMode(start?(byte) 1:(byte) 0);
    req.setOptions(new WatchLiveCallback(this));
    // This is the SurfaceHolder whose fixed size initViews set.
    req.setSurface(monitorView.getHolder());
    hub.sendPreviewRequest(req,null);
  }
  //取消注册可调用
  final void unregisterCallback() {
    ServiceHub.getInstance().stopStream(null);
  }
  //关闭时注销消息
  final void releaseAndExit() {
    // The live telecast is cancelled before the stream is stopped, and finish comes last, so both
    // calls run while the activity is still alive.
    ServiceHub.getInstance().cancelLiveTelecast(null);
    unregisterCallback();
    finish();
  }
  @Override
  protected void onStop() {
    super.onStop();
  }
  private void initTitleBar() {
    titleBar.setTvLeftText("现场直播");
    titleBar.setImgLeftResource(R.drawable.back);
    // Both sides of the title bar get click listeners from separate classes; the right side is
    // labelled as closing the live.
    titleBar.setLyLeftOnclickListener(new WatchLiveRetryClickListener(this));
    titleBar.setTvRightText("关闭直播");
    titleBar.setLyRightOnclickListener(new WatchLiveReloadClickListener(this));
  }
  private void loadHeaderImage(String userName) {//获取头像

    // Each call starts a new raw thread, so the lookup never blocks the UI thread; any result it
    // hands back must reach the views through a handler.
    new Thread(new WatchLiveSnapshotTask(this,userName)).start();
  }
  //触摸事件
  class LiveTouchListener implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Press and hold: down starts the talk animation and calls startTalk, up stops it and
      // calls stopTalk. ACTION_CANCEL is handled like up. Any other action returns false and
      // leaves the animation as it is.
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        talkAnimation.start();
        serviceManager.startTalk();
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        talkAnimation.stop();
        // selectDrawable(0) resets the button to its first frame after stopping, so it does not
        // stay frozen mid-animation.
        talkAnimation.selectDrawable(0);
        serviceManager.stopTalk();
        break;
      default:
        return false;
      }
      // Returning true for ACTION_DOWN is what lets the view receive the matching ACTION_UP or
      // ACTION_CANCEL, so stopTalk is reached.
      return true;
    }
  }
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the Back key's down event is intercepted; returning false without calling super keeps
    // it from the default Back handling, and a finishing activity gets no second dialog.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (!isFinishing()) {
        confirmCancelLive();//返回键处理
      }
      return false;
    }
    return super.dispatchKeyEvent(event);
  }
  //退出直播提示
  final void confirmCancelLive() {
    // The confirm and cancel buttons get listeners from separate classes; the dialog is built with
    // the application context saved in initView.
    DialogHelper.showConfirmWithContext(
        appContext, "提示",
        "是否取消直播", "确认",new WatchLiveExitConfirmListener(this),
        "取消", new WatchLiveDialogDismissListener(this));
  }
  /**
   * Only reverse geocoding is acted on; the location and forward geocode callbacks are empty.
   */
  public class LocationResultListener
      implements BDLocationListener, OnGetGeoCoderResultListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
      // The address is shown only when the search succeeded; a null result or any error leaves
      // gpsText as it was.
      if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
        gpsText.setVisibility(View.VISIBLE);
        gpsText.setText(result.getAddress());
      }
    }
  }
}
