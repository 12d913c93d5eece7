/*
 * Records mono 16-bit PCM from the microphone through an AudioRecord whose buffer is the platform
 * minimum for the given sample rate. With an echo canceler attached, read pulls whole frames of
 * WebRTCEchoCanceler.frameSize bytes and passes each to nativeEchoCapture. It then copies as much
 * as fits into the caller's buffer and keeps the tail in pendingBuffer for the next call. Without
 * a canceler, read fills the caller's range directly; start must have succeeded first, and stop
 * releases the recorder for good.
 */
package com.rendalin.lingtong.avcodec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rendalin.lingtong.util.Logger;

public class AudioCapture {
    private AudioRecord record = null;
    private WebRTCEchoCanceler echoCanceler = null;
    private byte[] frameBuffer = new byte[WebRTCEchoCanceler.frameSize];
    private byte[] pendingBuffer = new byte[WebRTCEchoCanceler.frameSize];
    /**
     * Number of valid bytes at the front of pendingBuffer, from 0 up to frameSize; read serves
     * these before it captures any new frame.
     */
    private int pendingLength = 0;

    public AudioCapture(int sampleRate) {
        int minBufSize =  AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufSize);

        Logger.info("AudioRecord buf size:%d", minBufSize);
    }

    public void setEchoCanceler(WebRTCEchoCanceler echoCanceler) {
        this.echoCanceler = echoCanceler;
    }

    public AudioRecord getRecord() {
        return record;
    }

    /**
     * Returns false instead of throwing when the recorder is not in a state that allows recording.
     */
    public boolean start() {
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }

    public void stop() {
        record.stop();
        record.release();
    }

    /**
     * Loops because one AudioRecord read may return fewer bytes than asked; a zero or negative
     * result is only logged, the rest of the range keeps its old contents and the caller is not
     * told.
     */
    private void readFully(byte[] buffer, int offset, int byteCount) {
        int got = 0;
        while (got < byteCount) {
            int len = record.read(buffer, offset + got, byteCount - got);
            if ( len <= 0 ) {
                Logger.info("read error, ret=%d", len);
                break;
            }
            got += len;
        }
    }

    public void read(byte[] buf, int offset, int count) {
        if (echoCanceler != null) {
            int limit = offset + count;

            // first hand out what is left over from the previous frame
            if (pendingLength > 0) {
                // Example: pendingLength 100 and count 60 gives size 60; the remaining 40 bytes
                // are shifted to the front and pendingLength becomes 40, so the loop below is
                // skipped.
                int size = (pendingLength > (limit - offset)) ? (limit - offset) : pendingLength;
                System.arraycopy(pendingBuffer, 0, buf, offset, size);
                offset += size;
                if (pendingLength > size) {
                    System.arraycopy(pendingBuffer, size, pendingBuffer, 0, pendingLength - size);
                }
                pendingLength -= size;
            }

            while (offset < limit) {
                readFully(frameBuffer, 0, frameBuffer.length);
                echoCanceler.nativeEchoCapture(frameBuffer);

                // Example: frameSize 160 with 100 bytes still wanted copies 100 and keeps the last
                // 60 as pending; a frame that fits exactly leaves pendingLength at 0.
                int size = (frameBuffer.length > (limit - offset)) ? (limit - offset) : frameBuffer.length;
                System.arraycopy(frameBuffer, 0, buf, offset, size);
                offset += size;

                if (frameBuffer.length > size) {
                    System.arraycopy(frameBuffer, size, pendingBuffer, 0, frameBuffer.length - size);
                    pendingLength = frameBuffer.length - size;
                }
            }
        } else {
            readFully(buf, offset, count);
        }
    }
}
