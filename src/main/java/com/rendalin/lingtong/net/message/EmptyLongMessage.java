/*
 * Adds no fields; it carries only the long value and timestamp it inherits.
 */
package com.rendalin.lingtong.net.message;

public class EmptyLongMessage extends LongValueMessage {
	
}
