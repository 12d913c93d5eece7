/*
 * Sets up process-wide services when the application starts and keeps static holders for the app
 * context, a Handler, a DeviceStatus list, a BinaryBlock client and the resumed activity. onCreate
 * runs in a fixed order: it stores the context, runs InitThread and waits for it, then initialises
 * the map SDK and the image loader, installs CrashHandler, registers the wifi receiver and finally
 * starts tracking activities. Apart from the context, each holder is filled only through its
 * setter and reads null until then.
 */
package com.rendalin.lingtong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.WifiChangeReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class App extends Application {

    private static Context appContext;
    private static Handler handler;
    private static List<DeviceStatus> services;
    private static BinaryBlock netClient;
    /**
     * Set by the lifecycle callbacks below: an activity on resume and null on pause, so it reads
     * null whenever no activity is in the foreground.
     */
    static Activity currentActivity = null;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks  = new ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            App.setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            App.setCurrentActivity(null);

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 启动应用。
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other step so that code reaching the context through getAppContext,
        // such as PrefUtils.init, finds one.
        appContext = getApplicationContext();
        initSdk();
        initImageLoader();
        //init CrashHandler
        CrashHandler.getInstance().init(getApplicationContext());
        // The wifi network-state broadcast reaches only receivers registered at run time.
        registerReceiver(new WifiChangeReceiver(), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initSdk() {
        Thread initThread = new InitThread(this);
        initThread.start();
        try {
            // join blocks onCreate on the main thread until ServiceHub.getInstance() has returned
            // on InitThread; if the wait is interrupted, the trace is printed and the SDK is
            // initialised anyway.
            initThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SDKInitializer.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        App.handler = handler;
    }

    public static List<DeviceStatus> getServices() {
        return services;
    }

    public static void setServices(List<DeviceStatus> services) {
        App.services = services;
    }

    private void initImageLoader() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Caches up to 6 MiB (6,291,456 bytes) of decoded bitmaps in memory and 60 MiB on disk
        // under MD5-hashed file names, with three low-priority worker threads; LIFO serves the
        // newest request first, and bitmaps in memory are bounded by the screen's pixel width and
        // height.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3)
                .memoryCacheSize(6 * 1024 * 1024)
                .threadPoolSize(3)
                .discCacheSize(60 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static BinaryBlock getNetClient() {
        return netClient;
    }

    public static void setNetClient(BinaryBlock netClient) {
        App.netClient = netClient;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity cur) {
        currentActivity = cur;
    }
}
