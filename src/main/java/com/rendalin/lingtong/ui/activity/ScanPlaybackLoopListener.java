/*
 * On playback completion, rewinds the player to the start with seekTo(0) and does not restart it.
 */
package com.rendalin.lingtong.ui.activity;

import android.media.MediaPlayer;

class ScanPlaybackLoopListener implements MediaPlayer.OnCompletionListener {
	final ScanCameraActivity activity;

	ScanPlaybackLoopListener(ScanCameraActivity activity) {
		this.activity = activity;
	}

	// 媒体结束监听器
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}

}
