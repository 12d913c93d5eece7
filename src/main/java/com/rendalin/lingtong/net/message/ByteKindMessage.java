/*
 * Carries one byte kind, tagged with definition order 1; it starts at 0, which equals KIND_0, and
 * KIND_1 and KIND_2 name 1 and 2.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides a single-column byte field.
 */
public class ByteKindMessage extends Message2 {
	
	public static final byte KIND_0 = 0;
	public static final byte KIND_1 = 1;
	public static final byte KIND_2 = 2;
	
	@DefinitionOrder(order=1)
	private byte kind;
	
	public void setKind(byte kind) {
		this.kind = kind;
	}
	
	public byte getKind() {
		return kind;
	}
	
}
