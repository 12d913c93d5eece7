package com.rendalin.lingtong.ui.activity;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.CameraPreview;

import net.sourceforge.zbar.ImageScanner;

/**
 * Reads a QR code from the camera preview (ScanPreviewCallback) and returns its text to the caller
 * in the extra "Code" with RESULT_OK. The preview refocuses every second while scanning.
 */
@ContentView(R.layout.zbar_capture)
public class ScanCameraActivity extends BaseActivity {
	@ViewInject(R.id.cameraPreview)
	private FrameLayout previewLayout;
	@ViewInject(R.id.scanText)
	private TextView scanText;

	Camera camera;
	ImageScanner scanner;
	/** Cleared once a code was read; autofocus runs only while it is set. */
	boolean scanning = true;
	Handler handler = new Handler();
	Runnable autoFocusRunnable = new ScanAutoFocusTask(this);
	Camera.AutoFocusCallback autoFocusCallback = new ScanAutoFocusCallback(this);
	private MediaPlayer beepPlayer;

	@Override
	public void initView() {
		scanText.setOnClickListener(new ScanCloseListener(this));
		initBeep();
		scanner = new ImageScanner();
	}

	/**
	 * The camera is opened each time the screen comes to the front, as onPause lets it go.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		scanning = true;
		previewLayout.removeAllViews();
		previewLayout.addView(new CameraPreview(this, camera, new ScanPreviewCallback(this), autoFocusCallback));
	}

	/**
	 * A code was read: the camera is let go and the beep sounds.
	 */
	void stopScanning() {
		releaseCamera();
		if (beepPlayer != null) {
			beepPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	private void releaseCamera() {
		scanning = false;
		handler.removeCallbacks(autoFocusRunnable);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	private void initBeep() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		beepPlayer = MediaPlayer.create(this, R.raw.beep);
		if (beepPlayer != null) {
			beepPlayer.setOnCompletionListener(new ScanPlaybackLoopListener(this));
		}
	}
}
