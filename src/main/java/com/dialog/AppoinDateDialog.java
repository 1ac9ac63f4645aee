/*
 * Lets the user pick an appointment year, month, day and time slot on four wheels and returns them
 * as one string. showDialog seeds the wheels and the year, month, day and time fields from today
 * and from the middle time slot. This object listens to all four wheels, and onChanged keeps those
 * fields in step with the wheels and rebuilds the day wheel whenever the year or month moves. The
 * confirm button concatenates the fields, so the fields, not the wheel positions, are what the
 * caller receives.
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
import com.widget.wheelView.NumericWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

/**
 * @Description 预约时间
 */
public class AppoinDateDialog implements OnWheelChangedListener {

    WheelView yearWheelView;//年
    WheelView monthWheelView;//月
    WheelView dayWheelView;//日
    WheelView hoursWheelView;//时

    /**
     * hours holds the time-slot labels from R.array.hours_date, and time holds the selected label.
     */
    String[] hours;
    String time;
    int year;
    int month;
    int day;

    Context context;

    AppoinClickListener appoinClickListener;

    public interface AppoinClickListener {
        void onBack(String appointime);
    }

    public AppoinDateDialog(Context context, AppoinClickListener appoinClickListener) {
        this.context = context;
        this.appoinClickListener = appoinClickListener;
    }

    public void showDialog() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_appoin_date, null);
            yearWheelView = (WheelView) view.findViewById(R.id.year_wheelview);
            monthWheelView = (WheelView) view.findViewById(R.id.month_wheelview);
            dayWheelView = (WheelView) view.findViewById(R.id.day_wheelview);
            hoursWheelView = (WheelView) view.findViewById(R.id.hours_wheelview);

            //初始化年：当年和下一年
            year = DateUtils.getYear();
            // Index 0 is this year and index 1 is next year; onChanged relies on this when it adds
            // the index to DateUtils.getYear().
            NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, year, year + 1 );
            numericWheelAdapter1.setLastStr("年");
            yearWheelView.setViewAdapter(numericWheelAdapter1);
            yearWheelView.addChangingListener(this);
            yearWheelView.setCurrentItem(0);

            //初始化月份
            month = DateUtils.getMonth();
            NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12);
            numericWheelAdapter2.setLastStr("月");
            monthWheelView.setViewAdapter(numericWheelAdapter2);
            monthWheelView.addChangingListener(this);
            // The wheel index is month minus 1 because the adapter starts at 1.
            monthWheelView.setCurrentItem(month - 1);

            //初始化天
            day = DateUtils.getDayOfMonth();
            // The day range is sized for today's month. It is rebuilt when the year or month wheel
            // changes.
            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, DateUtils.getDaysOfMonth(year, month));
            numericWheelAdapter3.setLastStr("日");
            dayWheelView.setViewAdapter(numericWheelAdapter3);
            dayWheelView.addChangingListener(this);
            dayWheelView.setCurrentItem(day - 1);

            //初始化时间
            hours = context.getResources().getStringArray(R.array.hours_date);
            // Defaults to the middle slot. With 10 labels that is index 5, the sixth label, and
            // the wheel is set to the same index so the field and the display agree.
            time = hours[hours.length / 2];
            hoursWheelView.setViewAdapter(new ArrayWheelAdapter<>(context, hours));
            hoursWheelView.addChangingListener(this);
            hoursWheelView.setCurrentItem(hours.length / 2);

            //设置可见数目
            yearWheelView.setVisibleItems(7);
            monthWheelView.setVisibleItems(7);
            dayWheelView.setVisibleItems(7);
            hoursWheelView.setVisibleItems(7);

            SAlertDialog alertDialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            alertDialog.setView(view);
            alertDialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            alertDialog.setYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No zero padding is added: for month 3 and day 7 the string ends in -3-7,
                    // followed by a space and the slot label.
                    String date = year + "-" + month + "-" + day + " " + time;
                    appoinClickListener.onBack(date);
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the day wheel for the chosen year and month and resets day to 1. This keeps day
     * valid when moving, say, from the 31st to a 30-day month, or from February 29 to a common year.
     */
    private void upDayView() {
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, DateUtils.getDaysOfMonth(year, month));
        dayWheelView.setViewAdapter(numericWheelAdapter3);
        dayWheelView.setCurrentItem(0);
        day = 1;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        try {
            if (wheel == yearWheelView) {
                // The year is rebuilt from today's year plus the wheel index, so index 1 means
                // next year; the day wheel is rebuilt because February's length depends on the
                // year.
                year = DateUtils.getYear() + yearWheelView.getCurrentItem();
                upDayView();
            }

            if (wheel == monthWheelView) {
                // The month number is the index plus 1, and the day wheel is then resized for that
                // month.
                month = monthWheelView.getCurrentItem() + 1;
                upDayView();
            }

            if (wheel == dayWheelView) {
                day = dayWheelView.getCurrentItem() + 1;
            }

            if (wheel == hoursWheelView) {
                // Indexes the same hours array the wheel adapter was built from, so the position
                // maps straight to its label.
                time = hours[hoursWheelView.getCurrentItem()];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
