/*
 * Carries a byte role, two long values and a byte status, tagged with definition orders 1 to 4;
 * each field starts at zero until its setter is called.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Template for a payload class containing multiple fields.
 */
public class MultiFieldMessage extends Message2 {
	
	public static final byte ROLE_0 = 0;
	public static final byte ROLE_1 = 1;
	/**
	 * ROLE_NONE has the same value 0 as ROLE_0, so a comparison against either constant cannot
	 * tell the two apart.
	 */
	public static final byte ROLE_NONE = 0;
	public static final byte ROLE_2 = 2;
	public static final byte ROLE_3 = 3;
	
	@DefinitionOrder(order=1)
	private byte role;
	
	@DefinitionOrder(order=2)
	private long firstValue;
	
	@DefinitionOrder(order=3)
	private long secondValue;
	
	/**
	 * The status field has no named constants in this class, and its setter accepts any byte.
	 */
	@DefinitionOrder(order=4)
	private byte status;
	
	/**
	 * Provides the first value.
	 */
	public long getFirstValue()
	{
		return firstValue;
	}
	
	/**
	 * Sets the first value.
	 */
	public void setFirstValue(long firstValue)
	{
		this.firstValue = firstValue;
	}

	public long getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(long secondValue) {
		this.secondValue = secondValue;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
	/**
	 * Sets the role.
	 */
	public void setRole(byte role)
	{
		this.role = role;
	}
	
	/**
	 * Returns the role.
	 */
	public byte getRole()
	{
		return role;
	}
}
