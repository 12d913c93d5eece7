/*
 * Plays one video file, full screen, through a Vitamio VideoView with a media controller; the file
 * path comes from the launching intent's "FILE_PATH" extra. initView first checks that the Vitamio
 * libraries are present. Only then does it wire up the player and show a cancellable buffering
 * dialog. The activity listens to its own player: info events drive the buffering dialog, and
 * playback completion or cancelling the dialog closes the screen. The shared RecordFileManager
 * poller is stopped while this screen is in the foreground and restarted when it pauses.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.WindowManager;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.util.Logger;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

@ContentView(R.layout.activity_playback)
public class PlaybackActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	@ViewInject(R.id.videoViewPlayback)
	private VideoView videoView;
	
    private MediaController mediaController;

    private void initPlayer() {
    	// The path is read from the extras bundle and passed unchanged to the VideoView.
    	String filePath = getIntent().getExtras().getString("FILE_PATH");
    	Logger.info("playback path:%s", filePath);
        videoView.setVideoPath(filePath);
        
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Stopping the poller here and restarting it in onPause means it runs only while this
		// screen is not in the foreground.
		RecordFileManager.getInstance().stopPoller();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RecordFileManager.getInstance().startPoller();
	}

	@Override
	public void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// If the library check fails, initPlayer is skipped, so the VideoView gets no path or
		// listeners and no dialog is shown.
		if (LibsChecker.checkVitamioLibs(this)) {
			initPlayer();
			showProgressDialog(getResources().getString(R.string.video_buffering), true);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("finish playing");
		this.finish();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // buffer start
            	Logger.info("buffering start");
            	// Playback is paused while buffering and resumed only by the BUFFERING_END case,
            	// which calls start unconditionally.
            	if (mp.isPlaying()) {
            		mp.pause();
            		showProgressDialog(getResources().getString(R.string.video_buffering), true);
            	}
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // buffer end
            	Logger.info("buffering end");
                dismissProgress();
                mp.start();
                break;
        }
        // Returning true marks every info event as handled, including the codes the switch
        // ignores.
        return true;
	}
	
    @Override
    protected void onCancelProgress() {
    	Logger.info("cancel buffering");
        super.onCancelProgress();
        // Cancelling the buffering dialog ends playback by closing the activity.
        finish();
    }
    
}
