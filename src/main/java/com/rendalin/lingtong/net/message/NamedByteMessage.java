package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a text field and a single byte value.
 */
public class NamedByteMessage extends Message2 {
		
	/**
	 * Identifies an option.
	 */
	public static final byte OPTION_1 = 1;
	
	/**
	 * Identifies an option. 
	 */
	public static final byte OPTION_0 = 0;
	
	/**
	 * name ranks before type, and the two-argument constructor takes them in the same order.
	 */
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String name;
	
	/**
	 * Specifies an option.
	 */
	@DefinitionOrder(order=2)
	private byte type;
	
	/**
	 * Constructs an empty instance.
	 */
	public NamedByteMessage()
	{}
	
	/**
	 * Constructs an instance with the specified name and byte value.
	 */
	public NamedByteMessage(String name, byte type)
	{
		// Neither the declared name length of 12 nor the OPTION_ range of type is checked here.
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Provides the string name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the string name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Provides the type value.
	 */
	public byte getType()
	{
		return type;
	}
	
	/**
	 * Sets the type value.
	 */
	public void setType(byte type)
	{
		this.type = type;
	}
}
