/*
 * Shows cash withdrawal orders as simple rows that reuse the item_city layout. Each row joins the
 * order code and amount into one line of text, and shows the mark image only for orders whose
 * isMark flag is set. The mark is set to visible or gone on every bind, so a recycled row never
 * keeps another order's mark.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.CashOrderModel;

import java.util.List;

public class CashOrderAdapter extends BaseAdapter {

	Context context;
	List<CashOrderModel> data;

	public CashOrderAdapter(Context context, List<CashOrderModel> data) {
		this.context = context;
		this.data = data;
	}

	public List<CashOrderModel> getData() {
		return data;
	}

	public void setData(List<CashOrderModel> data) {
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
	public View getView(final int pos, View view, ViewGroup parent) {
		// A failure while binding is printed, and the row is returned as far as it was filled.
		try {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_city, null);
			}
			TextView textView = (TextView) view.findViewById(R.id.city_text);
			textView.setText(data.get(pos).orderCode + "   提现金额:" + data.get(pos).amout + "元");

			if (data.get(pos).isMark) {
				view.findViewById(R.id.signimg).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.signimg).setVisibility(View.GONE);
			}
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

}
