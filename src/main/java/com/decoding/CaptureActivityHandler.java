package com.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.camera.CameraManager;
import com.galdarix.gms.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan for CaptureActivity: starts the preview, decodes preview frames with
 * QRCodeReader on a thread of its own, asks for the next frame while nothing is found, and hands
 * a found code back to the activity on the main thread.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
	private final QRCodeReader reader = new QRCodeReader();
	private boolean running;

	/**
	 * The reader only reads QR codes; decodeFormats, when given, goes along as a hint, and
	 * characterSet, when given, names the text's encoding.
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		running = true;
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** On the decode thread: one NV21 frame, whose first width*height bytes are the luminance. */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			Message.obtain(this, DECODE_SUCCEEDED, new Object[]{result, toBitmap(source)}).sendToTarget();
		} catch (ReaderException e) {
			Message.obtain(this, DECODE_FAILED).sendToTarget();
		} finally {
			reader.reset();
		}
	}

	/** A mutable greyscale picture of the frame, on which the activity marks the code. */
	private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] grey = source.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int g = grey[i] & 0xff;
			pixels[i] = 0xff000000 | (g << 16) | (g << 8) | g;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
			case DECODE_SUCCEEDED:
				running = false;
				Object[] found = (Object[]) msg.obj;
				activity.handleDecode((Result) found[0], (Bitmap) found[1]);
				break;
			case DECODE_FAILED:
				requestFrame();
				break;
			default:
				break;
		}
	}

	/** Stops the preview and the decode thread, and drops answers still on their way. */
	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
