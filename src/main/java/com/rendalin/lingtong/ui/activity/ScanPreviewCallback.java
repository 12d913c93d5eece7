/*
 * Decodes each camera preview frame with the activity's scanner, reading the bytes as a Y800
 * grayscale image of the preview size. The first frame with a result stops scanning and returns
 * the symbol data as the Code extra with RESULT_OK.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

// 预览和扫描监听器
class ScanPreviewCallback implements Camera.PreviewCallback {

	final ScanCameraActivity activity;

	ScanPreviewCallback(ScanCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// 二维码的信息保存在Image中
		Camera.Parameters para = camera.getParameters();
		Camera.Size s = para.getPreviewSize();
		Image barcode = new Image(s.width, s.height, "Y800");
		barcode.setData(data);

		// 解码
		int res = activity.scanner.scanImage(barcode);
		if (res != 0) {
			// 如果解码正常
			activity.scanning = false;
			// Clearing the callback before stopPreview keeps further frames from reaching this
			// method.
			activity.camera.setPreviewCallback(null);
			activity.camera.stopPreview();
			SymbolSet syms = activity.scanner.getResults();
			activity.stopScanning();
			for (Symbol sym : syms) {
				// 可以在这里控制扫描成功后要做什么操作
				Intent intent = new Intent();
				intent.putExtra("Code", sym.getData());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	}
}
