/*
 * Serializable per-item state for a transfer: the DownloadItem plus completed, paused, cancelled
 * and skipped flags and a retry count. The setters only assign.
 */
package com.rendalin.lingtong.service.share;

import java.io.Serializable;

public class TransferState implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized states readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization of this state requires item to be null or itself Serializable.
	 */
	private DownloadItem item;
	private boolean completed = false;
	private boolean paused = false;
	private boolean cancelled = false;
	private int retries = -1;
	private boolean skipped = false;
	
	public DownloadItem getItem() {
		return item;
	}
	
	public void setItem(DownloadItem item) {
		this.item = item;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public int getRetries() {
		return retries;
	}
	
	public void setRetries(int retries) {
		this.retries = retries;
	}
	
	public boolean isSkipped() {
		return skipped;
	}
	
	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

}
