/*
 * Shows a camera's live preview on a surface. It registers itself for surface events and attaches
 * the camera when the surface is created. On each surface change it stops the preview, reapplies
 * orientation, display and preview callback, restarts it and asks for autofocus. Errors are only
 * logged.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback)
	{
		super(context);

		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		this.surfaceHolder = getHolder();
		this.surfaceHolder.addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		try
		{
			this.camera.setPreviewDisplay(surfaceholder);
			return;
		}
		catch (IOException ioexception)
		{
			Log.d("DBG", (new StringBuilder()).append("Error setting camera preview: ").append(ioexception.getMessage()).toString());
		}
	}

	/**
	 * Leaves the camera untouched when the surface goes away.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
	{
		if (this.surfaceHolder.getSurface() == null)
		{
			return;
		}
		try
		{
			// Any failure here is ignored so that the restart below still runs.
			this.camera.stopPreview();
		}
		catch (Exception exception) {
		}
		try
		{
            this.camera.setDisplayOrientation(90);
			this.camera.setPreviewDisplay(this.surfaceHolder);
			this.camera.setPreviewCallback(this.previewCallback);
			this.camera.startPreview();
			// autoFocus only works while a preview runs, so it must follow startPreview.
			this.camera.autoFocus( this.autoFocusCallback);
			return;
		}
		catch (Exception exception1)
		{
			Log.d("DBG", (new StringBuilder()).
					append("Error starting camera preview: ").
					append(exception1.getMessage()).
					toString());
		}
	}

}
