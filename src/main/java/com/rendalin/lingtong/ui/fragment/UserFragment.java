/*
 * Shows the signed-in user's profile, an online/offline label and the app version line, and sends
 * each menu row to another screen. onResume registers a processor for UserStateUpdateEvent, reads
 * the login session and user state from ServiceHub, and refreshes the version line. onPause
 * unregisters that processor, so user updates arrive only while the fragment is resumed. Processor
 * updates, identity changes and share errors are posted as messages to MyHandler, which calls back
 * into the fragment through a weak reference. Rows that need an account open LoginActivity instead
 * while the user state is UNKNOWN.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStateUpdateEvent;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.SettingByAboutActivity;
import com.rendalin.lingtong.ui.activity.LoginActivity;
import com.rendalin.lingtong.ui.activity.OfflineMapActivity;
import com.rendalin.lingtong.ui.activity.SettingByUpdateActivity;
import com.rendalin.lingtong.ui.activity.SettingByHomeActivity;
import com.rendalin.lingtong.ui.activity.TermUpgradeActivity;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransListener;
import com.rendalin.lingtong.ui.util.ShareManager;
import com.rendalin.lingtong.ui.view.CircularImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class UserFragment extends BaseFragment implements FragmentTransListener {
    /**
     * Message codes handled by MyHandler; the share error uses a third code, 10000, passed as a
     * literal.
     */
    private static final int REFRESH_USER_DATA = 1000;
    private static final int REFRESH_USER_IDENTITY = 1001;
    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the fragment,
     * so posted updates run on that thread.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * These fields are filled by xUtils view injection from the layout inflated in createView and
     * are null until that injection has run.
     */
    @ViewInject(R.id.app_version)
    private TextView appVersion;
    @ViewInject(R.id.header_img)
    private CircularImage headerImg;
    @ViewInject(R.id.nick_name)
    private TextView nickName;
    @ViewInject(R.id.vip_level)
    private TextView vipLevel;
    @ViewInject(R.id.integral)
    private TextView integral;
    @ViewInject(R.id.new_hint)
    private ImageView newHint;
    @ViewInject(R.id.online)
    private TextView online;
    @ViewInject(R.id.offline)
    private TextView offline;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void initView(View view) {
    }

    /**
     * xUtils binds this private method to all seven listed views; the switch dispatches by view
     * id, and an id with no case does nothing.
     */
    @OnClick({R.id.user_info_layout, R.id.local_term_version, R.id.offline_map, R.id.share_app,
            R.id.online_customer_service, R.id.about, R.id.app_version_layout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_layout:
                checkUserInfo();
                break;
            case R.id.local_term_version:
                checkTermVersionInfo();
                break;
            case R.id.offline_map:
                checkOfflineMap();
                break;
            case R.id.share_app:
                shareApp();
                break;
            case R.id.online_customer_service:
                onlineCustomerService();
                break;
            case R.id.about:
                checkAbout();
                break;
            case R.id.app_version_layout:
                checkAppVersion();
                break;
        }
    }

    private void refreshUserData(UserInfo userData) {
        // Null data and updates while the fragment is hidden are dropped rather than applied to
        // hidden views; the next onResume reloads from the session.
        if (userData == null || !isVisible()) {
            return;
        }
        String nickname = userData.getNickname();
        nickName.setText(nickname);
        // The level label is shown only when the user accepts live invitations; the points label
        // is hidden in every case.
        vipLevel.setVisibility(userData.isRecvLiveInvitation() ? View.VISIBLE : View.GONE);
        integral.setVisibility(View.GONE);
        Bitmap headBitmap = null;
        File file = userData.getPortraitFile();
        // Falls back to the bundled default head when the portrait file is null or missing, or
        // when decodeFile returns null because it cannot decode it.
        if (file != null && file.exists()) {
            headBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (headBitmap != null) {
            headerImg.setImageBitmap(headBitmap);
        } else {
            headerImg.setImageResource(R.drawable.defult_head);

        }
    }

    /**
     * Exactly one of the two labels is visible: true shows online and hides offline, and false
     * does the reverse.
     */
    private void refreshUserIdentity(boolean isOnline) {
        online.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        offline.setVisibility(isOnline ? View.GONE : View.VISIBLE);
    }

    /**
     * A null identity means the current one is read from ServiceHub. Only ONLINE counts as online, so
     * OFFLINE and UNKNOWN both show the offline label.
     */
    private void refreshUserIdentity(UserState userIdentity) {
        if (userIdentity == null) {
            userIdentity = ServiceHub.getInstance().getUserState();
        }
        boolean isOnline = userIdentity == UserState.ONLINE;
        // Posts the result instead of touching the views directly, so the label update runs on the
        // handler's thread even when this is called from transferEvent.
        Message message = myHandler.obtainMessage();
        message.what = REFRESH_USER_IDENTITY;
        message.obj = isOnline;
        message.sendToTarget();
    }


    /**
     * Wraps obj in a handler message with the given code; used for REFRESH_USER_DATA from the
     * event processor and for code 10000 from the share error path.
     */
    private void sendMessage(int opType, Object obj) {
        Message message = myHandler.obtainMessage();
        message.what = opType;
        message.obj = obj;
        message.sendToTarget();
    }


    /**
     * 在线客服
     */
    private void onlineCustomerService() {
        // Opens a QQ chat through its URL scheme only when the QQ package is installed; otherwise
        // it shows a toast.
        if (isQQAvailable(getActivity().getApplicationContext())) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + 1000000001L + "&version=1&src_type=web";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showToast(getResources().getString(R.string.no_qq_hint));
        }
    }

    /**
     * 检测QQ APP是否已安装
     */
    private boolean isQQAvailable(Context context) {
        final PackageManager mPackageManager = context.getPackageManager();
        // Scans every installed package for an exact match on the QQ package name; an empty list
        // returns false.
        List<PackageInfo> mPackageInfo = mPackageManager
                .getInstalledPackages(0);
        for (PackageInfo p : mPackageInfo) {
            if (p.packageName.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }


    private void checkAbout() {
        Intent intent = new Intent(getActivity(), SettingByAboutActivity.class);
        startActivity(intent);
    }

    private void shareApp() {
        // Any exception while sharing is printed and turned into a toast through the handler
        // instead of propagating out of the click.
        try {
            ShareManager shareManager = ShareManager.getInstance(getActivity());
            shareManager.shareResourceToAll(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.share_content_hint), "http://www.app-download.example/wap/components/download_mobile.htm",
                    R.drawable.cs);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(10000, getResources().getString(R.string.share_error));
        }
    }

    private void checkAppVersion() {
        // An UNKNOWN identity goes to login; otherwise the update screen opens with the extra
        // isTermUpgrade set to false.
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SettingByUpdateActivity.class);
            intent.putExtra("isTermUpgrade", false);
            startActivity(intent);
        }
    }

    private void checkOfflineMap() {
        Intent intent = new Intent(getActivity(), OfflineMapActivity.class);
        startActivity(intent);
    }

    private void checkTermVersionInfo() {
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TermUpgradeActivity.class);
            startActivity(intent);
        }
    }

    private void checkUserInfo() {
        if (checkIdentityIsUnknow()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SettingByHomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void transferEvent(FragmentTransEvent transEvent) {
        // Ignored when the event is null or the fragment is hidden; a null identity in the event
        // falls back to the ServiceHub state.
        if (transEvent != null && isVisible()) {
            refreshUserIdentity(transEvent.getUserIdentity());
            refreshAppVersion();
        }
    }

    private void refreshAppVersion() {
        boolean isNeed = ServiceHub.getInstance().getAppUpgradeManager().canUpgrade();
        // For example, version name 1.2.0 with an upgrade available gives "V1.2.0" followed by
        // version_hint1, or by version_hint2 when there is none; the new-badge follows the same
        // flag.
        String version = "V" + APPSPManager.getAppVersionName() + (isNeed ? getResources().getString(R.string.version_hint1) : getResources().getString(R.string.version_hint2));
        appVersion.setText(version);
        newHint.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onPause; user data and identity
        // are then read fresh, because events sent while paused were not received.
        registerUserInfoProcessor();
        checkUserData();
        refreshUserIdentity(null);
        refreshAppVersion();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregisters by event class, pairing with registerUserInfoProcessor in onResume.
        ServiceHub.getInstance().unregisterProcessor(UserStateUpdateEvent.class);
    }

    private void checkUserData() {
        // A null session leaves the views unchanged, since refreshUserData returns early on null.
        UserInfo userData = ServiceHub.getInstance().getLoginSession();
        refreshUserData(userData);
    }


    private void registerUserInfoProcessor() {
        ServiceHub.getInstance().registerProcessor(UserStateUpdateEvent.class, new EventProcessor() {
            @Override
            public void handle(Message2 event) {
                // The cast relies on the hub delivering the class returned by getEventClass; a
                // non-null event is forwarded to the handler so refreshUserData runs on the
                // handler's thread.
                UserStateUpdateEvent result = (UserStateUpdateEvent) event;
                if (result != null) {
                    sendMessage(REFRESH_USER_DATA, result.getUserInfo());
                }
            }

            @Override
            public Class<? extends Message2> getEventClass() {
                return UserStateUpdateEvent.class;
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only UNKNOWN counts as having no account; OFFLINE and ONLINE both pass.
     */
    private boolean checkIdentityIsUnknow() {
        UserState userIdentity = ServiceHub.getInstance().getUserState();
        return userIdentity == UserState.UNKNOWN;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive; a message
     * that arrives after the fragment is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserFragment> fragmentReference;

        public MyHandler(UserFragment fragment) {
            super();
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case REFRESH_USER_DATA: {
                        UserInfo userData = (UserInfo) msg.obj;
                        fragment.refreshUserData(userData);
                    }
                    break;
                    case REFRESH_USER_IDENTITY: {
                        // Unboxes the Boolean posted by refreshUserIdentity.
                        boolean isOnline = (Boolean) msg.obj;
                        fragment.refreshUserIdentity(isOnline);
                        break;
                    }
                    case 10000:
                        // Code 10000 carries the error text posted by shareApp.
                        fragment.showToast(msg.obj.toString());
                        break;
                }
            }
        }
    }

}
