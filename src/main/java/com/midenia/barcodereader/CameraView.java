/*
 * Supplies the surface that shows the camera preview and starts the preview from surface
 * callbacks. surfaceCreated attaches the surface. surfaceChanged stops any running preview,
 * rotates the display to portrait, picks the supported preview size nearest the surface, and lets
 * the fragment lay out its viewfinder and crop. It then starts the preview with the scan callback
 * and fires the first autofocus; any failure there is only logged.
 */
package com.midenia.barcodereader;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 现实相机预览的View
 *
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {


	private SurfaceHolder holder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private CameraFragment fragment;


	public CameraView(Context context, Camera camera, CameraFragment fragment, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		this.fragment = fragment;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.camera = camera;
		this.previewCallback = previewCb;
		this.autoFocusCallback = autoFocusCb;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// With no surface there is nothing to show the preview on, so the camera is left
		// untouched.
		if ( this.holder.getSurface() == null){
			return;
		}

		try{
			// stopPreview can fail when no preview is running yet, so the error is only logged.
			camera.stopPreview();
		} catch(Exception error){
			Log.d("DBG", "CameraView/surfaceChanged/stopPreview error: " + error.getMessage());
		}

		try{

			camera.setDisplayOrientation(90);

			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> supportSizeList = parameters.getSupportedPreviewSizes();
			int deviation = Integer.MAX_VALUE;
			int targetWidth = 0;
			int targetHeight = 0;

			if(supportSizeList != null && supportSizeList.size() > 0){
				int len = supportSizeList.size();

				for(int i=0;i<len;i++) {
					Camera.Size size = supportSizeList.get(i);
					// the preview is rotated to portrait, so the size width is compared with the surface height
					int deviationResult = (int)(Math.pow(size.width - h, 2) + Math.pow(size.height - w, 2));
					// deviation ends each pass holding the smallest score so far; for a 1080x1794
					// surface, 1920x1080 scores 15876 and 1280x720 scores 393796, so 1920x1080 is
					// chosen, and ties keep the earlier size.
					if(deviation > deviationResult) {
						targetWidth = size.width;
						targetHeight = size.height;
					} else {
						deviationResult = deviation;
					}
					deviation = deviationResult;
				}
				parameters.setPreviewSize(targetWidth, targetHeight);
			}

			camera.setParameters(parameters);
			// Must follow setParameters, since layoutViewfinder reads the preview size back from
			// the camera to compute the crop.
			fragment.layoutViewfinder();

			camera.setPreviewDisplay(this.holder);

			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// This first autofocus starts the loop that AutoFocusHandler and AutoFocusRunnable
			// keep going.
			camera.autoFocus(autoFocusCallback);
		}catch(Exception error){
			Log.d("DBG", "CameraView/surfaceChanged/startPreview error: " + error.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			this.camera.setPreviewDisplay(this.holder);
		} catch (Exception error) {
			Log.d("DBG", "CameraView/surfaceCreated error: " + error.getMessage());
		}
	}

	/**
	 * The camera is released by CameraFragment.onPause, not here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
