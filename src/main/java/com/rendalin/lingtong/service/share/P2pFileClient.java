/*
 * FileClient over the connection returned by ServiceHub's getActiveConnection, looked up anew on
 * each call and rejected with IllegalStateException when null. A download sends a TextFlagMessage
 * with the path and expects a MixedLongMessage whose getMode() is 0. It then opens an RDT channel
 * at that response's priority and streams it into the local file. getRemoteSize sends the same
 * request with the flag set and returns the response's getTimeout(). Upload and rename throw
 * UnsupportedOperationException.
 */
package com.rendalin.lingtong.service.share;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.MixedLongMessage;
import com.rendalin.lingtong.net.message.NoteMessage;
import com.rendalin.lingtong.net.message.SwitchMessage;
import com.rendalin.lingtong.net.message.TextFlagMessage;
import com.rendalin.lingtong.service.ServiceHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class P2pFileClient extends FileClient {
	
	private NetConnection getP2pClient() {
		return ServiceHub.getInstance().getActiveConnection();
	}

	@Override
	public List<String> listFiles(String path) {
		return null;
	}

	@Override
	protected void doDownload(String remotePath, File localFile,
			TransferListener listener) throws IOException, IllegalStateException {
		
		boolean isSuccess = false;
		
		if (listener != null) {
			// onStart is called before the connection is checked, and onFinished runs in the
			// finally block below, so the listener gets onFinished(false) on any failure after
			// onStart.
			listener.onStart();
		}
		try {
			NetConnection client = this.getP2pClient();
			if (client == null) {
				throw new IllegalStateException("P2PClient is null");
			}
			MixedLongMessage downloadRsp = requestDownloadInfo(remotePath, false);
			NetConnection.RdtChannel rdtClient = client.openRdtChannel(downloadRsp.getPriority());
			if (!rdtClient.open()) {
				throw new IOException("open RDTClient fail");
			}
			
			long nTotalReceived = 0;
			InputStream rdtInput = rdtClient.getInputStream();
			FileOutputStream fileOutput = null;
			// Data is read 1,024 bytes at a time until the channel's stream returns -1.
			byte[] buf = new byte[1024];
			
			try {
				fileOutput = new FileOutputStream(localFile);
				
				while (true) {
					int read = rdtInput.read(buf);
					if (read == -1) {
						break;
					}
					
					// A long counter, so the total is compared exactly against getTimeout().
					nTotalReceived += read;
					fileOutput.write(buf, 0, read);
					
					if (listener != null) {
						listener.onBytes(read);
					}
				}
				
			} finally {
				try {
					if (fileOutput != null) {
						fileOutput.close();
					}
				} finally {
					rdtClient.close();
				}
			}
			// This check runs after both streams are closed. For example, 1,000 bytes received
			// against a getTimeout() of 1,024 throws, and the message reports both numbers.
			if (nTotalReceived == downloadRsp.getTimeout()) {
				isSuccess = true;
			}
			if (!isSuccess) {
				throw new IOException(String.format(Locale.getDefault(),
						"expected bytes:%d, receive bytes:%d",
						downloadRsp.getTimeout(), nTotalReceived));
			}
		} finally {
			if (listener != null) {
				listener.onFinished(isSuccess);
			}
		}
	}

	@Override
	protected void doUpload(File localFile, String remotePath,
			TransferListener listener) throws IOException, IllegalStateException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void doDelete(String path) throws IOException,
			IllegalStateException {
		NetConnection client = this.getP2pClient();
		if (client == null) {
			throw new IllegalStateException("P2PClient is null");
		}
		NoteMessage msgDeleteFile = new NoteMessage();
		msgDeleteFile.setNote(path);
		Packet p2pMsg = client.sendRequest(msgDeleteFile);
		// Deletion succeeds only when the reply is a SwitchMessage with flag 0; any other reply
		// type or flag becomes an IOException.
		if (((p2pMsg instanceof SwitchMessage) == false)) {
			throw new IOException(String.format(Locale.getDefault(),
					"receive DeleteFileRsp fail"));
		}
		SwitchMessage deleteRsp = (SwitchMessage) p2pMsg;
		if (deleteRsp.getFlag() != 0) {
			throw new IOException(String.format(Locale.getDefault(),
					"receive DeleteFileRsp, result:%d", deleteRsp.getFlag()));
		}
	}
	
	@Override
	protected void doRename(String oldPath, String newPath)
			throws IOException, IllegalStateException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Because this returns false, FileClient.upload never tries a delete first and then fails on
	 * the unsupported doUpload.
	 */
	@Override
	public boolean exists(String path) {
		return false;
	}

	@Override
	public long getRemoteSize(String path) throws IOException,
			IllegalStateException {
		MixedLongMessage downloadRsp = requestDownloadInfo(path, true);
		return downloadRsp.getTimeout();
	}
	
	private MixedLongMessage requestDownloadInfo(String path,
			boolean sizeOnly) throws IOException, IllegalStateException {
		NetConnection client = getP2pClient();
		if (client == null) {
			throw new IllegalStateException("P2PClient is null");
		}

		TextFlagMessage msgDownload = new TextFlagMessage();
		msgDownload.setText(path);
		// The flag is set for size-only queries from getRemoteSize and cleared for real downloads.
		msgDownload.setFlagEnabled(sizeOnly);
		Packet p2pMsg = client.sendRequest(msgDownload);
		if (!(p2pMsg instanceof MixedLongMessage)) {
			throw new IOException(String.format(Locale.getDefault(),
					"receive RDTDownloadRsp fail"));
		}
		MixedLongMessage downloadRsp = (MixedLongMessage) p2pMsg;

		// A non-zero getMode() is treated as a failure and reported in the exception message.
		if (downloadRsp.getMode() != 0) {
			throw new IOException(String.format(Locale.getDefault(),
					"receive downloadRsp, result:%d", downloadRsp.getMode()));
		}

		return downloadRsp;
	}

	@Override
	public void disconnect() {
		
	}

}
