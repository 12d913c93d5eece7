/*
 * Gives each message a long timestamp and a toString that lists field names and values by
 * reflection. The output has the form "ClassName: [name:value, ...]", and a trailing ", " follows
 * the last field.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.util.FieldUtil;

import java.lang.reflect.Field;

/**
 * Message object using reflection to list field values.
 */
public class ReflectiveMessage extends Packet {

	private long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		Class<?> clazz = getClass();
		buffer.append(clazz.getName() + ": [");
		appendFields(clazz, buffer);
		return buffer.append("]").toString();
	}
	
	private void appendFields(Class<?> clazz, StringBuffer buffer)
	{
		// Recursing before the loop lists ancestor fields first. The recursion stops below Packet,
		// so Packet's own fields are never listed.
		Class<?> parent = clazz.getSuperclass();
		if (parent.equals(Packet.class) == false)
		{
			appendFields(parent, buffer);
		}

		for (Field field : FieldUtil.getSortedFields(clazz))
		{
			field.setAccessible(true);
			try
			{
				buffer.append(field.getName() + ":" + field.get(this) + ", ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
