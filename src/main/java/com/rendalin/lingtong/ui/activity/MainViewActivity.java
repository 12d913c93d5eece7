/*
 * Runs the main screen: a pager of five tab fragments, an edit bar with select-all and delete, and
 * two introduce overlays. init builds the pager and registers callbacks with the Service singleton
 * for identity changes, terminal and app upgrades, and message-box events. Those callbacks post to
 * MyHandler, so the UI work runs on the main thread; results reach the visible fragment as
 * FragmentTransEvent objects sent to transListener, which every tab switch repoints. Fragments
 * report edit-mode changes back through transferEvent. Introduce steps block their calling thread
 * on introduceLock until the user taps the overlay, and onDestroy undoes every registration made
 * in init.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torneto.service.SDKSPManager;
import com.torneto.service.service.Service;
import com.torneto.service.service.ServiceEvent;
import com.torneto.service.service.ServiceEventProcessor;
import com.torneto.service.service.event.MessageEvent;
import com.torneto.service.service.event.UpgradeEvent;
import com.torneto.service.service.event.UserIdentityUpdateEvent;
import com.torneto.service.service.upgrade.AppUpgradeListener;
import com.torneto.service.service.upgrade.DownloadListener;
import com.torneto.service.service.upgrade.TermUpgradeListener;
import com.torneto.service.service.user.Message;
import com.torneto.service.service.user.UserIdentity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.AppManager;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.ViewPagerAdapter;
import com.rendalin.lingtong.ui.fragment.ConnectFragment;
import com.rendalin.lingtong.ui.fragment.DriveRecordFragment;
import com.rendalin.lingtong.ui.fragment.MplanetFragment;
import com.rendalin.lingtong.ui.fragment.PhotoAlbumFragment;
import com.rendalin.lingtong.ui.fragment.UserFragment;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent.TransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransListener;
import com.rendalin.lingtong.ui.introduce.IntroduceManager;
import com.rendalin.lingtong.ui.misc.MessageNotification;
import com.rendalin.lingtong.ui.util.AlertTool;
import com.rendalin.lingtong.ui.util.NotificationUtil;
import com.rendalin.lingtong.ui.util.OptionDialogUtil;
import com.rendalin.lingtong.ui.view.CenterRadioButton;
import com.rendalin.lingtong.ui.view.NoScrollViewPager;
import com.rendalin.lingtong.ui.view.OptionDialog;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主页面
 */
@ContentView(R.layout.activity_mainview)
public class MainViewActivity extends BaseActivity implements FragmentTransListener {

    private static final String TAG = "MainViewActivity";

