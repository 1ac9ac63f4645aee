/*
 * An ImageView the user can drag vertically. Each move event shifts its own layout bounds by the
 * finger's vertical travel since the previous event, and the horizontal position stays fixed.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScheduleImage extends ImageView {

	public ScheduleImage(Context context) {
		super(context);
	}

	public ScheduleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScheduleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Last raw screen Y. Raw coordinates are used because the view itself moves, which would shift
	 * view-local coordinates.
	 */
	int down_y = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_y = (int) event.getRawY();
			break;
		// Incremental delta: a down at 500 and a move to 530 give an offset of 30, so top and
		// bottom both grow by 30, and the next move is measured from 530.
		case MotionEvent.ACTION_MOVE:
			Log.e("down_y", "" + down_y);
			// 获取手指在屏幕上的坐标
			int y = (int) event.getRawY();
			Log.e("y", "" + y);
			// 获取移动的偏离量
			int off_y = y - down_y;
			// 更新手指坐标
			down_y = y;
			Log.e("off_y", "" + off_y);


			int l = getLeft(); // 不移动x方向，获取当前左边x的值
			int b = getBottom() + off_y; // 获取当前底边y的值
			int r = getRight(); // 不移动x方向，获取当前右边的值
			int t = getTop() + off_y; // 获取当前顶边y的值
			layout(l, t, r, b); // 改变自身显示的框
			postInvalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

}
