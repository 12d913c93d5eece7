/*
 * DefaultRecord whose getOffset always returns 1, so the TimedRecord constructor sets startTime to
 * 1.
 */
package com.rendalin.lingtong.net.protocol.message.record;

public class FixedIdRecord extends DefaultRecord {

    @Override public long getOffset() {
        return 1;
    }
}
