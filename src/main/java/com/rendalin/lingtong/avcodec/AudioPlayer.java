/*
 * Plays mono 16-bit PCM through a streaming AudioTrack on the music stream. With an echo canceler
 * attached, write gathers bytes into frames of frameSize bytes and hands each full frame to
 * nativeEchoPlayback before playing it, so the canceler sees played audio in the same frame size
 * that AudioCapture uses. A partial frame waits in buffer until later writes complete it; without
 * a canceler, bytes go straight to the track.
 */
package com.rendalin.lingtong.avcodec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.rendalin.lingtong.util.Logger;

public class AudioPlayer {
    private AudioTrack track;
    private byte[] buffer = new byte[WebRTCEchoCanceler.frameSize];
    /**
     * Bytes currently held in buffer, 0 to frameSize; reset only after a full frame is played.
     */
    private int bufferPos = 0;
    private WebRTCEchoCanceler echoCanceler;

    public AudioPlayer(int sampleRate) {
        int bufSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT );

        track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufSize,
                AudioTrack.MODE_STREAM);

        Logger.info("AudioTrack buf size:%d", bufSize);
    }

    public void setEchoCanceler(WebRTCEchoCanceler echoCanceler) {
        this.echoCanceler = echoCanceler;
    }

    public void start() {
        track.play();
    }

    /**
     * A partial frame still in buffer is never played; the track cannot be used after release.
     */
    public void release() {
        track.stop();
        track.release();
    }

    public void write(byte[] buf, int offset, int count) {
        if (echoCanceler != null) {
            // collect whole frames, feed each to the echo canceler before playing it
            int limit = offset + count;
            while (offset < limit) {
                int left = limit - offset;
                int restBuf = buffer.length - bufferPos;
                // Example: bufferPos 150 with 30 new bytes copies 10, plays the full frame, then
                // the next pass starts a new frame with the other 20.
                int size = (left > restBuf)? restBuf : left;
                System.arraycopy(buf, offset, buffer, bufferPos, size);
                bufferPos += size;
                offset += size;

                if (bufferPos == buffer.length) {
                    echoCanceler.nativeEchoPlayback(buffer);
                    track.write(buffer, 0, buffer.length);
                    bufferPos = 0;
                }
            }
        } else {
            track.write(buf, offset, count);
        }
    }
}
