package com.rendalin.lingtong.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

/**
 * What the screen tests share: the stand-ins on loopback, waiting on the main looper for what
 * the background threads post, and reading what the user is shown.
 */
class Screens {
    static StandIns standIns;

    /** App.onCreate installed CrashHandler, which ends the JVM on an uncaught exception. */
    static void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        standIns = StandIns.start();
    }

    /** Logs out and drops the processors the screens registered, as their onDestroy would. */
    static void stop() {
        ServiceHub hub = ServiceHub.getInstance();
        hub.unregisterProcessor(UserStatusEvent.class);
        hub.unregisterProcessor(UserStatusDetailEvent.class);
        hub.resetConnection();
        if (standIns != null) {
            standIns.stop();
            standIns = null;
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

    /** The class name of the activity the given one started last, or null. */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null ? intent.getComponent().getClassName() : null;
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

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
