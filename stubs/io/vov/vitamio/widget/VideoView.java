// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (vendor library not served by Maven Central
// as a jar); written for this app: the framework's android.widget.VideoView under the Vitamio name,
// plus the listener setters taking Vitamio listener types, which receive the framework player
// wrapped in io.vov.vitamio.MediaPlayer. setVideoPath and requestFocus are inherited.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaPlayer wrapped;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            super.setOnCompletionListener(null);
            return;
        }
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        if (listener == null) {
            super.setOnInfoListener(null);
            return;
        }
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(wrap(mp), what, extra);
            }
        });
    }

    /** One wrapper per framework player, so both listeners see the same object. */
    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (wrapped == null || wrapped.getAndroidPlayer() != mp) {
            wrapped = new MediaPlayer(mp);
        }
        return wrapped;
    }
}
