/*
 * Transfer callbacks; the FTP client cancels when onStart or onBytes returns false.
 */
package com.rendalin.lingtong.service.share;

public interface TransferListener {

	void onFinished(boolean result);
	boolean onStart();
	boolean onBytes(int nBytes);
	boolean onProgress(int ratio, int speed);
	
}
