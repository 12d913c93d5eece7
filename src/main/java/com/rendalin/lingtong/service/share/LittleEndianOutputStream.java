/*
 * Output stream filter that writes ints in little-endian order, copies whole files, and writes
 * strings as raw bytes with no length prefix or terminator.
 */
package com.rendalin.lingtong.service.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LittleEndianOutputStream extends FilterOutputStream {
	
	public LittleEndianOutputStream(OutputStream out) {
		super(out);
	}
	
	// 低字节在前
	public void writeInt(int i) throws IOException {
		byte[] buf = new byte[4];
		
		for (int j = 0; j < buf.length; j++) {
			buf[j] = (byte) (i & 0xFF);
			i >>= 8;
		}
		
		// Example: 0x12345678 is written as the bytes 78 56 34 12.
		write(buf, 0, buf.length);
	}
	
	// 只写入低 32 位
	public void writeLong(long l) throws IOException {
		writeInt((int) l);
	}
	
	public void writeFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
		int nBytes;
		byte[] buf = new byte[8192];
		
		// Copies in chunks of up to 8,192 bytes for as long as available() reports pending bytes.
		while (in.available() > 0) {
			nBytes = in.read(buf);
			if (nBytes < 0) {
				break;
			} else {
				write(buf, 0, nBytes);
			}
		}
		
		} finally {
			in.close();
		}
	}
	
	public void writeStringWithCharset(String str, String charset) throws IOException {
		write(str.getBytes(charset));
	}
	
	public void writeString(String str) throws IOException {
		// Uses the platform default charset.
		write(str.getBytes());
	}

}
