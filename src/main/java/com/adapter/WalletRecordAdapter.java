/*
 * Binds WalletRecordModel entries into item_activity_wallet_record rows, one per transaction,
 * caching each row's views in a ViewHolder kept as the row's tag. card_type picks the icon and how
 * cost_msg is shown, and the amount is always shown with a leading minus.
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
import com.model.WalletRecordModel;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 交易记录
 */
public class WalletRecordAdapter extends BaseAdapter {
    Context context;
    List<WalletRecordModel> data;
    /**
     * Image options with no corner radius and default_image as both loading and failure
     * placeholder.
     */
    ImageOptions op = new ImageOptions.Builder().setRadius(0).setLoadingDrawableId(R.mipmap.default_image)
            .setFailureDrawableId(R.mipmap.default_image).build();

    public WalletRecordAdapter(Context context, List<WalletRecordModel> data) {
        this.context = context;
        this.data = data;
    }

    public List<WalletRecordModel> getData() {
        return data;
    }

    public void setData(List<WalletRecordModel> data) {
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
        ViewHolder viewHolder = null;
        try {

            // A recycled view already carries its ViewHolder in its tag, set below on first
            // inflation, so findViewById runs once per row view.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_wallet_record, null);
                viewHolder = new ViewHolder();
                viewHolder.bankImg = (ImageView) convertView.findViewById(R.id.bank_img);
                viewHolder.recordContent = (TextView) convertView.findViewById(R.id.wallet_record_contnet);
                viewHolder.recordDate = (TextView) convertView.findViewById(R.id.wallet_record_date);
                viewHolder.recordAmount = (TextView) convertView.findViewById(R.id.wallet_record_amount);
                convertView.setTag(viewHolder);
            }
            WalletRecordModel model = data.get(position);
            // Types 0 and 2 show cost_msg right after the prefix, type 1 puts four asterisks
            // before it; any other type sets neither icon nor text, so a recycled row keeps what
            // it last showed.
            if (model.card_type == 0) {
                viewHolder.bankImg.setImageResource(R.mipmap.wallet_record_sys);
                viewHolder.recordContent.setText("提现-" + model.cost_msg);
            }
            if (model.card_type == 1) {
                viewHolder.bankImg.setImageResource(R.mipmap.wallet_record_bank);
                viewHolder.recordContent.setText("提现-****" + model.cost_msg);
            }
            if (model.card_type == 2) {
                viewHolder.bankImg.setImageResource(R.mipmap.wallet_record_zfb);
                viewHolder.recordContent.setText("提现-" + model.cost_msg);
            }
            viewHolder.recordDate.setText(model.created_date);
            // An amount of 25 is shown as "-25"; the sign is added here, not taken from the model.
            viewHolder.recordAmount.setText("-" + model.amount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Holds the four views found once per inflated row.
     */
    class ViewHolder {
        ImageView bankImg;
        TextView recordContent;
        TextView recordDate;
        TextView recordAmount;
    }
}
