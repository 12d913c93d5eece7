/*
 * Holds app-wide static values: the list-item tag numbers, the preference file name, storage paths
 * on external storage and FTP status texts in Chinese.
 */
package com.rendalin.lingtong.ui;

import android.os.Environment;

public class Constants {

	/**
	 * USER_ID and UID are mutable statics, so any code can overwrite these starting values at run
	 * time.
	 */
	public static int USER_ID = 0;

	public static String UID = "YOUR_DEVICE_UID";
	
	/**
	 * Tags 1032 to 1035 and 1042 are distinct ints, so handlers can tell list-item actions apart
	 * by the value alone.
	 */
	public static final int DELETE_LIST_ITEM_TAG = 1032;
	
	public static final int CHECKED_LIST_ITEM_TAG = 1033;
	
	public static final int DOWNLOAD_LIST_ITEM_TAG = 1034;
	
	public static final int CANCEL_DOWNLOAD_LIST_ITEM_TAG = 1035;
	
	public static final int SHARED_LIST_ITEM_TAG = 1042;
	
	/**
	 * Matches the file name APPSPManager uses, so both refer to the same preferences file.
	 */
	public static String PREFS_NAME = "lingtong";
	
	public static String[] strings = new String[] {};

    /**
     * All three paths are built once, when the class loads, from the external storage directory at
     * that moment.
     */
    public static final String DEFAULT_DISK_IMAGE_PATH = Environment.getExternalStorageDirectory()
            .toString() + "/lingtong/";
    
    public static final String DEFAULT_DISK_OTHERUSER_PATH = Environment.getExternalStorageDirectory()
            .toString() + "/lingtong/other_header.jpg";

    public static final String DEFAULT_UPGRADE_FILE_PATH = Environment.getExternalStorageDirectory()
            .toString() + "/lingtong/upgrade/";
    
    /**
     * These texts report connect, disconnect and upload results and a missing remote file.
     */
    public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
    public static final String FTP_CONNECT_FAIL = "ftp连接失败";
    public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
    public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
    public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
}
