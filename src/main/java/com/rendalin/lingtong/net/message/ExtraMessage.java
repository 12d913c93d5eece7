/*
 * Declares no members of its own beyond those of LongValueMessage.
 */
package com.rendalin.lingtong.net.message;

public class ExtraMessage extends LongValueMessage {
}
