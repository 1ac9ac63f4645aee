/*
 * Lists OrderModel2 orders, showing a source icon, the receiver's name and phone, an order-type
 * label, the pickup and visit addresses and an optional offer price. orderSource and orderType are
 * strings that are parsed through BigDecimal and truncated to int before lookup in getOrderSource
 * and getOrderType. As a result "30" and "30.0" pick the same entry, and a non-numeric value
 * throws and is caught. pos can be set and read, but getView does not use it.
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
import com.model.OrderModel2;

import java.math.BigDecimal;
import java.util.List;

public class Order2Adapter extends BaseAdapter{

	Context context;
	List<OrderModel2> data;

	public Order2Adapter(Context context, List<OrderModel2> data) {
		this.context = context;
		this.data = data;
	}

	int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public List<OrderModel2> getData() {
		return data;
	}

	public void setData(List<OrderModel2> data) {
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
		try {
			// A fresh row is inflated every time; the recycled view is only returned if inflation fails
			view = LayoutInflater.from(context).inflate(R.layout.item_order2, null);
			TextView text_1 = (TextView) view.findViewById(R.id.text_1);//order
			TextView text_2 = (TextView) view.findViewById(R.id.text_2);
			TextView text_3 = (TextView) view.findViewById(R.id.text_3);//receiverName
			TextView text_4 = (TextView) view.findViewById(R.id.text_4);//type
			TextView text_5 = (TextView) view.findViewById(R.id.text_5);//delivery
			TextView text_6 = (TextView) view.findViewById(R.id.text_6);//address
			TextView text_price = (TextView) view.findViewById(R.id.text_price);
			ImageView image = (ImageView) view.findViewById(R.id.image);

			OrderModel2 model = data.get(position);

			text_1.setText(model.sourceCode);

			// intValue drops any fraction, so "31.9" becomes 31.
			int type = new BigDecimal(model.orderSource).intValue();

			int res = getOrderSource(type);
			// -1 is the no-icon result, and the image is then left empty.
			if (res == -1) {
				image.setImageBitmap(null);
			} else {
				image.setImageResource(res);
			}
			text_3.setText(model.receiverName + "(" + model.receiverMobile + ")");
			text_4.setText(getOrderType(new BigDecimal(model.orderType).intValue()));
			text_5.setText("提货:" + model.deliveryAddress);
			text_6.setText("上门:" + model.receiverAddress);

			// An offer of exactly 0 hides the price. Because each row is newly inflated, the
			// hidden state never carries over to another order.
			if(model.REALITY_OFFER != 0){
				text_price.setText("报价：" + model.REALITY_OFFER + "元");
			}else{
				text_price.setVisibility(View.GONE);
			}

		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

	/**
	 * 10 and 20 share one icon, 30 has another, and any other code gives -1.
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
	 * Maps an order type code to its label. An unknown code gives an empty string, which leaves
	 * the type text blank.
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
