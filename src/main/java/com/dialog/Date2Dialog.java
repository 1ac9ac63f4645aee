/*
 * Shows a year-and-month wheel picker from the pickerview library, started at the current time,
 * and reports the chosen date to an AlertClickListener. Each showDialog call builds and shows a
 * new picker.
 */
package com.dialog;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.galdarix.gms.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 年月选择器
 *
 */
public class Date2Dialog {
    Context context;
    AlertClickListener alertClickListener;
    /**
     * Callback format: four-digit year, dash, two-digit month, so any two dates in the same month
     * give the same string.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    String date;

    public Date2Dialog(Context context, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
    }


    public void showDialog() {
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The listener gets both the formatted string and the Date itself, so it can use
                // fields the string drops.
                alertClickListener.onBack(simpleDateFormat.format(date), date);

            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)//只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(context.getResources().getColor(R.color.app_text_color))//设置选中项的颜色
                .setTitleColor(context.getResources().getColor(R.color.app_style_color))//标题文字颜色
                .setSubmitColor(context.getResources().getColor(R.color.app_style_color))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.app_style_color))//取消按钮文字颜色
                .setTitleBgColor(context.getResources().getColor(R.color.white))//标题背景颜色
                .setBgColor(context.getResources().getColor(R.color.app_bg_color))//滚轮背景颜色
                .isCenterLabel(false)
                .build();

        // Starts the wheels at the current moment.
        pvTime.setDate(Calendar.getInstance());//以当前时间初始化选择器
        pvTime.show();

    }

    /**
     * Receives the "yyyy-MM" string and the Date it was made from.
     */
    public interface AlertClickListener {
        void onBack(String date, Date date1);
    }
}
