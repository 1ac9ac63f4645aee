/*
 * Holds a list of photo URIs in which null marks the add cell, and shows each entry as a square
 * cell. addItem and removeItem change the list without notifying, so the caller refreshes the
 * grid. The results of REQUEST_ADD and REQUEST_SHOW carry the uri and imgIndex these methods take.
 * getItems returns the photos without the add cells. Each photo is decoded, down-sampled, from the
 * content resolver every time its cell is bound.
 */
package com.alibaba.sdk.android.msf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.msf.activity.PhotoActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid. A null item is the "add photo" cell: tapping it starts PhotoActivity to pick a
 * photo (request 2001, answered with extra "uri"); tapping a photo shows it in PhotoActivity,
 * which may delete it (request 2002, answered with its position as extra "imgIndex"). When not
 * editable, photos are only shown.
 */
public class GridViewAdapter extends BaseAdapter {

	public static final int REQUEST_ADD = 2001;
	public static final int REQUEST_SHOW = 2002;

	private final Activity activity;
	private final boolean editable;
	private final List<Uri> items = new ArrayList<Uri>();
	/**
	 * Cell side in pixels, 90 dp times the display density (270 px at density 3). It is also the
	 * target size when decoding.
	 */
	private final int side;

	public GridViewAdapter(Activity activity, boolean editable) {
		this.activity = activity;
		this.editable = editable;
		this.side = (int) (90 * activity.getResources().getDisplayMetrics().density);
	}

	public void addItem(Uri uri) {
		items.add(uri);
	}

	/**
	 * position indexes items including any add cell, matching the imgIndex that PhotoActivity was
	 * given.
	 */
	public void removeItem(int position) {
		items.remove(position);
	}

	/** The photos, without the "add photo" cell. */
	public List<Uri> getItems() {
		List<Uri> photos = new ArrayList<Uri>();
		for (Uri uri : items) {
			if (uri != null) {
				photos.add(uri);
			}
		}
		return photos;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep recycled TextViews and ImageViews apart, so the convertView casts in
		// getView match the kind of cell.
		return items.get(position) == null ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Uri uri = items.get(position);
		View view;
		if (uri == null) {
			TextView add = convertView != null ? (TextView) convertView : new TextView(activity);
			add.setText("添加照片");
			add.setGravity(Gravity.CENTER);
			add.setBackgroundColor(Color.parseColor("#DDDDDD"));
			// A disabled view delivers no clicks, so when the grid is not editable the add cell
			// cannot open the picker.
			add.setEnabled(editable);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(new Intent(activity, PhotoActivity.class), REQUEST_ADD);
				}
			});
			view = add;
		} else {
			ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(thumbnail(uri));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PhotoActivity.class);
					intent.putExtra("uri", uri);
					// Fixed when the cell is bound; PhotoActivity returns it as imgIndex for
					// removeItem.
					intent.putExtra("imgIndex", position);
					intent.putExtra("editable", editable);
					activity.startActivityForResult(intent, REQUEST_SHOW);
				}
			});
			view = image;
		}
		// A grid's children need AbsListView.LayoutParams; every cell is side by side pixels.
		view.setLayoutParams(new AbsListView.LayoutParams(side, side));
		return view;
	}

	/** The photo scaled down to about the cell's size, or null when it can't be read. */
	private Bitmap thumbnail(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size and decodes no pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// inSampleSize doubles while the shorter side divided by the next size would still be
			// at least side. With side 270 and a 3000x2000 photo: 2000/2 = 1000 and 2000/4 = 500
			// both pass, 2000/8 = 250 fails, so it stops at 4 and decodes 750x500. An unreadable
			// size leaves inSampleSize at 1.
			while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= side) {
				opts.inSampleSize *= 2;
			}
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("GridViewAdapter", "photo not read: " + uri, e);
			// A null bitmap leaves this one cell empty instead of failing the grid.
			return null;
		}
	}
}
