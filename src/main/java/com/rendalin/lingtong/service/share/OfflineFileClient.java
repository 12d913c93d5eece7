/*
 * FileClient used when there is no connection. Every remote primitive, exists and getRemoteSize
 * throw IllegalStateException, listFiles returns null and disconnect does nothing. Through the
 * FileClient wrappers, uploads, deletes, renames and downloads therefore return false. The
 * exception is a download whose local file already exists, which returns true without touching the
 * network.
 */
package com.rendalin.lingtong.service.share;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OfflineFileClient extends FileClient {
	
	public static final String NO_CONNECTION_MESSAGE = "No connection, cancel net file operation";
	
	@Override
	public List<String> listFiles(String path) {
		return null;
	}

	@Override
	protected void doDownload(String remotePath, File localFile,
			TransferListener listener) throws IOException, IllegalStateException {
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}

	@Override
	protected void doUpload(File localFile, String remotePath,
			TransferListener listener) throws IOException, IllegalStateException {
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}

	@Override
	protected void doDelete(String path) throws IOException,
			IllegalStateException {
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}

	@Override
	protected void doRename(String oldPath, String newPath)
			throws IOException, IllegalStateException {
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}

	@Override
	public boolean exists(String path) {
		// This throws rather than answering false, so callers outside the upload wrapper must
		// catch it.
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}

	@Override
	public void disconnect() {
	}

	@Override
	public long getRemoteSize(String path) throws IOException,
			IllegalStateException {
		throw new IllegalStateException(NO_CONNECTION_MESSAGE);
	}
}
