/*
 * Shows toast messages in a custom layout, R.layout.toast_layout, whose text view R.id.toast_name
 * holds the message. The showShort and showLong overloads pick the duration and, when no context
 * is given, use App.getAppContext(). Resource-id variants resolve the text in showById, and every
 * text path ends in showCentered, which reuses one static Toast. showAtBottom builds a fresh toast
 * on each call, showWithBackground shows an empty toast with a background resource, and
 * showOnUiThread posts a ToastShowTask so callers off the main thread can show a toast.
 */
package com.rendalin.lingtong.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;

/**
 * Toast展示
 *
 */
public class ToastUtil {

    // 复用的Toast实例
    private static Toast cachedToast;

    /**
     * In every int overload the argument is a string resource id, resolved by showById against the
     * chosen context.
     */
    public static void showShort(int i) {

        showById(App.getAppContext(), Toast.LENGTH_SHORT, i);

    }

    public static void showShort(String string) {

        showCentered(App.getAppContext(), Toast.LENGTH_SHORT, string);

    }

    public static void showShort(Context context, int i) {

        showById(context, Toast.LENGTH_SHORT, i);

    }

    public static void showShort(Context context, String string) {

        showCentered(context, Toast.LENGTH_SHORT, string);

    }

    public static void showLong(Context context, int i) {

        showById(context, Toast.LENGTH_LONG, i);

    }

    public static void showLong(int i) {

        showById(App.getAppContext(), Toast.LENGTH_LONG, i);

    }

    public static void showLong(Context context, String string) {

        showCentered(context, Toast.LENGTH_LONG, string);

    }

    public static void showLong(String string) {

        showCentered(App.getAppContext(), Toast.LENGTH_LONG, string);

    }

    /**
     * context.getString throws if the id does not name a string resource, so a bad id fails here
     * before any toast is touched.
     */
    public static void showById(Context context, int type, int i) {

        String messageString = context.getString(i);

        showCentered(context, type, messageString);

    }

    /**
     * The toast carries an empty message and Toast.LENGTH_SHORT; it is returned so the caller can
     * cancel it early.
     */
    public static Toast showWithBackground(Context context, int backgroundRes) {
        String messageString = "";
        final Toast toast = Toast.makeText(context, messageString, Toast.LENGTH_SHORT);
        View view = toast.getView();

        // getView can return null, and in that case the toast is shown without the background
        // resource.
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        return toast;
    }

    public static void showCentered(Context context, int type, final String messageString) {

        // The application context, not the caller's context, is used for both the cached toast and
        // its layout, so the static field never holds the caller's Activity.
        Context appContext = context.getApplicationContext();

        // Created once with the application context; later calls reuse it.
        if (cachedToast == null) {
            // The type passed on this first call sets the duration; no later call changes it, so
            // every later show keeps the first caller's LENGTH_SHORT or LENGTH_LONG.
            cachedToast = Toast.makeText(appContext, messageString, type);
        }

        // A new layout is inflated on every call and attached below, so the text view found here
        // is always the one the toast displays.
        View backLayout = RelativeLayout.inflate(
                appContext, R.layout.toast_layout, null);
        TextView text = (TextView) backLayout.findViewById(R.id.toast_name);

        // 重新为Toast指定新的自定义布局
        cachedToast.setView(backLayout);

        // toast内容
        text.setText(messageString);

        cachedToast.setGravity(Gravity.CENTER, 0, 0);

        cachedToast.show();

    }

    /**
     * Each bottom toast is a new instance and is never reused; the shared cachedToast is not
     * touched.
     */
    public static void showAtBottom(Context context, int type, String messageString) {

        Toast toast = Toast.makeText(context, messageString, type);

        View backLayout = RelativeLayout.inflate(
                context, R.layout.toast_layout, null);

        TextView text = (TextView) backLayout.findViewById(R.id.toast_name);

        // 重新为Toast指定新的自定义布局
        toast.setView(backLayout);

        // toast内容
        text.setText(messageString);

        toast.setGravity(Gravity.BOTTOM, 0, 0);

        toast.show();

    }

    /**
     * A null activity makes the call do nothing; otherwise the task runs on the UI thread and
     * shows a short toast.
     */
    public static void showOnUiThread(final Activity activity, final String message) {
        if (null != activity) {
            activity.runOnUiThread(new ToastShowTask(activity, message));
        }
    }
}
