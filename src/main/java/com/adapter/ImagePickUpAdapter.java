package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.gms.BigImageActivity;
import com.galdarix.gms.OperatePickUpActivity;
import com.galdarix.gms.R;
import com.model.ImageModel;
import com.util.HaierUtils;

import java.util.List;

/**
 * Photo grid of the pick-up screen (the older twin of ImageAdapter). The isaddImg tile adds a
 * photo, a photo whose upload failed offers to send it again or delete it, a tap on a photo shows
 * it large and a long press deletes it. The screen's dialogs are reached through the three
 * methods at the end, which the problem and sign screens' grids override.
 */
public class ImagePickUpAdapter extends BaseAdapter {

	Activity context;
	List<ImageModel> data;

	public ImagePickUpAdapter(Activity context, List<ImageModel> data) {
		this.context = context;
		this.data = data;
	}

	public List<ImageModel> getData() {
		return data;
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
				view = LayoutInflater.from(context).inflate(R.layout.item_operate_image, null);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			TextView stateText = (TextView) view.findViewById(R.id.image_state);
			ImageModel im = data.get(position);
			if (im.isaddImg) {
				imageView.setImageResource(R.drawable.operate_add_image);
				stateText.setText("");
			} else {
				imageView.setImageBitmap(HaierUtils.getBitmap(im.path, 120, 120));
				stateText.setText(im.isFaild ? "上传失败" : (im.pathUrl == null ? "上传中" : ""));
			}
			imageView.setTag(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						int index = (int) v.getTag();
						ImageModel im = data.get(index);
						if (im.isaddImg) {
							showPhotoDialog(index);
						} else if (im.isFaild) {
							showDeleteSendDialog(index);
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
						if (!data.get(index).isaddImg) {
							showDeleteDialog(index);
						}
					} catch (Exception ef) {
						ef.printStackTrace();
					}
					return true;
				}
			});
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return view;
	}

	protected void showPhotoDialog(int index) {
		((OperatePickUpActivity) context).showPhotoDialog(index);
	}

	protected void showDeleteDialog(int index) {
		((OperatePickUpActivity) context).showDeleteDialog(index);
	}

	protected void showDeleteSendDialog(int index) {
		((OperatePickUpActivity) context).showDeleteSendDialog(index);
	}
}