    /**
     * Static, and holds the activity only through a WeakReference, so a message still queued after
     * the activity is destroyed neither keeps it alive nor reaches it. It is created during field
     * initialisation on the main thread, so it handles messages on the main looper.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainViewActivity> mainActivityReference;

        public MyHandler(MainViewActivity activity) {
            mainActivityReference = new WeakReference<MainViewActivity>(activity);
        }

        /**
         * Each message.what code maps to one UI action on the activity; when the activity has
         * already been collected, the message is dropped silently.
         */
        @Override public void handleMessage(android.os.Message msg) {
            final MainViewActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case USER_IDENTITY_OFFLINE:
                        curActivity.userOffline();
                        break;
                    case USER_IDENTITY_ONLINE:
                        curActivity.userOnline();
                        break;
                    case USER_IDENTITY_KICKED:
                        curActivity.userKicked();
                        break;
                    // Code 10000 is what upgradeTermResult and the app download failure path post;
                    // its obj is passed to showToast as is.
                    case 10000:
                        curActivity.showToast(msg.obj);
                        break;
                    case APP_NEED_UPGRADE:
                        // The posted value is an autoboxed boolean from
                        // registerUpgradeEventProcessor, so this cast is unboxed on receipt.
                        curActivity.checkAppVersion((Boolean) msg.obj);
                        break;
                    case REFRESH_HAVE_NEW_MESSAGE_INFORM:
                        curActivity.setNewMessage();
                        break;
                    case REFRESH_HAVE_SHOW_NOTIFICATION:
                        curActivity.showNewMessageNotification(msg.obj);
                        break;
                    case SHOW_INTRODUCE_CONNECT:
                        curActivity.introduceConnect.setVisibility(View.VISIBLE);
                        break;
                    case SHOW_INTRODUCE_BIND:
                        curActivity.introduceBind.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Every service callback in this class goes through sendMessage to this handler, so any view
     * touched in handleMessage is touched on the main thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Page indexes must match the order in which initViewPager adds the fragments to mFragmentList
     * (0 mplanet through 4 user).
     */
    private static final int MPLANET_POSITION = 0;
    private static final int PHOTO_ALBUM_POSITION = 1;
    private static final int CONNECT_POSITION = 2;
    private static final int DRIVE_RECORD_POSITION = 3;
    private static final int USER_POSITION = 4;

    /**
     * Handler message codes; they must stay distinct from each other and from 10000.
     */
    private static final int USER_IDENTITY_OFFLINE = 1000;
    private static final int USER_IDENTITY_ONLINE = 1001;
    private static final int USER_IDENTITY_KICKED = 1002;
    private static final int APP_NEED_UPGRADE = 1003;
    private static final int REFRESH_HAVE_NEW_MESSAGE_INFORM = 1004;
    private static final int REFRESH_HAVE_SHOW_NOTIFICATION = 1005;
    private static final int SHOW_INTRODUCE_CONNECT = 1006;
    private static final int SHOW_INTRODUCE_BIND = 1007;

    private IntroduceManager introduceManager;
    /**
     * Monitor shared by the introduce listener, which waits on it, and the overlay click handlers,
     * which notify it once the overlay is dismissed.
     */
    private Object introduceLock = new Object();

    /**
     * Order matters: initViewPager creates the fragments that transListener and initTransListener
     * point at, and initIntroduce creates introduceManager, which registerIntroduceProcessor uses
     * inside initProcessor.
     */
    @Override
    public void init() {
        initViewPager();
        transListener = mplanetFragment;
        startUpdateData();

        initIntroduce();

        initProcessor();
        initTransListener();
    }

    private void initIntroduce() {
        introduceManager = IntroduceManager.getInstance();
        introduceManager.start();
    }

    /**
     * Asks the user identity manager to start maintaining identity and refreshing base and
     * extended user info; its results come back as UserIdentityUpdateEvent through
     * registerUserIdentityUpdateProcessor.
     */
    private void startUpdateData() {
        Service.getInstance().getUserIdentityManager().startMaintainUserIdentity();
        Service.getInstance().getUserIdentityManager().startUpdateUserBaseInfo();
        Service.getInstance().getUserIdentityManager().startUpdateUserExtInfo();
    }

    private void startUpgradeThread() {
        boolean isRealAccount = false;
        if (Service.getInstance().getUserIdentity() != UserIdentity.ANONYMOUS) {
            isRealAccount = true;
        }
    }

    /**
     * 初始化后台传递事件消息的接口
     */
    private void initTransListener() {
        // Points transListener at the fragment on the current page; an index outside 0 to 4 leaves
        // the earlier value in place.
        switch (mainViewPager.getCurrentItem()) {
            case MPLANET_POSITION:
                transListener = mplanetFragment;
                break;
            case PHOTO_ALBUM_POSITION:
                transListener = photoAblumFragment;
                break;
            case CONNECT_POSITION:
                transListener = conncetFragment;
                break;
            case DRIVE_RECORD_POSITION:
                transListener = driveRecordFragment;
                break;
            case USER_POSITION:
                transListener = userFragment;
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.main_view_mplanet)
    private CenterRadioButton mplanet;

    @ViewInject(R.id.main_view_photo)
    private CenterRadioButton photoAlbum;

    @ViewInject(R.id.main_view_connect)
    private CenterRadioButton connect;

    @ViewInject(R.id.main_view_user)
    private CenterRadioButton user;

    @ViewInject(R.id.main_view_record)
    private CenterRadioButton driverRecord;

    @ViewInject(R.id.select_all)
    private Button select;

    @ViewInject(R.id.main_gridview)
    private NoScrollViewPager mainViewPager;

    @ViewInject(R.id.operation_layout)
    private LinearLayout deletelLayout;

    @ViewInject(R.id.introduce_connect)
    private RelativeLayout introduceConnect;

    @ViewInject(R.id.introduce_bind)
    private LinearLayout introduceBind;

    /**
     * Same handler for the five tab buttons, the edit-bar buttons and both introduce overlays.
     */
    @OnClick({
            R.id.main_view_mplanet,
            R.id.main_view_photo,
            R.id.main_view_connect,
            R.id.main_view_record,
            R.id.main_view_user,
            R.id.delete,
            R.id.select_all,
            R.id.introduce_connect,
            R.id.introduce_bind
    })
    private void onClick(View view) {
        // Each tab case switches the page first and then repoints transListener, so the REFRESH_UI
        // event that follows goes to the newly shown fragment; the photo tab sends no refresh.
        switch (view.getId()) {
            case R.id.main_view_mplanet:
                changeView(MPLANET_POSITION);
                transListener = mplanetFragment;
                sendTransEvent(FragmentTransEvent.TransEvent.REFRESH_UI);
                break;
            case R.id.main_view_photo:
                changeView(PHOTO_ALBUM_POSITION);
                transListener = photoAblumFragment;
                break;
            case R.id.main_view_connect:
                connectTerm();
                break;
            case R.id.main_view_record:
                changeView(DRIVE_RECORD_POSITION);
                transListener = driveRecordFragment;
                sendTransEvent(FragmentTransEvent.TransEvent.REFRESH_UI);
                break;
            case R.id.main_view_user:
                changeView(USER_POSITION);
                transListener = userFragment;
                sendTransEvent(FragmentTransEvent.TransEvent.REFRESH_UI);
                break;
            case R.id.delete:
                deleteSelect();
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.introduce_connect:
                // The overlay is hidden and its flag persisted as false before the waiting
                // introduce thread is woken, so the step it returns from is already dismissed.
                introduceConnect.setVisibility(View.GONE);
                APPSPManager.setIntroduceConnect(false);
                // notify must be called while holding the monitor; it wakes one thread blocked in
                // showIntroduceBind or showIntroduceConnect.
                synchronized (introduceLock) {
                    introduceLock.notify();
                }
                break;
            case R.id.introduce_bind:
                introduceBind.setVisibility(View.GONE);
                APPSPManager.setIntroduceBind(false);
                synchronized (introduceLock) {
                    introduceLock.notify();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Wraps the event type in a FragmentTransEvent and hands it to the fragment transListener
     * currently points at.
     */
    private void sendTransEvent(TransEvent event) {
        FragmentTransEvent userEvent = new FragmentTransEvent();
        userEvent.setTransEvent(event);
        transListener.transferEvent(userEvent);
    }

    /**
     * Unlike the other tabs, the connect tab sends SELEC_TERM rather than REFRESH_UI after
     * switching.
     */
    private void connectTerm() {
        changeView(CONNECT_POSITION);
        transListener = conncetFragment;

        FragmentTransEvent event = new FragmentTransEvent();
        event.setTransEvent(TransEvent.SELEC_TERM);
        transListener.transferEvent(event);
    }

    /**
     * DELETE goes to whichever fragment is current; that fragment decides what the selection
     * means.
     */
    private void deleteSelect() {
        FragmentTransEvent event = new FragmentTransEvent();
        event.setTransEvent(TransEvent.DELETE);
        transListener.transferEvent(event);
    }

    /**
     * The toggle state is read from the button's own label. Example: while the label reads the
     * select_all string, a tap sends SELECTEDALL and relabels the button to deselect_all; the next
     * tap sends DESELECTALL and restores the label.
     */
    private void selectAll() {
        boolean selectAll = TextUtils.equals(select.getText().toString(),
                getResources().getString(R.string.select_all));
        FragmentTransEvent event = new FragmentTransEvent();
        if (selectAll) {
            event.setTransEvent(TransEvent.SELECTEDALL);
            select.setText(getResources().getString(R.string.deselect_all));
        } else {
            event.setTransEvent(TransEvent.DESELECTALL);
            select.setText(getResources().getString(R.string.select_all));
        }
        transListener.transferEvent(event);
    }

    /**
     * true means everything is selected, so the button then offers deselect_all; fragments drive
     * this through transferEvent.
     */
    private void setSelectAll(boolean isAll) {
        select.setText(isAll ? getResources().getString(R.string.deselect_all) :
                getResources().getString(R.string.select_all));
    }

    private List<Fragment> mFragmentList;
    private ViewPagerAdapter mViewPagerAdapter;
    private MplanetFragment mplanetFragment;
    private PhotoAlbumFragment photoAblumFragment;
    private ConnectFragment conncetFragment;
    private DriveRecordFragment driveRecordFragment;
    private UserFragment userFragment;

    /**
     * Creates each fragment once and keeps direct references so events can be sent to a specific
     * fragment.
     */
    private void initViewPager() {
        mainViewPager.setNoScroll(true);
        mFragmentList = new ArrayList<Fragment>();
        mplanetFragment = new MplanetFragment();
        photoAblumFragment = new PhotoAlbumFragment();
        conncetFragment = new ConnectFragment();
        driveRecordFragment = new DriveRecordFragment();
        userFragment = new UserFragment();

        mFragmentList.add(mplanetFragment);
        mFragmentList.add(photoAblumFragment);
        mFragmentList.add(conncetFragment);
        mFragmentList.add(driveRecordFragment);
        mFragmentList.add(userFragment);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 
                mFragmentList);
        mainViewPager.setAdapter(mViewPagerAdapter);
        // With five pages, a limit of 4 keeps every other page alive, so the fragment fields never
        // refer to pages the pager has torn down.
        mainViewPager.setOffscreenPageLimit(4);// 设定缓存页的数量
    }

    /**
     * Switches the pager to desTab with smooth scrolling.
     */
    private void changeView(int desTab) {
        // An UNKNOWN identity opens LoginActivity, but the tab still switches underneath it.
        if (Service.getInstance().getUserIdentity() == UserIdentity.UNKNOWN) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        mainViewPager.setCurrentItem(desTab, true);
        // Leaving the mplanet page calls introduceManager.setContinue(true); showIntroduceBind is
        // the only other caller, and it passes false when the current page is not mplanet.
        if (desTab != MPLANET_POSITION) {
            introduceManager.setContinue(true);
        }
    }

    /**
     * Each register call installs a listener on a Service singleton; onDestroy removes or nulls
     * each one.
     */
    private void initProcessor() {
        registerUserIdentityUpdateProcessor();
        registerUpgradeProcessor();
        registerUpgradeEventProcessor();
        registerMessagBoxProcessor();
        registerIntroduceProcessor();
    }

    /**
     * 处理服务器发送过来的保存的新的消息
     *
     * @param object
     */
    private void showNewMessageNotification(Object object) {
        // A null payload is ignored; anything else is shown through its toString value.
        if (object != null) {
            String content = object.toString();
            MessageNotification notification = new MessageNotification();
            notification.showNotification(content);
        }
    }

    /**
     * 提示有新的消息
     */
    public void setNewMessage() {
        // Tells the current fragment that new messages exist; the persisted flag is set before
        // this message is posted.
        FragmentTransEvent event = new FragmentTransEvent();
        event.setTransEvent(TransEvent.HAS_NEW_MESSAGE);
        transListener.transferEvent(event);
    }

    /**
     * Carries only the needUpgrade flag and no TransEvent, so the fragment has to read the upgrade
     * field.
     */
    private void checkAppVersion(boolean needUpgrade) {
        FragmentTransEvent event = new FragmentTransEvent();
        event.setNeedUpgrade(needUpgrade);
        transListener.transferEvent(event);
    }

    protected void registerUserIdentityUpdateProcessor() {
        Service.getInstance().registerServiceEventProcessor(UserIdentityUpdateEvent.class, new ServiceEventProcessor() {

            @Override
            public void process(ServiceEvent event) {
                // The cast relies on this processor being registered only for
                // UserIdentityUpdateEvent; checkUserIdentity then posts to the handler rather than
                // touching views from the service callback.
                UserIdentityUpdateEvent result = (UserIdentityUpdateEvent) event;
                if (null != result) {
                    checkUserIdentity(result.getUserIdentity());
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UserIdentityUpdateEvent.class;
            }
        });
    }

    /**
     * 监听manager启动提示的步骤
     */
    private void registerIntroduceProcessor() {
        // These callbacks block on introduceLock, so they have to be called off the main thread:
        // the click that notifies the lock runs on the main thread and could never run while the
        // main thread waits.
        introduceManager.setIntroduceListener(new IntroduceManager.IntroduceListener() {
            @Override
            public boolean showIntroduceBind() {
                boolean isFinishing = true;
                // Away from the mplanet page, the bind step is skipped: setContinue(false) is
                // called and true is returned at once. On mplanet, the overlay is posted, the
                // thread waits for the tap, and false is returned.
                if (mainViewPager.getCurrentItem() != MPLANET_POSITION) {
                    introduceManager.setContinue(false);
                } else {
                    sendMessage(SHOW_INTRODUCE_BIND, null);
                    isFinishing = false;
                    // An interrupt ends the wait early; the stack trace is printed and the method
                    // returns as if the overlay had been dismissed.
                    synchronized (introduceLock) {
                        try {
                            introduceLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return isFinishing;
            }

            @Override
            public boolean showIntroduceConnect() {
                sendMessage(SHOW_INTRODUCE_CONNECT, null);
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
            public boolean showIntroduceTerm() {
                // Shows nothing and reports true immediately.
                return true;
            }
        });
    }

    /**
     * Called from onResume so a return to this screen resends the current identity to the visible
     * fragment; KICKED and any other value fall through without action.
     */
    private void refreshUserIdentity() {
        UserIdentity userIdentity = Service.getInstance().getUserIdentity();
        switch (userIdentity) {
            case ONLINE:
                userOnline();
                break;

            case OFFLINE:
                userOffline();
                break;

            case UNKNOWN:
                userUnknow();
                break;

            default:
                break;
        }
    }

    private void userUnknow() {
        FragmentTransEvent event = new FragmentTransEvent();
        event.setUserIdentity(UserIdentity.UNKNOWN);
        transListener.transferEvent(event);
    }

    /**
     * Installs four listeners: terminal upgrade prompts, terminal package download progress, app
     * upgrade prompt and app download progress. The prompts read the user's choice from the
     * returned OptionResult.
     */
    private void registerUpgradeProcessor() {
        Service.getInstance().getTermUpgradeManager().setUpgradeListener(new TermUpgradeListener() {
            @Override
            public void needUpgradeTerm(boolean forcePrompt) {
                // A forced prompt skips the date check; otherwise the stored hint date must be
                // today or earlier.
                boolean isShowDialog = false;
                if (forcePrompt) {
                    isShowDialog = true;
                } else {
                    isShowDialog = isShowDialogWithLimitTime(SDKSPManager.getTermUpgradeHintDate());
                }
                if (isShowDialog) {
                    OptionDialog.OptionResult result = null;
                    // Forced and normal prompts use different dialogs, and pressing negative on a
                    // forced prompt does not postpone the next one.
                    if (forcePrompt) {
                        result = OptionDialogUtil.showTermUpgradeDialogSpecial();
                    } else {
                        result = OptionDialogUtil.showTermUpgradeDialogNormal();
                    }
                    switch (result.getResult()) {
                        case BUTTON_NEGATIVE:
                            if (!forcePrompt) {
                                termUpgrade7daysAfterThePrompt();
                            }
                            break;
                        case BUTTON_POSITIVE:
                            // The positive choice opens TermUpgradeActivity for either kind of
                            // prompt.
                            startActivity(new Intent(MainViewActivity.this, TermUpgradeActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public boolean findNewPackage() {
                // Returns true only when the user accepts the dialog. No dialog is shown while
                // ConnectTermActivity is in front, or before the stored package hint date.
                boolean isShowDialog = isShowDialogWithLimitTime(SDKSPManager.getTermPackageUpgradeHintDate());
                // App.getCurActivity() is dereferenced here for logging before the instanceof
                // check below.
                com.umeng.socialize.utils.Log.d(TAG, App.getCurActivity().getLocalClassName());
                // 不在连接页面，并且时间符合条件，才提示升级
                if (App.getCurActivity() instanceof ConnectTermActivity) {
                    isShowDialog = false;
                }
                if (isShowDialog) {
                    // The dialog text is the list of package names the terminal upgrade manager
                    // reports as needing download.
                    String content = Service.getInstance().getTermUpgradeManager().getNeedDownloadNames();
                    OptionDialog.OptionResult result = OptionDialogUtil.showNewTermPackageDialogNormal(content);
                    switch (result.getResult()) {
                        case BUTTON_NEGATIVE:
                            // Declining postpones this prompt by seven days and also returns
                            // false.
                            termUpgradePackage7daysAfterThePrompt();
                            break;
                        case BUTTON_POSITIVE:
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }

            @Override
            public void upgradeTermResult(boolean isSuccess, String resultString) {
                // The result string is shown as a toast through the handler, whether or not the
                // upgrade succeeded.
                sendMessage(10000, resultString);
            }
        });
        
        // Terminal downloads use a per-download notification number, so success and failure each
        // cancel only their own notification.
        Service.getInstance().getTermUpgradeManager().setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int notiNum) {
                NotificationUtil.cancelNotification(notiNum);
            }

            @Override
            public void onLoading(int notiNum, long total, long current, boolean isUploading) {
                NotificationUtil.showTermNotification(notiNum, current, total);
            }

            @Override
            public void onFailure(int notiNum) {
                NotificationUtil.cancelNotification(notiNum);
            }
        });

        Service.getInstance().getAppUpgradeManager().setAppUpgradeListener(new AppUpgradeListener() {

            @Override
            public boolean findAppNewVersion() {
                boolean isDownload = false;
                int curVersion = APPSPManager.getAppVersionCode();
                int ignoreVersion = SDKSPManager.getAppUpdateIgnore();
                // The dialog is suppressed only when the stored ignored version equals the stored
                // current version code. Example: current 12 and ignored 12 shows nothing and
                // returns false; current 13 and ignored 12 shows the dialog.
                if (curVersion != ignoreVersion) {
                    OptionDialog.OptionResult result = OptionDialogUtil.showAppUpgradeDialogNormal();
                    switch (result.getResult()) {
                        case BUTTON_POSITIVE:
                            // Only the positive button makes the method return true; negative and
                            // any other result return false.
                            isDownload = true;
                            break;
                        default:
                            break;
                    }
                }
                return isDownload;
            }

        });

        // App downloads share one notification, so notiNum is not used here.
        Service.getInstance().getAppUpgradeManager().setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int notiNum) {
                NotificationUtil.cancelAppNotification();
            }

            @Override
            public void onLoading(int notiNum, long total, long current, boolean isUploading) {
                NotificationUtil.showAppNotification(current, total);
            }

            @Override
            public void onFailure(int notiNum) {
                NotificationUtil.cancelAppNotification();
                // On failure, a toast is posted as well as the notification being cancelled;
                // terminal download failures only cancel.
                sendMessage(10000, getResources().getString(R.string.download_failed));
            }
        });
    }

    private void registerUpgradeEventProcessor() {
        Service.getInstance().registerServiceEventProcessor(UpgradeEvent.class, new ServiceEventProcessor() {

            @Override
            public void process(ServiceEvent event) {
                UpgradeEvent result = (UpgradeEvent) event;
                // The boolean is posted to the handler as the message obj and becomes
                // checkAppVersion's argument.
                sendMessage(APP_NEED_UPGRADE, result.isAppHaveUpgrade());
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UpgradeEvent.class;
            }
        });
    }

    private void registerMessagBoxProcessor() {
        Service.getInstance().registerServiceEventProcessor(MessageEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                MessageEvent result = (MessageEvent) event;
                // Any non-empty list sets the persisted new-message flag and posts one inform
                // message to the current fragment.
                if (result.getMessageList().size() != 0) {
                    APPSPManager.setNewMessage(true);
                    sendMessage(REFRESH_HAVE_NEW_MESSAGE_INFORM, null);
                }
                // For an event that is not marked offline, each message also gets its own
                // notification. Example: three online messages give one inform message and three
                // notifications.
                if (!result.isOffline()) {
                    List<Message> list = result.getMessageList();
                    if (list != null && list.size() > 0) {
                        APPSPManager.setNewMessage(true);
                        for (Message msg : list) {
                            sendMessage(REFRESH_HAVE_SHOW_NOTIFICATION, msg.getDescription());
                        }
                    }
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return MessageEvent.class;
            }
        });
    }

    /**
     * 判断当前系统时间是否满足提示升级的条件
     *
     * @param limitTime
     * @return true满足提示升级的条件 false不满足
     */
    private boolean isShowDialogWithLimitTime(String limitTime) {
        // Today is formatted to yyyy-MM-dd and parsed back, so both dates fall at midnight and the
        // comparison is by day only.
        Calendar curCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentTime = sdf.format(curCalendar.getTime());//yyyy-MM-dd，当前时间
        Date limitDate = curCalendar.getTime();
        Date curDate = curCalendar.getTime();
        // If parsing fails, the dates that have not been parsed keep the current calendar instant.
        // When limitTime cannot be parsed, both stay equal, the comparison gives 0, and the dialog
        // is shown.
        try {
            limitDate = sdf.parse(limitTime);
            curDate = sdf.parse(currentTime);
        } catch (ParseException e) {

        }

        // Example: a limit of tomorrow gives a negative result and false; a limit of today or
        // earlier gives true.
        int result = curDate.compareTo(limitDate);
        if (result >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 终端提升操作暂不提示，下次提示是在系统时间后的7天
     */
    public static void termUpgrade7daysAfterThePrompt() {
        // Public and static, so other code can postpone the terminal upgrade prompt without an
        // instance.
        Calendar currentSystemDate = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the month end rolls into the next month.
        // Example: day 28 of a 30-day month plus 7 gives 35, stored as the 5th of the next month.
        int day = currentSystemDate.get(Calendar.DAY_OF_MONTH) + 7;
        currentSystemDate.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String delayHintTime = sdf.format(currentSystemDate.getTime());
        // needUpgradeTerm checks this value through isShowDialogWithLimitTime on the next
        // non-forced prompt.
        SDKSPManager.setTermUpgradeHintDate(delayHintTime);
    }

    /**
     * 终端程序包升级操作暂不提示，下次提示是在系统时间后的7天
     */
    public static void termUpgradePackage7daysAfterThePrompt() {
        // Same seven-day rollover as the terminal prompt, but stored as the package hint date that
        // findNewPackage checks.
        Calendar currentSystemDate = Calendar.getInstance();
        int day = currentSystemDate.get(Calendar.DAY_OF_MONTH) + 7;
        currentSystemDate.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String delayHintTime = sdf.format(currentSystemDate.getTime());
        SDKSPManager.setTermPackageUpgradeHintDate(delayHintTime);
    }

    private void checkUserIdentity(UserIdentity userIdentity) {
        // Runs on the service's callback thread, so it only posts handler codes; the UI work
        // happens in handleMessage.
        switch (userIdentity) {
            case ONLINE:
                myHandler.sendEmptyMessage(USER_IDENTITY_ONLINE);
                break;

            case OFFLINE:
                myHandler.sendEmptyMessage(USER_IDENTITY_OFFLINE);
                break;

            case KICKED:
                myHandler.sendEmptyMessage(USER_IDENTITY_KICKED);
                break;

            // UNKNOWN and any other value are not posted from here; refreshUserIdentity sends
            // UNKNOWN to the fragments instead.
            default:
                break;
        }
    }

    /**
     * Each identity change is sent to the current fragment only; the other fragments do not
     * receive it.
     */
    private void userOnline() {
        FragmentTransEvent event = new FragmentTransEvent();
        event.setUserIdentity(UserIdentity.ONLINE);
        transListener.transferEvent(event);

        startUpgradeThread();
    }

    private void userOffline() {
        FragmentTransEvent event = new FragmentTransEvent();
        event.setUserIdentity(UserIdentity.OFFLINE);
        transListener.transferEvent(event);
    }

    // 在别的手机登录了
    private void userKicked() {
        // The dialog cannot be cancelled, so the user has to confirm before leaving this state.
        AlertTool.createCannotCancelDialog(getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.kicked_hint),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs out from the server and deletes the stored current user before
                        // opening LoginActivity.
                        Service.getInstance().logoutServer();
                        // 清除当前用户
                        Service.getInstance().getUserDataManager().delCurrentUser();
                        Intent intent = new Intent(MainViewActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }, null, null);
    }

    private void sendMessage(int what, Object object) {
        // obtainMessage takes a pooled Message already targeted at myHandler, and sendToTarget
        // queues it there.
        android.os.Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserIdentity();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every processor and listener registered in init, so the Service singletons no
        // longer call into this destroyed activity.
        Service.getInstance().deRegisterServiceEventProcessor(UserIdentityUpdateEvent.class);
        Service.getInstance().deRegisterServiceEventProcessor(UpgradeEvent.class);
        Service.getInstance().deRegisterServiceEventProcessor(MessageEvent.class);

        Service.getInstance().getTermUpgradeManager().setUpgradeListener(null);
        Service.getInstance().getTermUpgradeManager().setDownloadListener(null);
        Service.getInstance().getAppUpgradeManager().setAppUpgradeListener(null);
        Service.getInstance().getAppUpgradeManager().setDownloadListener(null);
        introduceManager.setIntroduceListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API, which needs them to finish share
        // flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private long mKeyTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Only the back key's ACTION_DOWN is consumed here; every other key event, including the
        // matching ACTION_UP, goes to the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (isFinishing()) {
                ret = true;
            } else {
                // While the edit bar is visible, back tells the current fragment EDIT_OUT and
                // hides the bar instead of starting the exit sequence.
                if (deletelLayout.getVisibility() == View.VISIBLE) {
                    FragmentTransEvent trans = new FragmentTransEvent();
                    trans.setTransEvent(FragmentTransEvent.TransEvent.EDIT_OUT);
                    transListener.transferEvent(trans);
                    hideOperation();
                } else {
                    doSecendBack();
                }
                ret = true;
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    private void doSecendBack() {
        long currentTime = System.currentTimeMillis();
        // A second press within 2000 ms exits. Example: a press at 0 ms shows the hint, a press at
        // 1500 ms exits, and a press at 2500 ms shows the hint again and restarts the window.
        // mKeyTime starts at 0, so the first press always shows the hint.
        if ((currentTime - mKeyTime) > 2000) {
            mKeyTime = currentTime;
            showToast(getResources().getString(R.string.app_exit_hint));
        } else {
            AppManager.finishAllActivity();
        }
    }
    
    /**
     * The fragment that receives every event this activity sends; init sets it before any handler
     * message can run, and each tab switch repoints it.
     */
    private FragmentTransListener transListener;
    
    @Override
    public void transferEvent(FragmentTransEvent event) {
        TransEvent transEvent = event.getTransEvent();
        // Events without a TransEvent, such as those carrying only an identity or an upgrade flag,
        // are ignored here.
        if (transEvent == null) {
        } else {
            switch (transEvent) {
                // Entering and leaving edit mode both reset the label to select_all, so a new edit
                // session starts with nothing selected.
                case EDIT_IN:
                    setSelectAll(false);
                    showOperation();
                    break;
                case EDIT_OUT:
                    setSelectAll(false);
                    hideOperation();
                    break;
                case DESELECTALL:
                    setSelectAll(false);
                    break;
                case SELECTEDALL:
                    setSelectAll(true);
                    break;
                default:
                    break;
            }
        }
    }
    
    private void showOperation() {
        // The visibility check keeps the entry animation from replaying when the bar is already
        // shown.
        if (deletelLayout.getVisibility() == View.GONE) {
            deletelLayout.setVisibility(View.VISIBLE);
            deletelLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in));
        }
    }
    
    private void hideOperation() {
        // Mirrors showOperation: the exit animation runs only when the bar is actually visible.
        if (deletelLayout.getVisibility() == View.VISIBLE) {
            deletelLayout.setVisibility(View.GONE);
            deletelLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out));
        }
    }
}
