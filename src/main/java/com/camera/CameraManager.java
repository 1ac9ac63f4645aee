package com.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opens the back camera on the preview surface, starts and stops the
 * preview, hands single preview frames to a decoding handler, and switches the flashlight.
 */
public final class CameraManager {
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Hands one frame on to the handler that asked for it, as a message with the preview width
	 * and height as arg1/arg2 and the NV21 bytes as obj.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			previewHandler = null;
			if (handler != null && data != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/** Opens the back camera and shows its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
	}

	/** The next preview frame goes to handler as message what. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Switches the flashlight on or off; a device without a flash is left alone. */
	public void openLight(boolean on) {
		if (camera == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}
}
