/*
 * Extends LongBaseMessage with a kind byte (DefinitionOrder 1) followed by a list (DefinitionOrder
 * 2) whose ElementTypeAnnotation names DeviceSettings.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.ElementTypeAnnotation;
import com.rendalin.lingtong.service.DeviceSettings;

import java.util.List;

public class ItemListMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte kind;
	@DefinitionOrder(order=2)
	@ElementTypeAnnotation(type=DeviceSettings.class)
	private List<DeviceSettings> items;
	/**
	 * kind has no setter here, and items stays null until it is set.
	 */
	public ItemListMessage() {
	}
	public byte getKind() {
		return kind;
	}
	public List<DeviceSettings> getItems() {
		return items;
	}
	public void setItems(List<DeviceSettings> items) {
		this.items = items;
	}

}
