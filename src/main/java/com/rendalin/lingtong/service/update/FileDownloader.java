/*
 * Downloads a URL into a file and blocks the calling thread until the HTTP callback reports the
 * result. The bytes go to a sibling ".tmp" file first. That file is renamed onto the target on
 * success and deleted on failure. DownloadCallback carries the lock and the done flag. Its success
 * and failure handlers set the flag and notify the waiting thread.
 */
package com.rendalin.lingtong.service.update;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.rendalin.lingtong.util.Logger;

import java.io.File;

public class FileDownloader {
	/**
	 * Uses a fresh callback each time, so every call gets its own lock.
	 */
	public static boolean downloadFile(String url, File file) {
		return downloadFileSync(url, file, new DownloadCallback());
	}
	
	/**
	 * Returns false without doing anything when url or file is null. An existing target file is
	 * deleted before the download starts, so a failed download leaves no file at the target path.
	 */
	public static boolean downloadFileSync(String url, File file, DownloadCallback callback) {
		boolean succeed = false;
		if (url != null && file != null) {
			if (file.exists()) {
				file.delete();
			}
			
			url = url.replace("\\", "/");
			// For a target "/x/app.apk" the download is written to "/x/app.apk.tmp".
			File tmpFile = new File(file.getAbsolutePath() + ".tmp");
			
			HttpUtils httpUtils = new HttpUtils();
			// Blocks until the callback reports the download result
			synchronized (callback.getLock()) {
				// The download starts while this thread holds the lock. finish takes the same
				// lock, so a callback on another thread cannot notify until wait has released it.
				HttpHandler<File> handler = httpUtils.download(url, tmpFile.getAbsolutePath(), false, false, callback);
				try {
					callback.getLock().wait();
				} catch (InterruptedException e) {
					// On interrupt the request is cancelled and the interrupt flag is restored for
					// callers. succeed then reflects only whatever done held at that point.
					e.printStackTrace();
					handler.cancel();
					Thread.currentThread().interrupt();
				}

				succeed = callback.isDone();
			}
			
			if (succeed) {
				// The rename result is not checked, and succeed stays true either way.
				tmpFile.renameTo(file);
			} else {
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
			
			Logger.info("download file %s, url:%s, cacheFile:%s", succeed ? "succeed" : "fail", url, file);
		}
		
		return succeed;
	}
	
	/**
	 * Links the download to the waiting thread. finish records the result and notifies the lock
	 * that downloadFileSync waits on.
	 */
	public static class DownloadCallback extends RequestCallBack<File> {
		private Object lock = new Object();
		private boolean done = false;
		
		public Object getLock() {
			return lock;
		}
		
		public void finish(boolean done) {
			setDone(done);
			synchronized (lock) {
				lock.notify();
			}
		}
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Guards against dividing by zero when the length is unknown. With total 200 and
			// current 50 it logs 25.
			if (total > 0) {
				Logger.info("on downloading(%d)", 100 * current / total);
			}
		}

		public void setDone(boolean isDone) {
			this.done = isDone;
		}
		
		public boolean isDone() {
			return done;
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			finish(true);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			finish(false);
		}
	}
}
