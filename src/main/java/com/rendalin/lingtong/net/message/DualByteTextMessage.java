package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Template for a payload class with two byte values and text.
 */
public class DualByteTextMessage extends Message2 {
	
	/**
	 * The TYPE_ and LEVEL_ constants share the values 0 and 1, so a byte alone does not show which
	 * set it came from.
	 */
	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	
	public static final byte LEVEL_0 = 0;
	public static final byte LEVEL_1 = 1;
	
	/**
	 * The order values 1, 2 and 3 rank kind, option and label; the accessors below follow the same
	 * sequence.
	 */
	@DefinitionOrder(order=1)
	private byte kind;
	
	@DefinitionOrder(order=2)
	private byte option;
	
	/**
	 * setLabel does not check the declared length of 64.
	 */
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=64)
	private String label;
	
	/**
	 * Provides the message kind value.
	 */
	public byte getKind() {
		return kind;
	}

	/**
	 * Sets the message kind value.
	 */
	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * Provides the message option value.
	 */
	public byte getOption() {
		return option;
	}

	/**
	 * Sets the message option value.
	 */
	public void setOption(byte option) {
		this.option = option;
	}

	/**
	 * Provides the message label text.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the message label text.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
