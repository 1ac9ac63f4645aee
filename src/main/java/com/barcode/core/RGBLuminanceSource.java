package com.barcode.core;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A zxing LuminanceSource over a Bitmap's pixels, for decoding a QR code from a picture. The
 * greyscale work is handed on to zxing's own RGBLuminanceSource.
 */
public class RGBLuminanceSource extends LuminanceSource {
	private final com.google.zxing.RGBLuminanceSource source;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}
}
