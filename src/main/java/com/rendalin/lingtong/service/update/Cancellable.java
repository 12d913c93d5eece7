/*
 * Defines a single check that reports whether an operation has been cancelled.
 */
package com.rendalin.lingtong.service.update;

public interface Cancellable {
	boolean isCancelled();
}
