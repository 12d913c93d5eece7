package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Template for a payload class with a byte field with default.
 */
public class DefaultByteMessage extends Message2 {

	public static final byte SETTING_0 = 0;

	/**
	 * Identifies a message setting.
	*/
	public static final byte SETTING_1 = 1;

	/**
	 * Set to SETTING_0 explicitly, which matches the Java default of 0; setSetting accepts any
	 * byte.
	 */
	@DefinitionOrder(order=1)
	private byte setting = SETTING_0;

	/**
	 * Provides the setting code.
	 */
	public byte getSetting() {
		return setting;
	}

	/**
	* Sets the setting code.
	*/
	public void setSetting(byte setting) {
		this.setting = setting;
	}

}
