/*
 * Declares the native echo-canceler calls, with frameSize as the byte length of each frame passed
 * to them.
 */
package com.rendalin.lingtong.avcodec;

public class WebRTCEchoCanceler {
	private int handle;
	public static int frameSize = 160;
	
	public native void nativeInit(int sampleRate, int channels, int samples);
	public native void nativeRelease();
	public native void nativeEchoPlayback(byte[] audio);
	public native boolean nativeEchoCapture(byte[] audio);
}
