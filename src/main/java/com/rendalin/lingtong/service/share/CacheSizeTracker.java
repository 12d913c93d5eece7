/*
 * Keeps a running byte total for one cache directory. A SizeCalcThread walks the directory once
 * via calculateSize. Until that walk finishes, add and remove events are dropped; afterwards each
 * event for a file inside the directory shifts the total by that file's length.
 */
package com.rendalin.lingtong.service.share;

import com.rendalin.lingtong.util.FileUtils;
import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class CacheSizeTracker {
	
	// 用于统计缓冲目录的文件大小
	private AtomicLong totalSize = null;
	// 正在计算大小中
	private volatile boolean calculating = true;
	// 缓冲区目录
	private File cacheDir;

	/**
	 * 构造
	 * 
	 * @param cacheDir 缓存目录
	 */
	public CacheSizeTracker(File cacheDir) {
		this.totalSize = new AtomicLong(0);
		this.cacheDir = cacheDir;

		new SizeCalcThread(this).start();
	}

	/**
	 * 计算缓存目录大小
	 */
	final void calculateSize() {
		long elapse = System.currentTimeMillis();
		long size = FileUtils.getDirectorySize(cacheDir);
		elapse = System.currentTimeMillis() - elapse;
		
		Logger.info("%s size:%d, spend %dms",
				cacheDir.getName(),
				size, elapse);

		// The total is stored before the flag is cleared, so an event that sees calculating as
		// false adjusts the walked size rather than being overwritten by it.
		this.totalSize.set(size);
		this.calculating = false;
	}

	/**
	 * 获得缓存目录大小
	 * 
	 * @return 缓存目录大小，单位:byte
	 */
	public long getTotalSize() {
		return this.totalSize.get();
	}

	public File getCacheDir() {
		return this.cacheDir;
	}
	
	private boolean isInCache(File file) {
		String dirPath = this.cacheDir.getAbsolutePath();
		String filePath = file.getAbsolutePath();
		
		// Membership is a prefix test on absolute paths, ending at a path separator.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		// With cacheDir /data/c, the file /data/c/a.jpg matches but /data/c2/a.jpg does not,
		// because the prefix is /data/c/.
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}

	/**
	 * 添加新文件事件，累加新增文件的大小
	 * 
	 * @param newFile
	 */
	public void onFileAdded(File newFile) {
		if (!this.calculating && this.isInCache(newFile)) {
			long addSize = this.totalSize.addAndGet(newFile.length());
			Logger.info("add file %s, new total size: %d",
					newFile.getAbsolutePath(), addSize);
		}
	}

	/**
	 * 删除文件事件，减去被删除文件的大小
	 * 
	 * @param deletedFile
	 */
	public void onFileRemoved(File deletedFile) {
		if (!this.calculating && this.isInCache(deletedFile)) {
			// File.length() is 0 for a missing file, so this must be called before the file is
			// deleted, or nothing is subtracted.
			long addSize = this.totalSize.addAndGet(-deletedFile.length());
			Logger.info("remove file %s, new total size: %d",
					deletedFile.getAbsolutePath(), addSize);
		}
	}
}
