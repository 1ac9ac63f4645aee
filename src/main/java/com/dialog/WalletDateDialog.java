/*
 * Shows a dialog with two wheels for picking a year and a month, and on confirm passes the pair to
 * the caller's listener. showDialog fills the year wheel with forty labels that start twenty years
 * before the current year, fills the month wheel with twelve labels, and selects the current year
 * and month. onChanged keeps the year and month fields in step with the wheels. The confirm button
 * reads those fields, so it returns whatever the wheels last reported.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.DateUtils;
import com.widget.SAlertDialog;
import com.widget.wheelView.ArrayWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

public class WalletDateDialog implements OnWheelChangedListener{
	WheelView yearWheelView;
	WheelView monthWheelView;
	String time;
	String[] years;
	String[] months;
	String[] hours;
	int year;
	int month;
	int day;
	int startYear;
	Context context;
	WalletDateClickListener walletDateClickListener;
	
	public WalletDateDialog(Context context,WalletDateClickListener walletDateClickListener) {
		this.context = context;
		this.walletDateClickListener = walletDateClickListener;
	}
	
	public void showDialog(){
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_date, null);
			yearWheelView = (WheelView) view.findViewById(R.id.year_wheelview);
			monthWheelView = (WheelView) view.findViewById(R.id.month_wheelview);
			
			year = DateUtils.getYear();
			// If the current year is Y, the list runs from Y-20 to Y+19. onChanged uses the same
			// startYear to turn an index back into a year.
			startYear = year - 20;
			years = new String[40];
			for (int i = 0; i < 40; i++) {
				years[i] = (startYear + i)+"年";
			}
			yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
			yearWheelView.addChangingListener(this);
			// Index 20 holds the current year, which matches the value already in year, so
			// confirming without moving the wheel returns the current year.
			yearWheelView.setCurrentItem(years.length/2);
			
			month = DateUtils.getMonth();
			months = new String[12];
			for (int i = 1; i <= 12; i++) {
				months[i-1] = i+"月";	
			}
			monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
			monthWheelView.addChangingListener(this);
			// Month labels start at 1 and wheel indexes at 0, hence month-1 here and +1 in
			// onChanged. For example, March (3) selects index 2.
			monthWheelView.setCurrentItem(month-1);
			
			hours = context.getResources().getStringArray(R.array.hours_date);
			time = hours[hours.length/2];
			
			yearWheelView.setVisibleItems(7);
			monthWheelView.setVisibleItems(7);

			SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
			dialog.setView(view);
			dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setYes(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reports the cached fields rather than reading the wheels, so the result is
					// only right if onChanged ran for each wheel movement.
					walletDateClickListener.onBack(year,month);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both wheels share this listener, and comparing the wheel reference decides which field to
	 * update. The index is read from the wheel, not from newValue.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		try {
			if(wheel == yearWheelView){
				year = startYear+yearWheelView.getCurrentItem();
			}
			if(wheel == monthWheelView){
				month = monthWheelView.getCurrentItem()+1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface WalletDateClickListener{
		void onBack(int year,int month);
	}
}
