/*
 * Binds each CityModel to a row showing its area_name, with the check image shown only when isMark
 * is set.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.CityModel;

import java.util.List;

/**
 * Rows of regions (CityModel) with a check mark on the marked ones: CityActivity's province, city
 * and area lists and ServieAreaActivity's grid of chosen areas.
 */
public class ServiceAreaAdapter extends BaseAdapter {
	Context context;
	List<CityModel> data;

	public List<CityModel> getData() {
		return data;
	}

	public void setData(List<CityModel> data) {
		this.data = data;
	}

	public ServiceAreaAdapter(Context context, List<CityModel> data) {
		this.context = context;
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
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.item_city, null);

			}
			TextView name = (TextView) convertView
					.findViewById(R.id.city_text);
			name.setText(data.get(position).area_name);

			Log.e("ismark",data.get(position).isMark+"");
				// Both branches set visibility because a recycled row keeps the previous row's
				// check state.
				if (data.get(position).isMark) {
					convertView.findViewById(R.id.signimg).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.signimg).setVisibility(View.GONE);
				}
		} catch (Exception e) {
			// A failure while binding is printed and the row is returned as far as it was bound.
			e.printStackTrace();
		}
		return convertView;
	}
}
