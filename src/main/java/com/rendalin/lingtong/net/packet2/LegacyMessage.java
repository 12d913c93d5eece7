/*
 * Deprecated message with a kind4 byte and title and body strings in orders 1 to 3, each string
 * declared with length 100.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

@Deprecated
public class LegacyMessage extends BaseMessage {
	/**
	 * LEGACY_A to LEGACY_C are 0, 1 and 2; setKind4 accepts any byte, and kind4 starts at 0,
	 * LEGACY_A's value.
	 */
	public static final byte LEGACY_A = 0x00;
	public static final byte LEGACY_B = 0x01;
	public static final byte LEGACY_C = 0x02;
	@DefinitionOrder(order = 1)
	private byte kind4;
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 100)
	private String title;
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 100)
	private String body;

	public LegacyMessage() {
	}

	public byte getKind4() {
		return kind4;
	}

	public void setKind4(byte kind4) {
		this.kind4 = kind4;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
