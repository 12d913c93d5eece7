/*
 * Holds a UserStateList with order 1 on top of LongBaseMessage; accessors only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.model.UserStateList;
import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ItemRefMessage extends LongBaseMessage{
	
	@DefinitionOrder(order=1)
	private UserStateList item;
	
	public ItemRefMessage() {
		
	}

	
	/**
	 * Keeps the caller's reference rather than a copy.
	 */
	public void setItem(UserStateList item) {
		this.item = item;
	}


	public UserStateList getItem() {
		return item;
	}

}
