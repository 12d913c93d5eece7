/*
 * Decodes an encoded video stream onto a Surface with MediaCodec. The first decode call configures
 * the codec from the video track format of a bundled raw resource picked by useWifi, then starts a
 * feed thread and a stats thread. Each decode call copies its packet into packetQueue; FeedThread
 * queues the head packet into a free input buffer, removes it only once queued, and renders any
 * ready output buffer. The running flag ends both threads, and stop joins them before it stops and
 * releases the codec. A configure or codec-state failure sets failed, after which decode drops
 * every packet.
 */
package com.rendalin.lingtong.avcodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.nfc.FormatException;
import android.view.Surface;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class VideoDecoder {
    /**
     * Taken from the codec right after start; FeedThread indexes inputBuffers with the index
     * returned by dequeueInputBuffer.
     */
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;

    private MediaCodec codec;
    private boolean useWifi = false;
    /**
     * Set when configure fails or FeedThread hits an IllegalStateException; nothing here sets it
     * back to false.
     */
    private boolean failed = false;

    /**
     * Filled by decode and drained by FeedThread, each under the queue's own monitor.
     */
    private LinkedList<Packet> packetQueue = new LinkedList<Packet>();
    private FeedThread feedThread = null;
    private StatsThread statsThread = null;
    /**
     * Volatile because both threads read it in their loop conditions without taking lock.
     */
    private volatile boolean running = false;
    /**
     * Guards the check-and-set of running so that two start or two stop calls cannot both go
     * ahead.
     */
    private Object lock = new Object();
    private Surface surface;

    public VideoDecoder(Surface surface, boolean useWifi) {
        Logger.info("create video decoder");
        this.surface = surface;
        this.useWifi = useWifi;
    }

    /**
     * Copies length bytes from offset into a new Packet, so the caller may reuse encodedData. Once
     * failed is set, every later packet is dropped.
     */
    public void decode(byte[] encodedData, int offset, int length, boolean isKeyFrame) {
        if (failed) {
            return;
        }
        // The codec is null on the first call and again after stop, so a decode after stop
        // reconfigures and restarts the threads.
        if (codec == null) {
            if (configure(null, null)) {
                startThreads();
            }
        }

        // Still null when configure failed, in which case the packet is discarded.
        if (codec != null) {
            synchronized (packetQueue) {
                packetQueue.addLast(new Packet(encodedData, offset, length));
            }
        }
    }

    /**
     * Only a later configure reads this field; a codec already running keeps the surface it was
     * configured with.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    private void startThreads() {
        synchronized (lock) {
            if (running) {
                Logger.info("Already running");
                return;
            } else {
                running = true;
            }
        }

        Logger.info("start video decoder");

        feedThread = new FeedThread();
        feedThread.start();

        statsThread = new StatsThread();
        statsThread.start();
    }

    /**
     * Joins both threads before the codec is stopped so FeedThread cannot call a released codec;
     * StatsThread sleeps a second at a time, so the join can take about that long. Packets still
     * queued stay in packetQueue for a later restart.
     */
    public void stop() {
        synchronized (lock) {
            if (!running) {
                Logger.info("Already stoped");
                return;
            } else {
                running = false;
            }
        }

        if (feedThread != null) {
            try {
                feedThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            feedThread = null;
        }

        if (statsThread != null) {
            try {
                statsThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            statsThread = null;
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    // the decoder is configured from the format of a bundled sample video
    private boolean configure(byte[] SPS, byte[] PPS) {
        AssetFileDescriptor fd = null;
        MediaExtractor extractor = null;
        try {
            Context context = App.getAppContext();
            int resId = (useWifi) ? R.raw.monitor_wifi : R.raw.monitor_3g;
            fd = context.getResources().openRawResourceFd(resId);
            if (fd == null) {
                throw new FormatException("model video resource is null: " + resId);
            }

            extractor = new MediaExtractor();
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The first track whose MIME type starts with video/ picks the decoder type and
            // supplies the format, and the codec renders to the current surface.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if ( mime.startsWith("video/") ) {
                    extractor.selectTrack(i);
                    this.codec = MediaCodec.createDecoderByType(mime);
                    this.codec.configure(format, surface, null, 0);
                    break;
                }
            }

            if ( this.codec == null ) {
                throw new Exception("Can't find video stream from monitor video resource");
            }

            this.codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.codec = null;
            this.failed = true;
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fetched only after codec.start, as the MediaCodec buffer-array API requires.
        inputBuffers = this.codec.getInputBuffers();
        outputBuffers = this.codec.getOutputBuffers();

        return true;
    }

    /**
     * Holds its own copy of the bytes, so offset is always 0 after construction and the caller may
     * reuse its array.
     */
    class Packet {
        byte[]  data;
        int     offset;
        int     length;

        public Packet(byte[] data, int offset, int length) {
            this.data = new byte[length];
            System.arraycopy(data, offset, this.data, 0, length);
            this.offset = 0;
            this.length = length;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }

    class StatsThread extends Thread {
        @Override
        public void run() {
            while (running) {
                Logger.verbose("video packet list size:%d", packetQueue.size());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class FeedThread extends Thread {
        @Override
        public void run() {
            while (running) {
                Packet packet = null;
                synchronized (packetQueue) {
                    // Peeks instead of removing so that a packet the codec could not take yet
                    // stays at the head and is retried on the next pass.
                    packet = packetQueue.peekFirst();
                }
                if (packet == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                byte []data = packet.getData();
                int offset = packet.getOffset();
                int length = packet.getLength();

                try {
                    // Waits at most 10000 microseconds, 10 ms, for a free input buffer; a negative
                    // index means none was free.
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer buffer = inputBuffers[index];
                        buffer.clear();
                        buffer.put(data, offset, length);
                        // Timestamp and flags are 0 for every packet; the isKeyFrame argument of
                        // decode does not reach the codec.
                        codec.queueInputBuffer(index, 0, length, 0, 0);
                        synchronized (packetQueue) {
                            packetQueue.removeFirst();
                        }
                    }

                    // At most one output buffer is drained per pass, whether or not input was
                    // queued.
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    index = codec.dequeueOutputBuffer(info, 10000);
                    switch (index) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            Logger.info("INFO_OUTPUT_BUFFERS_CHANGED");
                            outputBuffers = codec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            // Releasing with render true sends the decoded frame to the configured
                            // surface.
                            codec.releaseOutputBuffer(index, true);
                            break;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // The thread ends, but running stays true, so stop still goes ahead and joins
                    // it.
                    failed = true;
                    break;
                }
            }
        }
    }
}
