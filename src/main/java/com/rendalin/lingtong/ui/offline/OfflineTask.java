/*
 * Tracks one offline map download as a Baidu MKOLSearchRecord plus a DownloadState. The state
 * reads null, not UNDEFINED, until setState is called.
 */
package com.rendalin.lingtong.ui.offline;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

public class OfflineTask {
	
	/**
	 * Five states; nothing in this class restricts the moves between them.
	 */
	public enum DownloadState{
		UNDEFINED,
		WAITING,
		DOWNLOADING,
		SUSPENDED,
		FINISHED
	}
	
	private DownloadState state;
	private MKOLSearchRecord record;
	
	public DownloadState getState() {
		return state;
	}
	
	public void setState(DownloadState state) {
		this.state = state;
	}

	public MKOLSearchRecord getRecord() {
		return record;
	}
	
	public void setRecord(MKOLSearchRecord record) {
		this.record = record;
	}
}
