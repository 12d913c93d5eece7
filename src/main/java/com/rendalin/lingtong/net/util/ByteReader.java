/*
 * Reads little-endian integers, raw bytes and zero-terminated UTF-8 strings from a byte array, and
 * each call advances the shared read position. The integer and string reads throw
 * IndexOutOfBoundsException rather than return partial data.
 */
package com.rendalin.lingtong.net.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class ByteReader extends ByteArrayInputStream {

    public ByteReader(byte[] buf) {
        super(buf);
    }

    public ByteReader(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     * -1 means all remaining bytes. If fewer bytes remain than length, the tail of the array stays
     * zero and no error is raised.
     */
    public byte[] readBytes(int length) {
        if (length == -1) {
            length = available();
        }
        byte[] dstBuf = new byte[length];
        this.read(dstBuf, 0, dstBuf.length);

        return dstBuf;
    }

    public byte readByte() {
        int temp = this.read();
        if (temp == -1) {
            throw new IndexOutOfBoundsException();
        }

        return (byte) (temp);
    }

    /**
     * The loop starts at the last byte and shifts left, so the first byte read becomes the low
     * byte: bytes 0x34 0x12 give 0x1234. Masking with 0xff stops negative bytes from
     * sign-extending.
     */
    public short readShort() {
        short dst = 0;
        byte[] buf = new byte[Short.SIZE / 8];
        if (this.read(buf, 0, buf.length) != buf.length) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; --i) {
            dst <<= 8;
            dst |= (short) buf[i] & 0x00ff;
        }

        return dst;
    }

    public int readInt() {
        int dst = 0;
        byte[] buf = new byte[Integer.SIZE / 8];
        if (this.read(buf, 0, buf.length) != buf.length) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; --i) {
            dst <<= 8;
            dst |= buf[i] & 0x000000ff;
        }

        return dst;
    }

    /**
     * Uses the same byte order as readInt but keeps the result in a long, so bytes FF FF FF FF
     * give 4294967295 instead of -1.
     */
    public long readUnsignedInt() {
        long dst = 0;
        byte[] buf = new byte[Integer.SIZE / 8];
        if (this.read(buf, 0, buf.length) != buf.length) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; --i) {
            dst <<= 8;
            dst |= buf[i] & 0x000000ffL;
        }

        return dst;
    }

    /**
     * Stops at the first zero byte. With a fixed length, the padding after the zero is skipped:
     * length 21 with "bob" then a zero consumes 4 bytes, then skips 21-3-1=17. With -1, the
     * remainder is scanned and nothing is skipped. A missing terminator throws, and so does an
     * empty remainder or a length of 0.
     */
    public String readString(int length) throws UnsupportedEncodingException {
        boolean fixlen = true;

        if (length == -1) {
            length = available();
            fixlen = false;
        }
        byte[] dstBuf = new byte[length];

        int i;
        for (i = 0; i < length; ++i) {
            int b = this.read();
            if (b == -1) {
                throw new IndexOutOfBoundsException();
            }
            if (b == 0) {
                break;
            }
            dstBuf[i] = (byte) b;
        }

        if (i == length) {
            throw new IndexOutOfBoundsException("Can't find '\\0'");
        }

        if (fixlen) {
            skip(length - i - 1);
        }

        return new String(dstBuf, 0, i, "UTF-8");
    }
}
