/*
 * Binds a list of OrderAppoinModel rows into item_order_appoin views and opens a follow-up screen
 * when a row's text_7 view is tapped. The pos field sets the mode: it picks the status label shown
 * in text_11, and it decides whether a tap starts AppoinPeople1Activity (pos 0) or
 * AppoinPeople2Activity (any other value). Callers switch the list and mode through setData and
 * setPos, then ask the list to redraw. getOrderSource and getOrderType are separate lookups from
 * numeric codes to an icon resource or a label.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.AppoinPeople1Activity;
import com.galdarix.gms.AppoinPeople2Activity;
import com.galdarix.gms.R;
import com.model.OrderAppoinModel;

import java.util.List;

/**
 * 安排人员列表
 *
 */
public class OrderAppoinAdapter extends BaseAdapter {
    Context context;
    List<OrderAppoinModel> data;
    /**
     * Mode switch read both while binding and at tap time; 0 and 1 each have a label set, and
     * every value but 0 opens the second activity.
     */
    int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public OrderAppoinAdapter(Context context, List<OrderAppoinModel> data) {
        this.context = context;
        this.data = data;
    }


    public List<OrderAppoinModel> getData() {
        return data;
    }

    public void setData(List<OrderAppoinModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and the view is returned bound as far as it got.
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_appoin, null);
            }
            TextView text_1 = (TextView) convertView.findViewById(R.id.text_1);
            TextView text_2 = (TextView) convertView.findViewById(R.id.text_2);
            TextView text_3 = (TextView) convertView.findViewById(R.id.text_3);
            TextView text_4 = (TextView) convertView.findViewById(R.id.text_4);
            TextView text_5 = (TextView) convertView.findViewById(R.id.text_5);
            TextView text_6 = (TextView) convertView.findViewById(R.id.text_6);
            TextView text_7 = (TextView) convertView.findViewById(R.id.text_7);
            TextView text_11 = (TextView) convertView.findViewById(R.id.text_11);

            OrderAppoinModel model = data.get(position);
            text_1.setText(model.ORDER_CODE);
            // Cleared first because rows are recycled: without it, a row whose status matches
            // neither code would keep the label of the row that used the view before.
            text_11.setText("");
            // For example, pos 1 with ORDER_STATUS "200" shows that mode's second label, while an
            // unmatched status or a pos of 2 leaves the label empty.
            if (pos == 0) {
                if ("100".equals(model.ORDER_STATUS)) {
                    text_11.setText("(已到货)");
                } else if ("200".equals(model.ORDER_STATUS)) {
                    text_11.setText("(提货指派)");
                }
            } else if (pos == 1) {
                if ("100".equals(model.ORDER_STATUS)) {
                    text_11.setText("(已到货)");
                } else if ("200".equals(model.ORDER_STATUS)) {
                    text_11.setText("(配送指派)");
                }
            }
            text_2.setText(model.SOURCE_CODE);
            text_3.setText(model.LBX_CODE);
            text_4.setText(model.RECEIVER_NAME + "(" + model.RECEIVER_MOBILE + ")");
            text_5.setText(model.RECEIVER_ADDRESS);
            text_6.setText(model.ASSIGNED_USER_NAME);
            // The row index travels in the tag, so the click handler reads the index of whatever
            // row the recycled view shows now.
            text_7.setTag(position);
            text_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // pos is read at tap time, so changing it redirects taps even before rows are
                    // redrawn.
                    if (pos == 0) {
                        Intent intent = new Intent(context, AppoinPeople1Activity.class);
                        // The whole model goes in the "data" extra, which compiles only if
                        // OrderAppoinModel is Serializable or Parcelable.
                        intent.putExtra("data", data.get(position));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AppoinPeople2Activity.class);
                        intent.putExtra("data", data.get(position));
                        context.startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Codes 10 and 20 share one icon, 30 has another, and every other code returns -1, which
     * callers must check before using it as a resource.
     */
    public int getOrderSource(int id) {
        switch (id) {
            case 10:
            case 20:
                return R.mipmap.tm;
            case 30:
                return R.mipmap.jd;
        }
        return -1;
    }

    /**
     * Codes not listed, such as 50, return the empty string.
     */
    public String getOrderType(int type) {
        String text = "";
        switch (type) {
            case 10:
                text = "三包";
                break;
            case 20:
                text = "干线";
                break;
            case 30:
                text = "配送";
                break;
            case 31:
                text = "安装";
                break;
            case 32:
                text = "维修";
                break;
            case 33:
                text = "退货";
                break;
            case 34:
                text = "摆展";
                break;
            case 35:
                text = "撤展";
                break;
            case 36:
                text = "检测";
                break;
            case 37:
                text = "治理";
                break;
            case 38:
                text = "保养";
                break;
            case 40:
                text = "支装";
                break;
            case 60:
                text = "干支到家";
                break;
            case 70:
                text = "干支到楼下";
                break;
            case 80:
                text = "调拨单";
                break;

        }


        return text;
    }
}
