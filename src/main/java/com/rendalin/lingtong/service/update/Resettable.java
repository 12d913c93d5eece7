/*
 * Defines objects that report whether they are ready and can be reset.
 */
package com.rendalin.lingtong.service.update;

public interface Resettable {
	boolean isReady();
	void reset();
}
