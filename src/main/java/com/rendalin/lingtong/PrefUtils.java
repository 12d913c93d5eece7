/*
 * Static access to one private SharedPreferences file named by PREF_NAME and shared by the whole
 * app. Every accessor calls init() first, which binds prefs and a single shared Editor on first
 * use. Getters then read with a default, and setters put one value and commit at once. Typed
 * helpers wrap fixed keys for the user name, firmware and app versions, upgrade file paths and
 * hint dates, the download flag and the introduction flags.
 */
package com.rendalin.lingtong;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PrefUtils {

    /**
     * Changing this name points every accessor at a different, empty preferences file.
     */
    public static String PREF_NAME = "lingtong";
    public static Context context = null;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    /**
     * Keys are public and not final, so callers of the generic getters and putters can pass them
     * directly, and reassigning a key moves all reads and writes to the new name.
     */
    public static String KEY_CODE = "code";
    public static String KEY_START = "shared_key_start";
    public static String KEY_WELCOME = "shared_key_welcome";
    public static String KEY_USERNAME = "shared_key_username";
    public static String KEY_MAP_INTRODUCE = "shared_map_introduce";
    public static String KEY_SERVER_TERM_VERSION = "shared_server_term_version";
    public static String KEY_LOCAL_TERM_VERSION = "shared_local_term_version";
    public static String KEY_MCU_VERSION = "shared_mcu_version";
    //升级文件相关
    public static String KEY_UPGRADE_REAL_FILE_PATH = "shared_upgrade_real_file_path";
    public static String KEY_UPGRADE_APP_FILE_PATH = "shared_upgrade_app_file_path";
    //升级提示相关
    public static String KEY_PACKAGE_UPGRADE_HINT_DATE = "shared_term_package_upgrade_hint_date";
    public static String KEY_UPGRADE_HINT_DATE = "shared_term_upgrade_hint_date";
    //应用版本信息
    public static String KEY_APP_LOCAL_VERSION = "shared_app_local_version";
    public static String KEY_APP_NEWEST_VERSION = "shared_app_newest_version";

    //升级中

    public static String KEY_PACKAGE_DOWNLOADING = "shared_term_package_downloading";
    //app升级忽略
    public static String KEY_APP_UPDATE_IGNORE = "shared_app_update_ignore";

    //introduce

    public static String KEY_INTRODUCE_BIND = "shared_introduce_bind";
    public static String KEY_INTRODUCE_VIDEO = "shared_introduce_video";

    /**
     * Must run after App.onCreate has set the app context; otherwise context stays null and
     * getSharedPreferences throws NullPointerException. Once found, context is kept, and prefs
     * and editor are set by the first call and then shared by every accessor.
     */
    public static synchronized void init() {
        if (context == null) {
            context = App.getAppContext();
        }
        // Only editor is tested, because prefs and editor are always assigned together here.
        if (editor == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.commit();
        }
    }

    public static String getString(String key, String def) {
        // Generic getters pass any key and default straight through; they return the default when
        // the key is absent, and SharedPreferences throws ClassCastException if the stored value
        // has another type.
        init();
        return prefs.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        init();
        return prefs.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        init();
        return prefs.getInt(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        init();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns after the file is saved, so the value is on disk
        // before the caller continues; every setter here works the same way.
        editor.commit();
    }

    public static void putInt(String key, int value) {
        init();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Stored under KEY_USERNAME; the Address constructor reads it back through getUsername.
     */
    public static void setUsername(String username) {
        init();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    public static String getUsername() {
        init();
        // Returns "" when no user is stored, including after clearUsername has removed the key.
        return prefs.getString(KEY_USERNAME, "");
    }

    public static void clearUsername() {
        init();
        editor.remove(KEY_USERNAME);
        editor.commit();
    }

    public static void putString(String key, String value) {
        init();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Each of the three firmware version numbers reads 0 until it is first saved.
     */
    public static int getServerTermVersion() {
        init();
        return prefs.getInt(KEY_SERVER_TERM_VERSION, 0);
    }

    public static int getLocalTermVersion() {
        init();
        return prefs.getInt(KEY_LOCAL_TERM_VERSION, 0);
    }

    public static int getMcuVersion() {
        init();
        return prefs.getInt(KEY_MCU_VERSION, 0);
    }

    public static void setLocalTermVersion(int version) {
        init();
        editor.putInt(KEY_LOCAL_TERM_VERSION, version);
        editor.commit();
    }

    public static void setMcuVersion(int version) {
        init();
        editor.putInt(KEY_MCU_VERSION, version);
        editor.commit();
    }

    public static void setServerTermVersion(int version) {
        init();
        editor.putInt(KEY_SERVER_TERM_VERSION, version);
        editor.commit();
    }

    public static void setAppLocalVersion(String version) {
        init();
        editor.putString(KEY_APP_LOCAL_VERSION, version);
        editor.commit();
    }

    public static String getAppLocalVersion() {
        init();
        // Defaults to the string "0", whereas getAppNewestVersion defaults to "", so callers see
        // different defaults for the two versions.
        return prefs.getString(KEY_APP_LOCAL_VERSION, "0");
    }

    public static void setPackageUpgradeHintDate(String hintDate) {
        init();
        editor.putString(KEY_PACKAGE_UPGRADE_HINT_DATE, hintDate);
        editor.commit();
    }

    /**
     * When no date is stored, the default is today's date as a yyyy-MM-dd string, so an unset hint
     * date compares equal to today; a fresh formatter is built on every call.
     */
    public static String getPackageUpgradeHintDate() {
        init();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayStr = dateFormat.format(calendar.getTime());
        return prefs.getString(KEY_PACKAGE_UPGRADE_HINT_DATE, todayStr);
    }

    public static void setUpgradeHintDate(String hintDate) {
        init();
        editor.putString(KEY_UPGRADE_HINT_DATE, hintDate);
        editor.commit();
    }

    /**
     * Follows the same today-by-default rule as getPackageUpgradeHintDate but under its own key,
     * so the two hint dates are independent.
     */
    public static String getUpgradeHintDate() {
        init();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayStr = dateFormat.format(calendar.getTime());
        return prefs.getString(KEY_UPGRADE_HINT_DATE, todayStr);
    }

    public static void setUpgradeRealFilePath(String path) {
        init();
        editor.putString(KEY_UPGRADE_REAL_FILE_PATH, path);
        editor.commit();
    }

    public static String getUpgradeRealFilePath() {
        init();
        // An empty string means no upgrade file path has been saved.
        return prefs.getString(KEY_UPGRADE_REAL_FILE_PATH, "");
    }

    public static void setUpgradeAppFilePath(String path) {
        init();
        editor.putString(KEY_UPGRADE_APP_FILE_PATH, path);
        editor.commit();
    }

    public static String getUpgradeAppFilePath() {
        init();
        return prefs.getString(KEY_UPGRADE_APP_FILE_PATH, "");
    }

    public static void setPackageDownloading(boolean downloading) {
        init();
        editor.putBoolean(KEY_PACKAGE_DOWNLOADING, downloading);
        editor.commit();
    }

    public static boolean isPackageDownloading() {
        init();
        // Reads false until setPackageDownloading(true) is stored.
        return prefs.getBoolean(KEY_PACKAGE_DOWNLOADING, false);
    }

    public static void setAppNewestVersion(String version) {
        init();
        editor.putString(KEY_APP_NEWEST_VERSION, version);
        editor.commit();
    }

    public static String getAppNewestVersion() {
        init();
        return prefs.getString(KEY_APP_NEWEST_VERSION, "");
    }

    public static boolean isMapIntroduce() {
        init();
        // The three introduce flags default to true, so each reads true until its setter stores
        // false.
        return prefs.getBoolean(KEY_MAP_INTRODUCE, true);
    }

    public static void setMapIntroduce(boolean introduce) {
        init();
        editor.putBoolean(KEY_MAP_INTRODUCE, introduce);
        editor.commit();
    }

    public static String getAppUpdateIgnore() {
        init();
        // Unlike the other string getters, this one defaults to null, so a caller receives null
        // when no version has been ignored.
        return prefs.getString(KEY_APP_UPDATE_IGNORE, null);
    }

    public static void setAppUpdateIgnore(String version) {
        init();
        editor.putString(KEY_APP_UPDATE_IGNORE, version);
        editor.commit();
    }

    public static void setIntroduceVideo(boolean introduce) {
        init();
        editor.putBoolean(KEY_INTRODUCE_VIDEO, introduce);
        editor.commit();
    }

    public static boolean isIntroduceVideo() {
        init();
        return prefs.getBoolean(KEY_INTRODUCE_VIDEO, true);
    }

    public static void setIntroduceBind( boolean introduce) {
        init();
        editor.putBoolean(KEY_INTRODUCE_BIND, introduce);
        editor.commit();
    }

    public static boolean isIntroduceBind() {
        init();
        return prefs.getBoolean(KEY_INTRODUCE_BIND, true);
    }

}
