package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Asks the server to wake the terminal with this uid.
 */
public class TitledModeRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String title;
	public TitledModeRecord() {
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
