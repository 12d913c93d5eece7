/*
 * Static helpers for updates. They lay out the upgrade directories, check whether a terminal
 * update file is already downloaded, and query the current update state from the service hub.
 */
package com.rendalin.lingtong.service.update;

import android.os.Environment;
import android.text.TextUtils;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.EmptyMessageD;
import com.rendalin.lingtong.net.message.IntPairLongMessage;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.util.FileUtils;

import java.io.File;
import java.util.List;

public class UpdateManager {
	/**
	 * Both directories are created as a side effect of loading this class.
	 */
	public final static String termDir = ensureDir("upgrade/term");
	public final static String appDir = ensureDir("upgrade/app");
	
	public static boolean hasDownloadedUpdate() {
		List<File> files = FileUtils.listFilesInDirectory(termDir);
		if (files.size() != 0) {
			ServiceHub hub = ServiceHub.getInstance();
			UpdateInfo info = hub.getTermUpgradeManager().getUpdateInfo();
			for (File file : files) {					
				String filename = file.getName();
				// An empty URL ends the search, so the result is false.
				if (TextUtils.isEmpty(info.getUrl())) {
					break;
				}
				
				if (info.getUrl().contains(filename)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * When the reply is missing or of another type, a fresh UpdateInfo with default fields is
	 * returned.
	 */
	public static UpdateInfo fetchUpdateInfo() {
		UpdateInfo info = new UpdateInfo();
		ServiceHub hub = ServiceHub.getInstance();
		EmptyMessageD empty = new EmptyMessageD();
		Packet ret = hub.queryMessage(empty);
		if (ret != null && ret instanceof IntPairLongMessage) {
			IntPairLongMessage inf = (IntPairLongMessage) ret;
			info.setState(inf.getFirst());
			info.setPatchSize(inf.getSecond());
		}
		
		return info;
	}
	
	public static boolean isLessThan(int a, int b) {
		return a < b;
	}
	
	// Creates the directory under external storage, or the data directory if none
	public static String ensureDir(String path) {
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirPath = null;
		if (TextUtils.isEmpty(sdcard)) {
			dirPath = Environment.getDataDirectory().getAbsolutePath() + "/";
		} else {
			dirPath = sdcard + "/lingtong/"; 
		}
		
		// The result always ends in "/". With external storage at /sdcard, "upgrade/term" gives
		// "/sdcard/lingtong/upgrade/term/". The data-directory branch has no "lingtong/" segment.
		dirPath += path + "/";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The result of mkdirs is ignored, so the path is returned even when creation fails.
			dir.mkdirs();
		}
		
		return dirPath;
	}
}
