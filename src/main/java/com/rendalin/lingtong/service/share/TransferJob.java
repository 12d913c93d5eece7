/*
 * Mutable holder for a named job: a list of TransferState entries, a resumable flag, and priority
 * and timeout values. The setters only assign.
 */
package com.rendalin.lingtong.service.share;

import java.util.List;

public class TransferJob {
	
	private String name;
	/**
	 * The list is stored by reference, not copied.
	 */
	private List<TransferState> states;
	private boolean resumable = false;
	/**
	 * priority and timeout both start at -1, and nothing here checks their range.
	 */
	private int priority = -1;
	private int timeout = -1;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}

	public List<TransferState> getStates() {
		return this.states;
	}
	
	public void setStates(List<TransferState> states) {
		this.states = states;
	}
	
	public boolean isResumable() {
		return resumable;
	}
	
	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
