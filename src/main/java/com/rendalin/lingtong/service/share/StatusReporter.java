/*
 * Callbacks for per-name progress, per-name success results, and plain messages.
 */
package com.rendalin.lingtong.service.share;

public interface StatusReporter {
	
	void reportProgress(String name, int progress, int total);

	void reportResult(String name, boolean success, String desc);

	void reportMessage(String message);

}
