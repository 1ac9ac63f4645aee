/*
 * Lists an order's products one row each: the name, followed by the model when there is one, and
 * the count prefixed by x. A null list from the caller is replaced by an empty one, so the list
 * shows no rows instead of failing.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.OrderDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The product lines of an order (older detail screens): name, model and count.
 */
public class ProductAdapter extends BaseAdapter {
    Context context;
    List<OrderDetailModel.Product> data;

    public ProductAdapter(Context context, List<OrderDetailModel.Product> data) {
        this.context = context;
        // Null becomes an empty list, so getCount and getView can use data without checking it.
        this.data = data == null ? new ArrayList<OrderDetailModel.Product>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, parent, false);
        }
        // For name Fan, model F1 and count 3, the row reads "Fan F1" and "x3". A null model leaves
        // only the name, with no trailing space.
        OrderDetailModel.Product p = data.get(position);
        ((TextView) convertView.findViewById(R.id.product_name)).setText(p.productName + (p.productModel == null ? "" : " " + p.productModel));
        ((TextView) convertView.findViewById(R.id.product_num)).setText("x" + p.productNum);
        return convertView;
    }
}
