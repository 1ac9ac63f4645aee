/*
 * Builds a full-width drop-down of four status choices and reports back through two callbacks:
 * StatusClick fires on a tap, and PopupWindowDismiss fires on every close with the last picked
 * position. The constructor colours the current choice and wires each item to record its index
 * before dismissing. showPop places the window under a view.
 */
package com.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.gms.R;

/**
 * Drops down under the status button of an order list with the statuses to pick: 0 待预约,
 * 1 待提货, 2 待签收, 3 全部 (every open order; callers read position 3 as their status index 6).
 * The caller's current status index is shown picked.
 */
public class SearchOrderStatusPop {
	public interface StatusClick {
		void onClick(int pos);
	}

	public interface PopupWindowDismiss {
		void onClick(int pos);
	}

	private static final int[] ITEMS = {R.id.pop_status_appointment, R.id.pop_status_pickup,
			R.id.pop_status_sign, R.id.pop_status_all};

	private final PopupWindow popupWindow;
	private int pos;

	public SearchOrderStatusPop(Context context, int currentPos, final StatusClick statusClick,
			final PopupWindowDismiss dismiss) {
		// The callers' index 6 maps to row 3 here; 0-2 pass through unchanged.
		pos = currentPos == 6 ? 3 : currentPos;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_search_order_status, null);
		for (int i = 0; i < ITEMS.length; i++) {
			final int p = i;
			TextView item = (TextView) view.findViewById(ITEMS[i]);
			item.setTextColor(context.getResources().getColor(
					i == pos ? R.color.app_style_color : R.color.app_text_color));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before dismiss, so the dismiss listener reports the new choice rather
					// than the one the pop opened with.
					pos = p;
					statusClick.onClick(p);
					popupWindow.dismiss();
				}
			});
		}
		// Focusable, with a transparent background, so a touch outside closes it and still runs
		// the dismiss listener.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Also fires when the pop closes without a pick, then passing the opening position
				// (3 if it opened on 6).
				dismiss.onClick(pos);
			}
		});
	}

	public void showPop(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}
}
