package com.rendalin.lingtong.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.ui.util.DialogHelper;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ServerStandIn;
import standins.StandIns;
import terminal.RecordFiles;
import terminal.TerminalStandIn;

/**
 * What the screen tests share: the stand-ins on loopback, waiting on the main looper for what
 * the background threads post, and reading what the user is shown.
 */
class Screens {
    static StandIns standIns;

    /** Starts the stand-ins once the last ones have let go of their ports. */
    static void start() throws Exception {
        // the last stand-ins let go of their ports once their threads have left accept and receive
        await(Screens::portsFree);
        standIns = StandIns.start();
    }

    private static boolean portsFree() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, ServerStandIn.UDP_PORT));
             ServerSocket server = new ServerSocket(); ServerSocket terminal = new ServerSocket()) {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(loopback, ServerStandIn.TCP_PORT));
            terminal.setReuseAddress(true);
            terminal.bind(new InetSocketAddress(loopback, NetConnection.TCP_PORT));
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Logs out and drops the processors the screens registered, as their onDestroy would. */
    static void stop() {
        ServiceHub hub = ServiceHub.getInstance();
        hub.unregisterProcessor(UserStatusEvent.class);
        hub.unregisterProcessor(UserStatusDetailEvent.class);
        hub.logout();
        DialogHelper.dismissDialog();
        if (standIns != null) {
            standIns.stop();
            standIns = null;
        }
    }

    /** A content provider of a test: it answers its query; the other calls change nothing. */
    abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds; false after 20 s. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The class name of the activity the given one started last, or null (none, or by action only). */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    }

    static boolean starts(Activity activity, Class<?> target) throws InterruptedException {
        return await(() -> target.getName().equals(started(activity)));
    }

    /** Waits for a toast with this text: ToastUtil's (in its own view) or a plain one. */
    static boolean toasts(String text) throws InterruptedException {
        return await(() -> text.equals(toastText()));
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast != null ? toast.getView() : null;
        TextView custom = view != null ? (TextView) view.findViewById(R.id.toast_name) : null;
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a warning (DialogHelper's) with this text. */
    static boolean warns(String text) throws InterruptedException {
        return await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /**
     * The phone's account (password secret<n>) logged in, with its dashcam number n bound to it:
     * serial SN00<n>, Wi-Fi dashcam-<n>.
     */
    static TerminalStandIn.Device ownDashcam(String phone, String uid, String n) throws InterruptedException {
        TerminalStandIn.Device device = standIns.addDevice(uid, "SN00" + n, "dashcam-" + n);
        standIns.server.addAccount(phone, "secret" + n);
        standIns.server.bindDevice(phone, uid);
        if (!logIn(phone, "secret" + n)) {
            throw new AssertionError("not logged in");
        }
        return device;
    }

    /** Logs in with an account of the server stand-in; true once the app is online. */
    static boolean logIn(String account, String password) throws InterruptedException {
        ServiceHub hub = ServiceHub.getInstance();
        hub.login(account, password);
        return await(() -> hub.getUserState() == UserState.ONLINE);
    }

    /** Row i of the main screen's terminal list (its drop-down), as the list's adapter makes it. */
    static View terminalRow(MainActivity main, int i) {
        ListView list = (ListView) main.bindPopup.getContentView().findViewById(R.id.bind_term_list);
        return list.getAdapter().getView(i, null, list);
    }

    /** The phone joins the dashcam's Wi-Fi (of that name), where the dashcam offers its files over FTP. */
    static void joinWifi(TerminalStandIn.Device device, String ssid) {
        RecordFiles.onLan(device);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the listed terminal (a tap on its row) and taps connect. */
    static void selectAndConnect(MainActivity main, int row) {
        terminalRow(main, row).findViewById(R.id.ly_main_list_terminal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.text_connectdevice);
    }

    /** Selects the listed terminal and taps connect; true once its live view shows and starts. */
    static boolean connect(MainActivity main, int row) throws InterruptedException {
        selectAndConnect(main, row);
        ViewGroup surfaces = (ViewGroup) main.findViewById(R.id.ly_surface_view);
        return await(() -> main.findViewById(R.id.rl_surface_view_monitor).getVisibility() == View.VISIBLE
                && surfaces.getChildCount() > 0);
    }

    /** The dialog shown last, once it shows. */
    static AlertDialog dialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog shown last. */
    static void answer(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
