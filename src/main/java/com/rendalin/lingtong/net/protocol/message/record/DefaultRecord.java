/*
 * Adds nothing to TimedRecord; FixedIdRecord builds on it.
 */
package com.rendalin.lingtong.net.protocol.message.record;

public class DefaultRecord extends TimedRecord {
}
