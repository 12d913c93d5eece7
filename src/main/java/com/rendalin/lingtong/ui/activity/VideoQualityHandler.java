/*
 * Applies the quality posted by VideoQualityUpdater when what is 0: arg1 1 or 2 sets that record
 * mode on currentQuality, any other value sets 3, then it toasts and closes.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class VideoQualityHandler extends Handler {
	final ModifyVideoQualityActivity activity;
	
	VideoQualityHandler(ModifyVideoQualityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0) {
			if (msg.arg1 == 1) {
				activity.currentQuality.setRecordMode((byte) 1);
			} else if (msg.arg1 == 2) {
				activity.currentQuality.setRecordMode((byte) 2);
			} else {
				activity.currentQuality.setRecordMode((byte) 3);
			}
			ToastUtil.showShort("修改成功");
			activity.finish();
		} else {
			ToastUtil.showShort("修改失败");
		}
	}
}
