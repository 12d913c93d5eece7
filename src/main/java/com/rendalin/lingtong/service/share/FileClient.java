/*
 * Base for remote file clients. Subclasses supply primitive do* operations that throw, and the
 * public wrappers here catch any exception, print it and return false. Downloads go to a local
 * .tmp file that is renamed on success. Uploads first delete any existing remote file, then go to
 * a remote .tmp path that is renamed on success. When a listener is given, it is wrapped in a
 * ProgressTracker sized from the remote or local file length.
 */
package com.rendalin.lingtong.service.share;

import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class FileClient {
	
	// 本地文件已存在时不下载，直接返回 true
	public boolean download (String remotePath, File localFile, TransferListener listener) {
		boolean success = true;
		
		if (!localFile.exists()) {
			File localDir = localFile.getParentFile();
			if (!localDir.exists()) {
				Logger.info("%s doesn't exist, create it", localDir.getAbsolutePath());
				localDir.mkdirs();
			}

			File file = null;
			try {
				file = new File(localFile.getAbsolutePath() + ".tmp");
				
				ProgressTracker tracker = null;
				if (listener != null) {
					// The remote size is requested inside the try, so a failing size query makes
					// the download return false before any transfer starts.
					tracker = new ProgressTracker(listener, this.getRemoteSize(remotePath));
				}
				
				this.doDownload(remotePath, file, tracker);
				// Writing to the .tmp name first keeps a partial transfer from appearing under the
				// final local name.
				file.renameTo(localFile);
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
				success = false;
			}
		}
		
		return success;
	}
	
	public boolean download(String remotePath, File localFile) {
		return this.download(remotePath, localFile, null);
	}
	
	public boolean downloadAndDelete(String remotePath, File localFile, TransferListener listener) {
		boolean success = this.download(remotePath, localFile, listener);
		
		// The remote copy is removed only after a successful download, and the result reported is
		// the download's, whatever the delete returns.
		if (success) {
			this.deleteRemote(remotePath);
		}
		
		return success;
	}
	
	public boolean downloadAndDelete(String remotePath, File localFile) {
		return this.downloadAndDelete(remotePath, localFile, null);
	}
	
	public boolean upload(File localFile, String remotePath, TransferListener listener) {
		boolean success = false;

		try {
			if (!localFile.exists()) {
				Logger.info("local file doesn't exist:%s", localFile.getAbsolutePath());
				
				return false;
			}

			// The upload is refused when a remote file exists and cannot be deleted; if exists()
			// itself throws, that is caught below and also yields false.
			if (this.exists(remotePath) && !this.deleteRemote(remotePath)) {
				Logger.info("fail to delete remote file:%s", remotePath);
				
				return false;
			}

			String remoteTmpFile = remotePath + ".tmp";
			this.doUpload(localFile, remoteTmpFile,
					listener != null ? new ProgressTracker(listener, localFile.length()) : null);
			this.doRename(remoteTmpFile, remotePath);

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}
	
	public boolean upload(File localFile, String remotePath) {
		return this.upload(localFile, remotePath, null);
	}

	public boolean deleteRemote(String remotePath) {
		boolean success = false;
		try {
			this.doDelete(remotePath);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public boolean rename(String oldPath, String newPath) {
		boolean success = false;
		try {
			this.doRename(oldPath, newPath);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public abstract List<String> listFiles (String path);
	public abstract void disconnect();
	protected abstract void doUpload(File localFile, String remotePath, TransferListener listener) throws IOException, IllegalStateException;
	protected abstract void doDownload(String remotePath, File localFile, TransferListener listener) throws IOException, IllegalStateException;
	protected abstract void doRename(String oldPath, String newPath) throws IOException, IllegalStateException;
	protected abstract void doDelete(String path) throws IOException, IllegalStateException;
	public abstract boolean exists(String path);
	public abstract long getRemoteSize(String path) throws IOException, IllegalStateException;
	
	// 每隔 100ms 计算一次进度百分比和速度（字节/秒）
	private class ProgressTracker implements TransferListener {
		
		private TransferListener listener = null;
		private long totalSize = 0;
		private long doneBytes = 0;
		private long lastDoneBytes = 0;
		private long lastTime = 0;
		
		public ProgressTracker(TransferListener listener, long totalSize) {
			this.listener = listener;
			this.totalSize = totalSize;
		}

		@Override
		public boolean onStart() {
			this.lastTime = System.currentTimeMillis();
			return this.listener.onStart();
		}

		@Override
		public boolean onBytes(int nBytes) {
			this.doneBytes += nBytes;
			
			long nowTime = System.currentTimeMillis();
			
			if (nowTime > this.lastTime + 100)	{
				// Example: 5,000 of 20,000 bytes done gives a ratio of 25, and 2,000 new bytes
				// over 200 ms gives a speed of 10,000 bytes per second.
				int doneRatio = (int) (this.doneBytes * 100 / this.totalSize);
				int speed = (int) ((this.doneBytes - this.lastDoneBytes) * 1000 / (nowTime - this.lastTime));

				this.lastTime = nowTime;
				this.lastDoneBytes = this.doneBytes;
				
				// A false from onProgress cancels at this point, and the wrapped listener's
				// onBytes is then not called.
				if (!this.onProgress(doneRatio, speed)) return false;
			}
			
			// Each chunk is still forwarded, so the wrapped listener sees every onBytes call and
			// the tracker only adds progress reports.
			return this.listener.onBytes(nBytes);
		}

		@Override
		public boolean onProgress(int ratio, int speed) {
			return this.listener.onProgress(ratio, speed);
		}

		@Override
		public void onFinished(boolean state) {
			this.listener.onFinished(state);
		}
		
	};
}
