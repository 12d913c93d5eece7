/*
 * Extends LongBaseMessage with five fields tagged DefinitionOrder 1 to 5: a description string
 * marked VarStringAnnotation length 41, three bytes and a long timestamp.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Reply to PingMessage: nickname, sex, accepts notifications, accepts remote viewing, gold.
 */
public class DescribedStatusRecord extends LongBaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=41)
	private String description;
	@DefinitionOrder(order=2)
	private byte priority;
	@DefinitionOrder(order=3)
	private byte level;
	@DefinitionOrder(order=4)
	private byte count3;
	@DefinitionOrder(order=5)
	private long timestamp;
	public DescribedStatusRecord() {
	}
	public String getDescription() {
		return description;
	}
	/**
	 * This is the class's only setter: priority, level, count3 and timestamp have getters alone,
	 * so nothing in this class assigns them.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	public byte getPriority() {
		return priority;
	}
	public byte getLevel() {
		return level;
	}
	public byte getCount3() {
		return count3;
	}
	public long getTimestamp() {
		return timestamp;
	}

}
