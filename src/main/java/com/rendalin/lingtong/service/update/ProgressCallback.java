/*
 * Defines callbacks for a transfer's start, its progress as total and loaded counts, and its
 * completion.
 */
package com.rendalin.lingtong.service.update;

public interface ProgressCallback {
	void onStart();
	void onProgress(long total, long loaded, boolean uploading);
	void onDone();
}
