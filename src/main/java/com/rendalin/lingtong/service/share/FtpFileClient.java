package com.rendalin.lingtong.service.share;

import a.a.a.a_2;
import a.a.a.b_2;
import a.a.a.j;
import a.a.a.k;
import a.a.a.m;
import a.a.a.n;
import a.a.a.o;

import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File client for LAN mode. Remote paths are resolved from "/" by every operation except listFiles
 * and doUpload.
 */
public class FtpFileClient extends FileClient {
	
	public static final String PATH_SEPARATOR = "/";
	
	private String host;
	private b_2 ftpClient = null;
	
	public FtpFileClient(String host) {
		this.host = host;
	}
	
	// 已连接时直接切换目录，失败或未连接时重新连接并登录
	private void ensureConnected(String path) throws IllegalStateException, IOException, o, m {
		// Any failure while reusing the existing client, of any exception type, leads to a fresh
		// connection.
		boolean needConnect = true;
		
		try {
			if (this.ftpClient != null) {
				this.ftpClient.f(path);
				needConnect = false;
			}
		} catch (Exception e) {
			Logger.info("FtpClient is closed, reconnect...");
		}
		
		if (needConnect) {
			// A new connection needs a host, so a null host throws here.
			if (this.host == null) {
				throw new IllegalStateException("Ftp server ip unknown");
			}

			b_2 client = new b_2();
			client.b(this.host);
			client.a("", "");
			client.f(path);
			// The field is replaced only after every step has succeeded, so a failed connect
			// leaves the previous value.
			this.ftpClient = client;
		}
	}

	private void changeToRoot() throws IllegalStateException, IOException, o, m {
		// Other operations pass their full path here, so they always start from the root.
		this.ensureConnected(PATH_SEPARATOR);
	}
	
	@Override
	public List<String> listFiles(String path) {
		try {
			List<String> files = new ArrayList<String>();
			this.ensureConnected(path);
			n[] ftpEntries = this.ftpClient.C();
			
			for (n ftpFile : ftpEntries) {
				files.add(ftpFile.b());
			}
			
			return files;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which callers must tell apart from an empty list.
			return null;
		}
	}

	@Override
	protected void doDownload(String remotePath, File localFile,
			TransferListener listener) throws IOException, IllegalStateException {
		try {
			this.changeToRoot();
			k listenerProxy = null;
			if (listener != null) {
				// With no listener, null is passed and no callbacks are bridged.
				listenerProxy = new ListenerBridge(listener);
			}
			this.ftpClient.a(remotePath, localFile, listenerProxy);
		} catch (o e) {
			throw new IOException(e.getMessage());
		} catch (m e) {
			throw new IOException(e.getMessage());
		} catch (j e) {
			throw new IOException(e.getMessage());
		} catch (a_2 e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Adapts TransferListener to k. When onStart or onBytes returns false, the outer client is
	 * disconnected, which is how a listener cancels.
	 */
	private class ListenerBridge implements k {
		
		private TransferListener listener = null;
		
		public ListenerBridge(TransferListener listener) {
			this.listener = listener;
		}

		@Override
		public void a() {
			if (!this.listener.onStart()) {
				disconnect();
			}
		}

		@Override
		public void a(int nBytesReceive) {
			if (!this.listener.onBytes(nBytesReceive)) {
				disconnect();
			}
		}

		@Override
		public void b() {
			// Only b() reports success; c() and d() both report failure.
			this.listener.onFinished(true);
		}

		@Override
		public void c() {
			this.listener.onFinished(false);
		}

		@Override
		public void d() {
			this.listener.onFinished(false);
		}
	}

	@Override
	protected void doUpload(File localFile, String remotePath,
			TransferListener listener) throws IOException, IllegalStateException {
		try {
			File remoteFile = new File(remotePath);
			// The connection moves to the parent directory, so only the bare file name is passed
			// on.
			this.ensureConnected(remoteFile.getParent());
			
			k listenerProxy = null;
			if (listener != null) {
				listenerProxy = new ListenerBridge(listener);
			}

			FileInputStream inputStream = new FileInputStream(localFile);
			this.ftpClient.a(remoteFile.getName(), inputStream, 0, 0, listenerProxy);
		} catch (o e) {
			throw new IOException(e.getMessage());
		} catch (m e) {
			throw new IOException(e.getMessage());
		} catch (j e) {
			throw new IOException(e.getMessage());
		} catch (a_2 e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	protected void doDelete(String path) throws IOException,
			IllegalStateException {
		try {
			this.changeToRoot();
			this.ftpClient.i(path);
		} catch (o e) {
			throw new IOException(e.getMessage());
		} catch (m e) {
			throw new IOException(e.getMessage());
		}
	}
	
	@Override
	protected void doRename(String oldPath, String newPath)
			throws IOException, IllegalStateException {
		try {
			this.changeToRoot();
			this.ftpClient.b(oldPath, newPath);
		} catch (o e) {
			throw new IOException(e.getMessage());
		} catch (m e) {
			throw new IOException(e.getMessage());
		}		
	}

	@Override
	public boolean exists(String path) {
		try {
			// A path exists exactly when its size can be read, and any exception counts as absent.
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
				// Errors are printed and swallowed, and the field keeps its value.
				this.ftpClient.d(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long getRemoteSize(String path) throws IOException, IllegalStateException {
		try {
			this.changeToRoot();
			return this.ftpClient.h(path);
		} catch (o e) {
			throw new IOException(e.getMessage());
		} catch (m e) {
			throw new IOException(e.getMessage());
		}
	}
}
