/*
 * FileClient over FTP using the ftp4j library, keeping one FTPClient connection that is reused
 * across calls. Each operation first calls ensureConnected. That reuses the live connection if it
 * can change directory, or else opens a new connection logged in with empty credentials. Download,
 * delete, rename and size queries work from the root directory, listing enters the given path, and
 * upload enters the target's parent. ftp4j's checked exceptions are rethrown as IOException
 * carrying only the message, and transfer listeners are adapted through ListenerBridge.
 */
package com.rendalin.lingtong.service.share;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FtpFileClient extends FileClient {
	
	public static final String PATH_SEPARATOR = "/";
	
	private String host;
	/**
	 * Null until the first successful connection, and replaced by ensureConnected whenever a
	 * reconnect succeeds.
	 */
	private FTPClient ftpClient = null;
	
	public FtpFileClient(String host) {
		this.host = host;
	}
	
	// 已连接时直接切换目录，失败或未连接时重新连接并登录
	private void ensureConnected(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		boolean needConnect = true;
		
		try {
			if (this.ftpClient != null) {
				// Changing directory doubles as a liveness probe: any exception means the
				// connection is treated as dead.
				this.ftpClient.changeDirectory(path);
				needConnect = false;
			}
		} catch (Exception e) {
			Logger.info("FtpClient is closed, reconnect...");
		}
		
		if (needConnect) {
			if (this.host == null) {
				throw new IllegalStateException("Ftp server ip unknown");
			}

			FTPClient client = new FTPClient();
			boolean ready = false;
			try {
				client.connect(this.host);
				client.login("", "");
				client.changeDirectory(path);
				ready = true;
			} finally {
				// A half-opened client is closed if connect, login or the directory change failed.
				// The exception still propagates, leaving the old ftpClient in place.
				if (!ready && client.isConnected()) {
					try {
						client.disconnect(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The old client is disconnected before the field is replaced; reversing these two
			// lines would close the new connection instead.
			this.disconnect();
			this.ftpClient = client;
		}
	}

	private void changeToRoot() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		this.ensureConnected(PATH_SEPARATOR);
	}
	
	@Override
	public List<String> listFiles(String path) {
		try {
			List<String> files = new ArrayList<String>();
			this.ensureConnected(path);
			// Only entry names are returned. On any failure, including a connection failure, the
			// result is null rather than an empty list.
			FTPFile[] ftpEntries = this.ftpClient.list();
			
			for (FTPFile ftpFile : ftpEntries) {
				files.add(ftpFile.getName());
			}
			
			return files;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void doDownload(String remotePath, File localFile,
			TransferListener listener) throws IOException, IllegalStateException {
		try {
			// Switching to the root makes remotePath resolve from /, whatever directory a previous
			// upload or listing left the session in.
			this.changeToRoot();
			FTPDataTransferListener listenerProxy = null;
			if (listener != null) {
				listenerProxy = new ListenerBridge(listener);
			}
			this.ftpClient.download(remotePath, localFile, listenerProxy);
		} catch (FTPIllegalReplyException e) {
			throw new IOException(e.getMessage());
		} catch (FTPException e) {
			throw new IOException(e.getMessage());
		} catch (FTPDataTransferException e) {
			throw new IOException(e.getMessage());
		} catch (FTPAbortedException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Adapts TransferListener to FTPDataTransferListener. When onStart or onBytes returns false, the outer client is
	 * disconnected, which is how a listener cancels.
	 */
	private class ListenerBridge implements FTPDataTransferListener {
		
		private TransferListener listener = null;
		
		public ListenerBridge(TransferListener listener) {
			this.listener = listener;
		}

		@Override
		public void started() {
			if (!this.listener.onStart()) {
				disconnect();
			}
		}

		@Override
		public void transferred(int nBytesReceive) {
			if (!this.listener.onBytes(nBytesReceive)) {
				disconnect();
			}
		}

		@Override
		public void completed() {
			// Only completed() reports success; aborted() and failed() both report failure.
			this.listener.onFinished(true);
		}

		@Override
		public void aborted() {
			this.listener.onFinished(false);
		}

		@Override
		public void failed() {
			this.listener.onFinished(false);
		}
	}

	@Override
	protected void doUpload(File localFile, String remotePath,
			TransferListener listener) throws IOException, IllegalStateException {
		try {
			// File is used only to split remotePath into a parent directory to enter and a file
			// name to upload under.
			File remoteFile = new File(remotePath);
			this.ensureConnected(remoteFile.getParent());
			
			FTPDataTransferListener listenerProxy = null;
			if (listener != null) {
				listenerProxy = new ListenerBridge(listener);
			}

			FileInputStream inputStream = new FileInputStream(localFile);
			try {
				// A restart position and stream offset of 0 send the whole stream from its start.
				this.ftpClient.upload(remoteFile.getName(), inputStream, 0, 0, listenerProxy);
			} finally {
				inputStream.close();
			}
		} catch (FTPIllegalReplyException e) {
			throw new IOException(e.getMessage());
		} catch (FTPException e) {
			throw new IOException(e.getMessage());
		} catch (FTPDataTransferException e) {
			throw new IOException(e.getMessage());
		} catch (FTPAbortedException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	protected void doDelete(String path) throws IOException,
			IllegalStateException {
		try {
			this.changeToRoot();
			this.ftpClient.deleteFile(path);
		} catch (FTPIllegalReplyException e) {
			throw new IOException(e.getMessage());
		} catch (FTPException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	@Override
	protected void doRename(String oldPath, String newPath)
			throws IOException, IllegalStateException {
		try {
			this.changeToRoot();
			this.ftpClient.rename(oldPath, newPath);
		} catch (FTPIllegalReplyException e) {
			throw new IOException(e.getMessage());
		} catch (FTPException e) {
			throw new IOException(e.getMessage());
		}		
	}

	@Override
	public boolean exists(String path) {
		try {
			// Existence is inferred from a successful size query, so any error, including a lost
			// connection, reads as the file not existing.
			this.getRemoteSize(path);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public void disconnect() {
		if (this.ftpClient != null) {
			try {
				// Disconnects without sending QUIT, and errors are printed and ignored. The field
				// keeps the closed client, which the next ensureConnected probe will replace.
				this.ftpClient.disconnect(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long getRemoteSize(String path) throws IOException, IllegalStateException {
		try {
			this.changeToRoot();
			return this.ftpClient.fileSize(path);
		} catch (FTPIllegalReplyException e) {
			throw new IOException(e.getMessage());
		} catch (FTPException e) {
			throw new IOException(e.getMessage());
		}
	}
}
