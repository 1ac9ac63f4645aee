/*
 * Shows a grid of images for THActivity, where an entry flagged isaddImg is an "add" tile and
 * every other entry shows a local picture decoded at 120 by 120 through HaierUtils.getBitmap.
 * Tapping the add tile asks the activity for its photo dialog. Tapping a picture opens
 * BigImageActivity with that picture's path, and a long press on a picture asks the activity for
 * its delete dialog. Both listeners read the row index from the view tag, so they act on whatever
 * entry the view shows when it is tapped.
 */
package com.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdarix.gms.BigImageActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.THActivity;
import com.model.ImageModel;
import com.util.HaierUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	THActivity context;
	List<ImageModel> data;

	public ImageAdapter(THActivity context, List<ImageModel> data) {
		this.context = context;
		this.data = data;
	}

	public List<ImageModel> getData() {
		return data;
	}

	public void setData(List<ImageModel> data) {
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
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// Scale type and background are set in both branches because a recycled view may have
			// been the other kind of tile.
			if (data.get(position).isaddImg) {
				imageView.setImageResource(R.mipmap.add_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setBackgroundColor(context.getResources().getColor(R.color.app_line));
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(HaierUtils.getBitmap(data.get(position).path, 120, 120));
				imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}

			// The index comes from the tag rather than the captured position, so a recycled view
			// only needs its tag updated to point at its new entry.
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
					// Returning true consumes the long press, so the plain click does not also
					// fire afterwards.
					return true;
				}
			});
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

}
