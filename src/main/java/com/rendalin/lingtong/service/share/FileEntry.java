/*
 * Mutable record describing one listed file or directory: name, path, owner, size, modification
 * time, checksum, a set of flags, and two int fields, mode and status. Every setter just assigns,
 * with no validation or copying, and every getter returns the stored value.
 */
package com.rendalin.lingtong.service.share;

import java.util.Date;

public class FileEntry {
	
	private String name;
	private String path;
	private String owner;
	/**
	 * Held as an int, so sizes above 2,147,483,647 bytes cannot be represented.
	 */
	private int size;
	/**
	 * The same Date object is stored and returned, so changes a caller makes to it show through
	 * here.
	 */
	private Date modifiedTime;
	private boolean directory;
	/**
	 * readOnly, locked, shared and selected start false explicitly; the other booleans also
	 * default to false, and mode and status default to 0.
	 */
	private boolean readOnly = false;
	private boolean locked = false;
	private boolean shared = false;
	private boolean encrypted;
	private boolean hidden;
	/**
	 * Stored as any string; nothing here computes or checks it.
	 */
	private String checksum;
	private boolean synced;
	private boolean selected = false;

	private int mode, status;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean isDirectory() {
		return this.directory;
	}
	
	public void setDirectory(boolean isDirectory) {
		this.directory = isDirectory;
	}

	public void setHidden(boolean isHidden) {
		this.hidden = isHidden;
	}

	public boolean isHidden() {
		return this.hidden;
	}
	
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	public void setReadOnly(boolean isReadOnly) {
		this.readOnly = isReadOnly;		
	}
	
	public boolean isLocked() {
		return this.locked;
	}
	
	public void setLocked(boolean isLocked) {
		this.locked = isLocked;
	}
	
	public boolean isShared() {
		return this.shared;
	}
	
	public void setShared(boolean isShared) {
		this.shared = isShared;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getOwner() {
		return this.owner;
	}

	public void setModifiedTime(Date time) {
		this.modifiedTime = time;
	}

	public Date getModifiedTime() {
		return this.modifiedTime;
	}
	
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	
	public String getChecksum() {
		return this.checksum;
	}

	public boolean isEncrypted() {
		return this.encrypted;
	}
	
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isSynced() {
		return this.synced;
	}
	
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public int getSize() {
		return this.size;
	}
	
	public void setSize(int size) {
		this.size = size;
	}

	public int getMode() {
		return this.mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStatus() {
		return this.status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}
}
