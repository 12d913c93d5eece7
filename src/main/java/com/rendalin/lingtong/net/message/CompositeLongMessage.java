package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.NewFieldAnnotation;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Template for a long message payload object with additional fields.
 */
public class CompositeLongMessage extends LongValueMessage {

	/**
	 * None of the byte setters in this class checks its value against these option constants.
	 */
	public static final byte OPTION_1 = 1;
	public static final byte OPTION_0 = 0;
	
	@DefinitionOrder(order=1)
	private byte kind;
	
	@DefinitionOrder(order=2)
	private long serial;
	
	@DefinitionOrder(order=3)
	private byte priority;
	
	/**
	 * The length of 33 is declared on the field; setLabel stores longer text unchanged.
	 */
	@DefinitionOrder(order=4)
	@VarStringAnnotation(length=33)
	private String label;
	
	@DefinitionOrder(order=5)
	private byte channel;
	
	@DefinitionOrder(order=6)
	private byte slot;
	
	@DefinitionOrder(order=7)
	private byte level;
	
	/**
	 * Orders 8 to 14 carry NewFieldAnnotation and have explicit initial values. Orders 1 to 7
	 * start at the Java defaults.
	 */
	@DefinitionOrder(order=8)
	@NewFieldAnnotation
	private long startTime = 0;
	
	@DefinitionOrder(order=9)
	@NewFieldAnnotation
	private long endTime = 0;
	
	@DefinitionOrder(order=10)
	@NewFieldAnnotation
	private byte retries = 0;
	
	@DefinitionOrder(order=11)
	@NewFieldAnnotation
	private byte attempts = 0;
	
	/**
	 * visible and active start at 1, unlike the other flags, so a new object has both at 1 without
	 * calling a setter.
	 */
	@DefinitionOrder(order=12)
	@NewFieldAnnotation
	private byte visible = 1;
	
	@DefinitionOrder(order=13)
	@NewFieldAnnotation
	private byte active = 1;
	
	@DefinitionOrder(order=14)
	@NewFieldAnnotation
	private byte locked = 0;
	
	/**
	 * Provides the kind value. 
	 */
	public byte getKind() {
		return kind;
	}
	
	/**
	 * Sets the kind value. 
	 */
	public void setKind(byte kind) {
		this.kind = kind;
	}
	
	/**
	 * Provides the serial value.
	 */
	public long getSerial() {
		return serial;
	}
	
	/**
	 * Sets the serial value.
	 */
	public void setSerial(long serial) {
		this.serial = serial;
	}
	
	/**
	 * Provides the priority value.
	 */
	public byte getPriority() {
		return priority;
	}
	
	/**
	 * Sets the priority value.
	 */
	public void setPriority(byte priority) {
		this.priority = priority;
	}
	
	/**
	 * Provides the label text.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label text.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Provides the channel value.
	 */
	public byte getChannel() {
		return channel;
	}

	/**
	 * Sets the channel value.
	 */
	public void setChannel(byte channel) {
		this.channel = channel;
	}
	
	/**
	 * Sets the slot value.
	 */
	public void setSlot(byte slot) {
		this.slot = slot;
	}
	
	/**
	 * Provides the slot value.
	 */
	public byte getSlot() {
		return slot;
	}
	
	/**
	 * Provides the level value.
	 */
	public byte getLevel() {
		return level;
	}

	/**
	 * Sets the level value.
	 */
	public void setLevel(byte level) {
		this.level = level;
	}
	
	/**
	 * Provides the start time.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Sets the start time.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Provides the end time.
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Sets the end time.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public byte getRetries() {
		return retries;
	}

	public void setRetries(byte retries) {
		this.retries = retries;
	}

	public byte getAttempts() {
		return attempts;
	}

	public void setAttempts(byte attempts) {
		this.attempts = attempts;
	}

	/**
	 * Provides the visibility flag.
	 */
	public byte getVisible() {
		return visible;
	}

	/**
	 * Sets the visibility flag.
	 */
	public void setVisible(byte visible) {
		this.visible = visible;
	}

	/**
	 * Sets the active flag.
	 */
	public void setActive(byte active) {
		this.active = active;
	}
	
	/**
	 * Provides the active flag.
	 */
	public byte getActive() {
		return active;
	}
	
	/**
	 * Sets the locked flag.
	 */
	public void setLocked(byte locked) {
		this.locked = locked;
	}
	
	/**
	 * Provides the locked flag.
	 */
	public byte getLocked() {
		return locked;
	}
	
}
