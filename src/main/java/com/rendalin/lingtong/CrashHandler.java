/*
 * Catches uncaught exceptions for the whole process. On a crash it gathers the app version and the
 * Build fields into deviceInfo, appends the stack traces, writes the text under lingtong/crash on
 * external storage and exits. init must run once with a context; it records the previous default
 * handler and installs this singleton. deviceInfo keeps its entries between calls, and each key is
 * overwritten in place.
 */
package com.rendalin.lingtong;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();

    //程序的Context对象
    private Context context;

    //用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    //用于格式化日期,作为文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());

    //**********保证只有一个对象*******
    private CrashHandler() {
    }

    /**
     * Returns the eagerly built single instance; init must run on it before a crash, or context
     * stays unset.
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    //初始化程序到系统crash处理类中,获取系统默认的UncaughtException处理类
    public void init(Context ctx) {
        context = ctx;
        // The handler installed before this one may be null, and the null is kept as is.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获得系统默认的异常处理类
        Thread.setDefaultUncaughtExceptionHandler(this);//设置当前类为系统默认异常处理类
    }

    //当UncaughtException发生 会进入重写的方法
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //处理异常 或 默认异常
        if (!handleException(ex) && defaultHandler != null) {
            // handleException returns false only for a null throwable, so the earlier handler runs
            // only in that case; every other crash is written to a file and then ends at the exit
            // with status 1, as does a null throwable when no earlier handler was recorded.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(1);//结束程序
        }
    }

    //自定义错误处理  收集错误信息 保存错误信息
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context);
        saveCrashInfo(ex);
        return true;
    }

    //收集应用版本和设备参数信息
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If this package lookup fails, the version keys are simply left out of the report.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads every field that Build declares by reflection; get(null) works for its static
        // fields, and any field that throws, including one whose value is null, is skipped by the
        // empty catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
            }
        }
    }

    //将信息保存到SD卡
    private String saveCrashInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        //设备信息
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        //exception信息
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Also prints the trace to standard error, in addition to the copy kept for the file.
        ex.printStackTrace();
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        //保存文件
        try {
            long timestamp = System.currentTimeMillis();
            String timeAppend = dateFormat.format(new Date());
            // The name is the yyyyMMdd-HHmmss time, a dash and the millisecond remainder without
            // padding: a timestamp ending in 042 gives the suffix 42, followed by .txt.
            String fileName = timeAppend + "-" + timestamp % 1000 + ".txt";
            // With no mounted external storage nothing is written, yet the name is still returned;
            // handleException ignores the result either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().toString() + "/lingtong/";
                File f_path = new File(path);
                if (!f_path.exists()) {
                    f_path.mkdirs();
                }
                path = path + "crash/";
                f_path = new File(path);
                if (!f_path.exists()) {
                    f_path.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }
}
