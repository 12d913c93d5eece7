/*
 * Lists five user states: UNKNOWN, OFFLINE, ONLINE, KICKED and ANONYMOUS.
 */
package com.rendalin.lingtong.service.user;

public enum UserState {
	UNKNOWN,
	OFFLINE,
	ONLINE, 
	KICKED,
	ANONYMOUS
}
