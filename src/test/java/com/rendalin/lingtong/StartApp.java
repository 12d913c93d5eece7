package com.rendalin.lingtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.UserState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standins.StandIns;

/**
 * The README's start command (not a test: surefire does not pick this name up by default):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=PHONE
 * -Dpassword=PASSWORD] [-Dshot=FILE.png]
 * <p>
 * Starts the server and dashcam stand-ins, then the app as the launcher does: App (Robolectric
 * creates it first) and the manifest's launcher activity. Every activity an activity starts is
 * built in turn, until no new one has started for a while. Then it prints the texts of the
 * screen in front and writes its screenshot. With an account, the stand-in gets it and the app
 * has it saved by an earlier login, so the start goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final long SETTLE_MILLIS = 3000;

    @Test
    public void start() throws Exception {
        StandIns standIns = StandIns.start();
        try {
            String account = System.getProperty("account");
            if (account != null) {
                saveAccount(standIns, account, System.getProperty("password", ""));
            }
            Context app = RuntimeEnvironment.getApplication();
            Activity front = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            print(front);
            System.out.println("user state " + ServiceHub.getInstance().getUserState());
            shoot(front, new File(System.getProperty("shot", "target/start-screen.png")));
        } finally {
            standIns.stop();
        }
    }

    /**
     * An earlier run of the app: its login saved the account; then the app ended, and this start
     * restores the account as App's start does (ConfigStore.init).
     */
    private static void saveAccount(StandIns standIns, String account, String password) throws Exception {
        standIns.server.addAccount(account, password);
        ServiceHub hub = ServiceHub.getInstance();
        hub.login(account, password);
        long end = System.currentTimeMillis() + 20000;
        while (hub.getUserState() != UserState.ONLINE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("saved account " + account + ": " + hub.getUserState());
        hub.logout();
        hub.getConfigManager().init();
    }

    /**
     * Builds the activity of the intent and every activity started after it, running the main
     * looper until nothing new starts for SETTLE_MILLIS. Returns the last one not finishing.
     */
    private static Activity follow(Intent intent) throws Exception {
        Activity front = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < SETTLE_MILLIS) {
            if (intent != null) {
                String name = intent.getComponent().getClassName();
                System.out.println("started " + name);
                Activity started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                if (front == null || !started.isFinishing()) {
                    front = started;
                }
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return front;
    }

    private static void print(Activity front) {
        System.out.println("screen " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
        printTexts(front.getWindow().getDecorView());
    }

    /** Each shown text view's text, or its hint in brackets when it is empty. */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void shoot(Activity front, File file) throws Exception {
        View view = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
