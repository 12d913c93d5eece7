/*
 * Plain holder for update details: version, sizes, file name, URL, checksum, forced flag, state
 * and title. forced defaults to false, and every other field starts at the zero or null default.
 */
package com.rendalin.lingtong.service.update;

public class UpdateInfo {
	private int versionCode; 
	private int fileSize;
	private String fileName;
	/**
	 * UpdateManager.fetchUpdateInfo fills only this field and state, from the reply's second and
	 * first values.
	 */
	private int patchSize; 
	private String url;
	private String md5;
	private boolean forced = false; 
	private int state;
	private String title;  
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public int getPatchSize() {
		return patchSize;
	}
	
	public void setPatchSize(int patchSize) {
		this.patchSize = patchSize;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public boolean isForced() {
		return forced;
	}
	
	public void setForced(boolean forced) {
		this.forced = forced;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
