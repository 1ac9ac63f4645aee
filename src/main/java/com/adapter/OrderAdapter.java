/*
 * Lists OrderModel orders for one of several states chosen by pos, which callers set with setPos.
 * Each row shows the source icon, receiver name and phone, type label, pickup and visit addresses,
 * and a status text in text_2 that depends on pos. Rows are reused when the ListView passes one
 * back, so each field is overwritten on bind. orderSource and orderType are parsed through
 * BigDecimal and truncated to int before lookup, and a non-numeric value throws and is caught.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.OrderModel;
import com.util.DateUtils;
import com.util.HaierUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	Context context;
	List<OrderModel> data;

	public OrderAdapter(Context context, List<OrderModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Shared by every row, so after setPos the adapter must be notified for visible rows to switch
	 * their status text.
	 */
	int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public List<OrderModel> getData() {
		return data;
	}

	public void setData(List<OrderModel> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Any failure while binding is printed, and the row is returned as far as it was filled.
		try {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			}
			TextView text_1 = (TextView) view.findViewById(R.id.text_1);//order
			TextView text_2 = (TextView) view.findViewById(R.id.text_2);
			TextView text_3 = (TextView) view.findViewById(R.id.text_3);//receiverName
			TextView text_4 = (TextView) view.findViewById(R.id.text_4);//type
			TextView text_5 = (TextView) view.findViewById(R.id.text_5);//delivery
			TextView text_6 = (TextView) view.findViewById(R.id.text_6);//address
			TextView text_alert = (TextView) view.findViewById(R.id.text_alert);
			ImageView image = (ImageView) view.findViewById(R.id.image);

			OrderModel model = data.get(position);
			text_1.setText(model.sourceCode);

			// pos 0 shows the arrival time from createTime, or nothing without one. 1 shows the
			// booked visit time or the not-booked label. 2 and 3 show the visit time when booked,
			// otherwise a pending label. 4 and 5 show fixed labels. Any other pos sets no text_2 text.
			if (pos == 0) {
				// Cleared first because a recycled row may still show another order's time when
				// createTime is empty.
				text_2.setText("");
				if (!HaierUtils.isEmpty(model.createTime)) {
					// The stored "yyyy-MM-dd HH:mm:ss" time is shown without its year and seconds.
					text_2.setText("(到货:" + DateUtils.dateForSimpleDateFormat(model.createTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm") + ")");
				}

			} else if (pos == 1) {
				if (!HaierUtils.isEmpty(model.bookingDoorTime)) {
					text_2.setText("(上门:" + DateUtils.dateForSimpleDateFormat(model.bookingDoorTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm") + ")");
				} else {
					text_2.setText("(未预约)");
				}
			} else if (pos == 2) {
				// The pending label is set first and is replaced only when a booked visit time
				// exists.
				text_2.setText("(待配送)");
				if (!HaierUtils.isEmpty(model.bookingDoorTime)) {
					text_2.setText("(上门:" + DateUtils.dateForSimpleDateFormat(model.bookingDoorTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm") + ")");
				}
			} else if (pos == 3) {
				text_2.setText("(待签收)");
				if (!HaierUtils.isEmpty(model.bookingDoorTime)) {
					text_2.setText("(上门:" + DateUtils.dateForSimpleDateFormat(model.bookingDoorTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm") + ")");
				}
			} else if (pos == 4) {
				text_2.setText("(问题件)");
			} else if (pos == 5) {
				text_2.setText("(已完成)");
			}

			// intValue truncates, so "10.5" gives source 10.
			int type = new BigDecimal(model.orderSource).intValue();

			int res = getOrderSource(type);
			// Clearing the bitmap matters here because rows are recycled, and a previous order's
			// icon would otherwise remain.
			if (res == -1) {
				image.setImageBitmap(null);
			} else {
				image.setImageResource(res);
			}
			text_3.setText(model.receiverName + "(" + model.receiverMobile + ")");
			text_4.setText(getOrderType(new BigDecimal(model.orderType).intValue()));
			text_5.setText("提货:" + model.deliveryAddress);
			text_6.setText("上门:" + model.receiverAddress);
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

	/**
	 * 10 and 20 share one icon, 30 has another, and any other code gives -1 for no icon.
	 */
	public int getOrderSource(int id) {
		int res = -1;
		switch (id) {
			case 10:
			case 20:
				res = R.mipmap.tm;
				break;
			case 30:
				res = R.mipmap.jd;
				break;
			default:
				res = -1;
				break;
		}
		return res;
	}

	/**
	 * An unknown type code gives an empty label, so text_4 is blanked rather than left with a
	 * recycled row's type.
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
			default:
				text = "";
				break;
		}
		return text;
	}
}
