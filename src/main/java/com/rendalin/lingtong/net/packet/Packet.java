/*
 * Base of the message hierarchy: holds a ready flag, a sequence number and a link to another
 * Packet, so instances can be chained one after another.
 */
package com.rendalin.lingtong.net.packet;

public class Packet{

	private boolean ready = false;
	/** next packet */
	private Packet next = null;
	
	private long sequence;

	public Packet() {
	}
	
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public Packet getNext() {
		return next;
	}

	public void setNext(Packet next) {
		this.next = next;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Returns 0 regardless of the packet's state.
	 */
	public long getOffset(){
		return 0;
	}
	
}
