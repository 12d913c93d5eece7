/*
 * Appends integers in little-endian order and zero-padded UTF-8 strings to a growing byte buffer,
 * matching ByteReader's formats.
 */
package com.rendalin.lingtong.net.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteWriter extends ByteArrayOutputStream {

    public ByteWriter() {
        super();
    }

    public ByteWriter(int size) {
        super(size);
    }

    /**
     * Writes the low byte first: 0x1234 becomes 0x34 then 0x12.
     */
    public void writeShort(short src) {
        byte[] buf = new byte[Short.SIZE / 8];
        for (int i = 0; i < buf.length; ++i) {
            buf[i] = (byte) (src & 0x00ff);
            src >>= 8;
        }

        this.write(buf, 0, buf.length);
    }

    public void writeInt(int src) {
        byte[] buf = new byte[Integer.SIZE / 8];
        for (int i = 0; i < buf.length; ++i) {
            buf[i] = (byte) (src & 0x000000ff);
            src >>= 8;
        }

        this.write(buf, 0, buf.length);
    }

    /**
     * Only the low 32 bits are kept, so 4294967295 is written as FF FF FF FF.
     */
    public void writeUnsignedInt(long src) {
        writeInt((int) src);
    }

    /**
     * length counts UTF-8 bytes, not characters, and must leave room for at least one zero; -1
     * means the text plus one zero. For example, "bob" with 21 writes 3 bytes and then 18 zeros.
     */
    public void writeString(String src, int length)
            throws UnsupportedEncodingException {

        byte[] srcBuf = src.getBytes("UTF-8");
        if (length == -1) {
            length = srcBuf.length + 1;
        }

        if (length < srcBuf.length + 1) {
            throw new IllegalArgumentException("length(" + length + ") is too small");
        }

        byte[] zeroBuf = new byte[length - srcBuf.length];
        Arrays.fill(zeroBuf, (byte) 0);

        this.write(srcBuf, 0, srcBuf.length);
        this.write(zeroBuf, 0, zeroBuf.length);
    }
}
