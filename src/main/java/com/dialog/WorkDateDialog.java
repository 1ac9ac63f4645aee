/*
 * Shows a dialog for choosing working weekdays plus a start and end hour, and hands the result to
 * a listener as three strings. The weekday buttons in the layout's week row act as toggles, stored
 * in weekBoolean by child index. Two wheels over the same hour labels write the chosen labels into
 * startTime and endTime through onChanged. On confirm the start index must not be past the end
 * index; if it is, a toast is shown and the listener is not called.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;
import com.widget.SAlertDialog;
import com.widget.wheelView.ArrayWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

public class WorkDateDialog implements OnWheelChangedListener,View.OnClickListener{
	Context context;
	LinearLayout weekContent;
	WheelView startHoursWheelView;
	WheelView endHoursWheelView;
	String endTime;
	String startTime;
	String[] startHours;
	String[] endHours;
	/**
	 * Label resources for the weekday toggles, Monday first, indexed the same way as weekBoolean
	 * and as the week row's children.
	 */
	int[] weekStr = new int[]{R.string.Monday2,R.string.Tuesday2,R.string.Wednesday2,R.string.Thursday2
			,R.string.Friday2,R.string.Saturday2,R.string.Sunday2};
	/**
	 * Selection state per weekday. All slots are false until a button is tapped, and they keep
	 * their state if showDialog is called again on the same instance.
	 */
	boolean[] weekBoolean = new boolean[7];
	WorkDateClickListener workDateClickListener;
	
	public WorkDateDialog(Context context,WorkDateClickListener workDateClickListener) {
		this.context = context;
		this.workDateClickListener = workDateClickListener;
	}

	public void showDialog(){
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_work_date, null);
			weekContent = (LinearLayout) view.findViewById(R.id.linearlayout_week);
			startHoursWheelView = (WheelView) view.findViewById(R.id.start_hours_wheelview);
			endHoursWheelView = (WheelView) view.findViewById(R.id.end_hours_wheelview);
			
			// Each child's tag is its index, which onClick uses to find its slot in weekBoolean.
			// For that lookup and the TextView cast to work, the row must hold at most seven
			// children and each must be a TextView.
			for (int i = 0; i < weekContent.getChildCount(); i++) {
				weekContent.getChildAt(i).setTag(i);
				weekContent.getChildAt(i).setOnClickListener(this);
			}
			
			startHours = context.getResources().getStringArray(R.array.hours_date);
			// Both wheels start on the middle hour label and the cached time matches it.
			// Confirming without moving either wheel therefore gives equal start and end, which
			// passes the ordering check.
			startTime = startHours[startHours.length/2];
			startHoursWheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, startHours));
			startHoursWheelView.addChangingListener(this);
			startHoursWheelView.setCurrentItem(startHours.length/2);
			startHoursWheelView.setVisibleItems(7);
			
			endHours = context.getResources().getStringArray(R.array.hours_date);
			endTime = endHours[endHours.length/2];
			endHoursWheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, endHours));
			endHoursWheelView.addChangingListener(this);
			endHoursWheelView.setCurrentItem(endHours.length/2);
			endHoursWheelView.setVisibleItems(7);
			
			SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
			dialog.setView(view);
			dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setYes(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Compares wheel indexes, not the label strings, so this rule only holds if
					// the hours array is in ascending order.
					if(startHoursWheelView.getCurrentItem() <= endHoursWheelView.getCurrentItem()){
						String date = "";
						for (int i = 0; i < weekBoolean.length; i++) {
							if(weekBoolean[i]){
								date = date + context.getString(weekStr[i])+",";
							}
						}
						// Drops the trailing comma. With no weekday chosen, the string stays empty
						// and is passed on as is. Choosing Monday and Friday, for example, yields
						// their two labels joined by a single comma.
						if(date.length() > 0){
							date = date.substring(0, date.length() - 1);
						}
						workDateClickListener.onBack(date,startTime,endTime);
					}else{
						HaierUtils.toast(context, "开始时间不能晚于结束时间");
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		TextView b = (TextView) v;
		// Flips the slot and swaps the text color and background so the button shows its current
		// selected state.
		if(weekBoolean[i]){
			weekBoolean[i] = false;
			b.setTextColor(context.getResources().getColor(R.color.app_text_color));
			b.setBackgroundResource(R.drawable.button_bg_default);
		}else{
			weekBoolean[i] = true;
			b.setTextColor(context.getResources().getColor(R.color.app_style_color));
			b.setBackgroundResource(R.drawable.button_bg_pressed);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		try {
			if(wheel == startHoursWheelView){
				startTime = startHours[startHoursWheelView.getCurrentItem()];
			}
			if(wheel == endHoursWheelView){
				endTime = endHours[endHoursWheelView.getCurrentItem()];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface WorkDateClickListener{
		void onBack(String week,String startTime,String endTime);
	}
	
}
