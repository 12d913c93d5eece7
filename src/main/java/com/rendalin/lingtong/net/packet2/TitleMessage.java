/*
 * Carries one title string, with order 1 and declared length 21, on top of BaseMessage; getter and
 * setter only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TitleMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String title;
	public TitleMessage() {
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
