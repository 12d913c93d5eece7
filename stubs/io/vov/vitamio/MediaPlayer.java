// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what it calls. It wraps the framework's
// android.media.MediaPlayer that io.vov.vitamio.widget.VideoView hands to the listeners.
package io.vov.vitamio;

public class MediaPlayer {

    /** Same values as android.media.MediaPlayer's constants. */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer player;

    /** Wraps a framework player; used by io.vov.vitamio.widget.VideoView. */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    /** The wrapped framework player. */
    public android.media.MediaPlayer getAndroidPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Delegates to the framework's stop(). Note that the framework player cannot start() again
     * after stop() without prepare(); it raises IllegalStateException.
     */
    public void stop() {
        player.stop();
    }

    public void pause() {
        player.pause();
    }

    public void start() {
        player.start();
    }
}
