/*
 * Lists bank cards in a ListView, one row per BankModel in the list held by the adapter. getView
 * reuses or inflates the row, then fills the bank logo through the xUtils image loader, the bank
 * name, a masked card number and a per-card background colour. setData only swaps the list
 * reference, and getCount reads the list size on each call, so the adapter must be notified after
 * a swap and a null list fails in getCount.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.BankModel;

import java.util.List;

import org.xutils.x;

public class BankCardAdapter2 extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    List<BankModel> data;

    public BankCardAdapter2(Context context, List<BankModel> data) {
        this.context = context;
        this.data = data;
    }

    public List<BankModel> getData() {
        return data;
    }

    public void setData(List<BankModel> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // Ids are just the row positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any exception while binding, such as an out-of-range position or a null field, is
        // printed and the partly filled view is still returned.
        try {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_activity_bank_card2, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.bak_card_image);
            // bankImage is handed as it is to the xUtils image loader for this row's ImageView.
            x.image().bind(imageView, data.get(position).bankImage);
            TextView textView = (TextView) view.findViewById(R.id.bank_card_name);
            TextView textCard = (TextView) view.findViewById(R.id.bank_card_text);
            textView.setText(data.get(position).bankName);
            // The last four characters of bankCard, or all of a shorter one. For example,
            // "1234567812345678" is shown as "****  ****  ****  5678".
            textCard.setText("****  ****  ****  " + data.get(position).bankCard.substring(Math.max(0, data.get(position).bankCard.length() - 4)));
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known colour name. Any other
            // string throws and leaves the row's own background, not a recycled row's colour.
            view.findViewById(R.id.bg_id).setBackgroundResource(R.color.app_style_color);
            view.findViewById(R.id.bg_id).setBackgroundColor(Color.parseColor(data.get(position).bankColor));
        } catch (Exception ef) {
            ef.printStackTrace();
        }
        return view;
    }

}
