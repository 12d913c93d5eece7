/*
 * Plain holder pairing a directory path with its list of FileEntry items; the list is stored as
 * given.
 */
package com.rendalin.lingtong.service.share;

import java.util.List;

public class DirectoryInfo {
	
	private String path;
	private List<FileEntry> entries;
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return this.path;
	}

	public List<FileEntry> getEntries() {
		return entries;
	}
	
	public void setEntries(List<FileEntry> entries) {
		this.entries = entries;
	}
	

}
