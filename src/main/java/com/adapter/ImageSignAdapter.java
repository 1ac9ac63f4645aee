/*
 * Feeds SIgnActivity's photo grid from a list of ImageModel entries. Each tile is either the add
 * tile (icon on the line colour) or a 120x120 bitmap read from the entry's path on white. Taps and
 * long presses go back to the activity: the add tile opens its photo dialog, a photo opens
 * BigImageActivity with the path, and a long press on a photo asks the activity to delete it.
 */
package com.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdarix.gms.BigImageActivity;
import com.galdarix.gms.SIgnActivity;
import com.galdarix.gms.R;
import com.model.ImageModel;
import com.util.HaierUtils;

import java.util.List;

/**
 * Same image grid as ImageAdapter and ImageNoSignAdapter, owned by SIgnActivity. Entries flagged
 * isaddImg form the tile that opens the photo dialog.
 */
public class ImageSignAdapter extends BaseAdapter {

	SIgnActivity context;
	List<ImageModel> data;

	public ImageSignAdapter(SIgnActivity context, List<ImageModel> data) {
		this.context = context;
		this.data = data;
	}

	public List<ImageModel> getData() {
		return data;
	}

	/**
	 * Only the list reference is swapped; the grid redraws once notifyDataSetChanged is called.
	 */
	public void setData(List<ImageModel> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Entries are reached through getData instead, as this always returns null.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// Both branches set scale type and background because a recycled view may still carry
			// the other kind of tile's settings.
			if (data.get(position).isaddImg) {
				imageView.setImageResource(R.mipmap.add_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setBackgroundColor(context.getResources().getColor(R.color.app_line));
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView.setImageBitmap(HaierUtils.getBitmap(data.get(position).path, 120, 120));

				imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}

			// The position is stored as the tag on each bind, so the listeners read the index at
			// click time and recycled views point at their new entry.
			imageView.setTag(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						int index = (int) v.getTag();
						ImageModel im = data.get(index);
						if (im.isaddImg) {
							context.showPhotoDialog(index);
						} else {
							Intent intent = new Intent(context, BigImageActivity.class);
							intent.putExtra("path", im.path);
							context.startActivity(intent);
						}
					} catch (Exception ef) {
						ef.printStackTrace();
					}
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					try {
						int index = (int) v.getTag();
						ImageModel im = data.get(index);
						if (!im.isaddImg) {
							context.showDeleteDialog(index);
						}
					} catch (Exception ef) {
						ef.printStackTrace();
					}
					// Returning true consumes the long press, so a click is not also fired on
					// release.
					return true;
				}
			});
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

}
