package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over the camera preview: darkens the edges and draws a square frame in the middle, where
 * the code is to be held.
 */
public final class ViewfinderView extends View {
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff1565c0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}

	/** Redraws the frame, as when a new scan starts. */
	public void drawViewfinder() {
		invalidate();
	}
}
