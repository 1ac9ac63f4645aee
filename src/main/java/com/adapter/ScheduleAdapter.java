package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.gms.R;
import com.model.DateModel;
import com.widget.RingView;

import java.util.List;

/**
 * Cells of the schedule calendar: the day number in a RingView whose ring shows the kinds of
 * orders on that day. Days of the months around the one shown are greyed, today is in the app
 * colour, and the tapped cell (setP) shows pressed.
 */
public class ScheduleAdapter extends BaseAdapter {
    Context context;
    List<DateModel> data;
    int pressedPosition = -1;

    public ScheduleAdapter(Context context, List<DateModel> data) {
        this.context = context;
        this.data = data;
    }

    public List<DateModel> getData() {
        return data;
    }

    public void setData(List<DateModel> data) {
        this.data = data;
    }

    public void setP(int position) {
        this.pressedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_date, parent, false);
        }
        DateModel d = data.get(position);
        RingView day = (RingView) convertView.findViewById(R.id.schedule_day);
        day.setText(String.valueOf(d.day));
        int color = d.empDay ? R.color.app_input_color : d.isNowDay ? R.color.app_style_color : R.color.app_text_color;
        day.setTextColor(context.getResources().getColor(color));
        day.setData(d.appointment, d.pickup, d.sign);
        day.setPressed(position == pressedPosition);
        return convertView;
    }
}
