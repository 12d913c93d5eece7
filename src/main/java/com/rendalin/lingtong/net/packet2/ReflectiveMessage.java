/*
 * Root of every message class. On top of Packet's chaining state, it adds four longs and an
 * encType byte tagged with orders 1 to 5. Its toString reflects over the runtime class and each
 * ancestor below Packet, so a subclass prints its own fields without writing a toString.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.FieldUtil;

import java.lang.reflect.Field;

public class ReflectiveMessage extends Packet{
	public ReflectiveMessage() {
		super();
	}
	public static final int OPTION_NONE = 0x00;
	public static final int OPTION_SET = 0x01;

	@DefinitionOrder(order=1)
	private long startTime;
	@DefinitionOrder(order=2)
	private long endTime;
	@DefinitionOrder(order=3)
	private long deadline;
	@DefinitionOrder(order=4)
	private long extra = 0;
	/**
	 * The header's encryption type: encType starts at 0x01 (AES), not 0; extra is set to 0
	 * explicitly.
	 */
	@DefinitionOrder(order=5)
	private byte encType = 0x01;
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long time) {
		this.startTime = time;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public long getExtra() {
		return extra;
	}

	public void setExtra(long extra) {
		this.extra = extra;
	}

	/**
	 * Final, so no subclass can redirect encType the way TimedMessage redirects endTime.
	 */
	public final byte getEncType() {
		return encType;
	}

	public final void setEncType(byte encType) {
		this.encType = encType;
	}

	@Override
	public String toString() {
		// Output looks like "a.B: [startTime:0, endTime:0, deadline:0, extra:0, encType:1, ]",
		// trailing ", " included.
		StringBuffer buffer = new StringBuffer();
		Class<?> c = getClass();
		buffer.append(c.getName() + ": [");
		ReflectiveMessage.this.appendFields(c, buffer);
		return buffer.append("]").toString();
	}
	
	/* Appends the fields of the class and its superclasses below Packet, superclasses first. */
	private void appendFields(Class<?> c, StringBuffer buffer) {
		Class<?> superclass = c.getSuperclass();
		// For ByteMessage, the chain is ByteMessage, BaseMessage, ReflectiveMessage;
		// ReflectiveMessage's superclass is Packet, so recursion stops there and Packet's ready,
		// next and sequence are never printed.
		if (!superclass.equals(Packet.class)) {
			ReflectiveMessage.this.appendFields(superclass, buffer);
		}
		for (Field field : FieldUtil.getSortedFields(c)) {
			// Needed because the fields are private; without it, get would throw
			// IllegalAccessException, which the catch below prints.
			field.setAccessible(true);
			try {
				// Reads the field itself, not its getter, so a null string prints as null.
				buffer.append(field.getName() + ":" + field.get(this) + ", ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
