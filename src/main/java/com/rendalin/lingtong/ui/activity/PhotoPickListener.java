package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;

import com.rendalin.lingtong.ui.util.image.CameraUtils;

class PhotoPickListener implements android.view.View.OnClickListener {
	final PhotoActivity activity;

	PhotoPickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts camera capture. The result comes back to onActivityResult with request code
	 * REQUEST_CAMERA.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = CameraUtils.createCaptureIntent();
		activity.startActivityForResult(intent, PhotoActivity.REQUEST_CAMERA);
	}

}
