/*
 * Stores and reads app settings in a private SharedPreferences file through static typed getters
 * and setters keyed by the string constants below. Every accessor first calls initPreference,
 * which lazily fills the shared context, sp and editor, so callers never need a separate setup
 * call. Each setter puts one value on the single shared editor and commits it right away, and each
 * getter reads straight from sp with a default fixed per key. For example, the intro flags default
 * to true and the version numbers to 0.
 */
package com.rendalin.lingtong;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class APPSPManager {

	//use to shown message hint
	public static final String NEW_MESSAGE = "new_message";
	/**
	 * The four introduce keys hold booleans that read as true until a setter stores false, so each
	 * intro shows until it is turned off.
	 */
	public static final String SHARED_INTRODUCE_BIND = "shared_introduce_bind";
	public static final String SHARED_INTRODUCE_TERM = "shared_introduce_term";
	public static final String SHARED_INTRODUCE_CONNECT = "shared_introduce_connect";
	public static final String SHARED_MAP_INTRODUCE = "shared_map_introduce";
	public static final String SHARED_APP_VERSION_NAME = "shared_app_version_name";
	public static final String SHARED_APP_VERSION_CODE = "shared_app_version_code";
	public static final String SHARED_APP_NEWEST_VERSION = "shared_app_newest_version";
	/**
	 * Holds a boolean flag that reads as false until setTermPackageDownloading stores true.
	 */
	public static final String SHARED_TERM_PACKAGE_DOWNLOADING = "shared_term_package_downloading";
	public static final String SHARED_UPGRADE_APP_FILE_PATH = "shared_upgrade_app_file_path";
	/**
	 * The two hint-date keys hold strings; their getters fall back to today's date, not to an
	 * empty string.
	 */
	public static final String SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE = "shared_term_package_upgrade_hint_date";
	public static final String SHARED_TERM_UPGRADE_HINT_DATE = "shared_term_upgrade_hint_date";
	public static final String SHARED_SERVER_TERM_VERSION = "shared_server_term_version";
	public static final String SHARED_LOCAL_TERM_VERSION = "shared_local_term_version";
	/**
	 * The stored key text differs from the constant name, so data is written under the string
	 * value, not the constant's name.
	 */
	public static final String SHARED_LOCAL_MCU_VERSION = "shared_mcu_version";
	public static final String SHARED_KEY_USERNAME = "shared_key_username";
	public static final String SHARED_KEY_WELCOME = "shared_key_welcome";
	public static final String SHARED_APP_VERSION_INFO = "shared_app_version_info";
	public static final String SHARED_TERM_VERSION_INFO = "shared_term_version_info";
	public static final String SHARED_TERM_VERSION_TAG = "shared_term_version_tag";

	/**
	 * Read and written as a string that defaults to empty.
	 */
	public static final String OLD_MPLANET_URL = "old_mplanet_url";

	/**
	 * Both are set once by the first initPreference call and then shared by every accessor.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	/**
	 * The file name is read only when editor is still null, so changing it after the first access
	 * does not switch files.
	 */
	public static String PREFS_NAME = "lingtong";
	public static Context context = null;

	public static String code = "code";

	/**
	 * Runs on every access: context is taken from App only while it is still null, and sp and
	 * editor are fetched only while editor is still null. The commit here has no pending changes.
	 */
	public static synchronized void initPreference() {
		if (context == null) {
			context = App.getAppContext();
		}
		if (editor == null) {
			sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);// 本地存取
			editor = sp.edit();
			editor.commit();
		}
	}

	/**
	 * The overloads are picked by the default's type. Reading a key stored with a different type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static String getSharedPreference(String name, String defaultValue) {
		initPreference();
		return sp.getString(name, defaultValue);
	}

	public static boolean getSharedPreference(String name, boolean defaultValue){
		initPreference();
		return sp.getBoolean(name, defaultValue);
	}

	public static int getSharedPreference(String name, int defaultValue){
		initPreference();
		return sp.getInt(name, defaultValue);
	}

	/**
	 * Every setter commits at once, which writes synchronously to storage. The boolean result of
	 * commit is not used.
	 */
	public static void setSharedPreference(String name, boolean value){
		initPreference();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static void setSharedPreference(String name, int value){
		initPreference();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void setUserName(String userName){
		initPreference();
		editor.putString(SHARED_KEY_USERNAME, userName);
		editor.commit();
	}

	/**
	 * Returns an empty string when no name is stored or after delUserName removed it.
	 */
	public static String getUserName(){
		initPreference();
		return sp.getString(SHARED_KEY_USERNAME, "");
	}

	/**
	 * Removing the key makes getUserName fall back to the empty-string default.
	 */
	public static void delUserName(){
		initPreference();
		editor.remove(SHARED_KEY_USERNAME);
		editor.commit();
	}

	public static void setSharedPreference(String name, String value) {
		initPreference();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * Server, local and MCU version getters all return 0 when nothing is stored.
	 */
	public static int getServerTermVersion(){
		initPreference();
		return sp.getInt(SHARED_SERVER_TERM_VERSION, 0);
	}

	public static int getLocalTermVersion(){
		initPreference();
		return sp.getInt(SHARED_LOCAL_TERM_VERSION, 0);
	}

	public static int getLocalMcuVersion(){
		initPreference();
		return sp.getInt(SHARED_LOCAL_MCU_VERSION, 0);
	}

	public static void setLocalTermVersion(int version){
		initPreference();
		editor.putInt(SHARED_LOCAL_TERM_VERSION, version);
		editor.commit();
	}

	public static void setLocalMCUVersion(int version){
		initPreference();
		editor.putInt(SHARED_LOCAL_MCU_VERSION, version);
		editor.commit();
	}

	public static void setServerTermVersion(int version){
		initPreference();
		editor.putInt(SHARED_SERVER_TERM_VERSION, version);
		editor.commit();
	}

	public static void setTermPackageUpgradeHintDate(String currentTime){
        initPreference();
        editor.putString(SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE, currentTime);
        editor.commit();
	}

	/**
	 * When no date is stored, the fallback is today's date in yyyy-MM-dd form in the default
	 * locale, so a never-set key always looks like it was set today.
	 */
	public static String getTermPackageUpgradeHintDate(){
        initPreference();
		// The fallback date is built on every call, even when a stored value is returned.
		Calendar curCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentTime = sdf.format(curCalendar.getTime());
        return sp.getString(SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE, currentTime);
	}

	public static void setTermUpgradeHintDate(String currentTime){
		initPreference();
		editor.putString(SHARED_TERM_UPGRADE_HINT_DATE, currentTime);
		editor.commit();
	}

	/**
	 * Works like getTermPackageUpgradeHintDate but reads its own key, so the two hint dates are
	 * tracked separately.
	 */
	public static String getTermUpgradeHintDate(){
		initPreference();
		Calendar curCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentTime = sdf.format(curCalendar.getTime());
		return sp.getString(SHARED_TERM_UPGRADE_HINT_DATE, currentTime);
	}

	public static void setAppDownloadFilePath(String filePath){
		initPreference();
		editor.putString(SHARED_UPGRADE_APP_FILE_PATH, filePath);
		editor.commit();
	}

	/**
	 * Returns an empty string when no path has been stored.
	 */
	public static String getAppDownlaodFilePath(){
		initPreference();
		return sp.getString(SHARED_UPGRADE_APP_FILE_PATH, "");
	}

	public static void setTermPackageDownloading(boolean isDownloading){
		initPreference();
		editor.putBoolean(SHARED_TERM_PACKAGE_DOWNLOADING, isDownloading);
		editor.commit();
	}

	public static boolean getTermPackageDownloading(){
		initPreference();
		return sp.getBoolean(SHARED_TERM_PACKAGE_DOWNLOADING, false);
	}

	public static void setAppNewestVersion(String versionCode){
		initPreference();
		editor.putString(SHARED_APP_NEWEST_VERSION, versionCode);
		editor.commit();
	}

	/**
	 * Stored as a string despite the versionCode parameter name, and defaults to empty.
	 */
	public static String getAppNewestVersion(){
		initPreference();
		return sp.getString(SHARED_APP_NEWEST_VERSION, "");
	}

	public static void setAppVersionCode(int versionCode){
		initPreference();
		editor.putInt(SHARED_APP_VERSION_CODE, versionCode);
		editor.commit();
	}

	/**
	 * Unlike the newest version, the installed version code is stored as an int and defaults to 0.
	 */
	public static int getAppVersionCode(){
		initPreference();
		return sp.getInt(SHARED_APP_VERSION_CODE, 0);
	}

	public static void setAppVersionName(String versionName){
		initPreference();
		editor.putString(SHARED_APP_VERSION_NAME, versionName);
		editor.commit();
	}

	public static String getAppVersionName(){
		initPreference();
		return sp.getString(SHARED_APP_VERSION_NAME, "");
	}

	public static boolean isShowMapIntroduce(){
		initPreference();
		return sp.getBoolean(SHARED_MAP_INTRODUCE, true);
	}

	public static void setShowMapIntroduce(boolean isShow){
		initPreference();
		editor.putBoolean(SHARED_MAP_INTRODUCE, isShow);
		editor.commit();
	}

	public static void setIntroduceConnect(boolean isShow){
		initPreference();
		editor.putBoolean(SHARED_INTRODUCE_CONNECT, isShow);
		editor.commit();
	}

	public static boolean getIntroduceConnect(){
		initPreference();
		return sp.getBoolean(SHARED_INTRODUCE_CONNECT, true);
	}

	public static void setIntroduceTerm(boolean isShow){
		initPreference();
		editor.putBoolean(SHARED_INTRODUCE_TERM, isShow);
		editor.commit();
	}

	public static boolean getIntroduceTerm(){
		initPreference();
		return sp.getBoolean(SHARED_INTRODUCE_TERM, true);
	}

	public static void setIntroduceBind(boolean isShow){
		initPreference();
		editor.putBoolean(SHARED_INTRODUCE_BIND, isShow);
		editor.commit();
	}

	public static boolean getIntroduceBind(){
		initPreference();
		return sp.getBoolean(SHARED_INTRODUCE_BIND, true);
	}

	/**
	 * Defaults to false, so no new-message hint shows until setNewMessage(true) is called.
	 */
	public static boolean getNewMessage(){
		initPreference();
		return sp.getBoolean(NEW_MESSAGE, false);
	}

	public static void setNewMessage(boolean isNew){
		initPreference();
		editor.putBoolean(NEW_MESSAGE, isNew);
		editor.commit();
	}

	/**
	 * Defaults to true, so the welcome shows until setShowWelcome(false) is stored.
	 */
	public static boolean getShowWelcome(){
		initPreference();
		return sp.getBoolean(SHARED_KEY_WELCOME, true);
	}

	public static void setShowWelcome(boolean isShow){
		initPreference();
		editor.putBoolean(SHARED_KEY_WELCOME, isShow);
		editor.commit();
	}

    public static String getOldMplanetUrl(){
        initPreference();
        return sp.getString(OLD_MPLANET_URL, "");
    }

    public static void setOldMplanetUrl(String url){
        initPreference();
        editor.putString(OLD_MPLANET_URL, url);
        editor.commit();
    }

}
