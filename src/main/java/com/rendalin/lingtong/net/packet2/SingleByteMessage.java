package com.rendalin.lingtong.net.packet2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;
import com.rendalin.lingtong.service.update.Version;

/**
 * Reply to KeyedRecord: the newest versions as a Gson JSON text after the count.
 */
public class SingleByteMessage extends LongBaseMessage{

	@DefinitionOrder(order=1)
	@VarStringAnnotation
	private String json;

	public SingleByteMessage() {
	}

	/**
	 * Null when the text is missing or not a Version.
	 */
	public Version getVersionInfo() {
		try {
			return new Gson().fromJson(json, Version.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
