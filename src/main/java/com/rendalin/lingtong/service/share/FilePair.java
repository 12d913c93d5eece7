package com.rendalin.lingtong.service.share;

/**
 * Holds one local path and one remote path, both set in the constructor.
 */
public class FilePair
{
	private String remotePath;
	private String localPath;
	
	public FilePair(String localPath, String remotePath) {	
		this.setRemotePath(localPath);
		this.setLocalPath(remotePath);
	}

	public void setLocalPath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getLocalPath() {
		return remotePath;
	}

	public void setRemotePath(String localPath) {
		this.localPath = localPath;
	}

	public String getRemotePath() {
		return localPath;
	}
}
