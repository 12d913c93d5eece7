/*
 * Extends BaseMessage with one version byte, tagged DefinitionOrder 1, that can be read and set
 * through its getter and setter.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class VersionRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	private byte version;
	public VersionRecord() {
	}
	public byte getVersion() {
		return version;
	}
	public void setVersion(byte version) {
		this.version = version;
	}

}
