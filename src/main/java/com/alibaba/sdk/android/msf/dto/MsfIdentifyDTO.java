/*
 * Carries one order verification to the gateway as a plain bean. Its one piece of logic,
 * pullLocalimgs, turns picked photo Uris into the base64 JPEG strings kept in identifyImgs. Photos
 * are read through the context stored by MasterApplication.onCreate, so they can only be read
 * after that has run.
 */
package com.alibaba.sdk.android.msf.dto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.msf.application.MasterApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One verification of an order, sent as JSON: by the customer's code (identifyCode), or by the
 * location and the photos (identifyImgs, JPEG in base64) when there is no code.
 */
public class MsfIdentifyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "MsfIdentifyDTO";
	/** Longest side of a sent photo, in pixels. */
	private static final int MAX_SIDE = 1024;

	private String orderIds;
	private String outId;
	private String tpId;
	private String serviceType;
	private String ttid;
	private String deviceId;
	private String identifySource;
	private String identifyCode;
	/**
	 * Both stay 0.0 when the verification is by code and no location was set.
	 */
	private double identifyLatitude;
	private double identifyLongitude;
	private Long identifyUserMobile;
	/**
	 * Never null. It starts empty, and pullLocalimgs swaps in a new list, so photos from an
	 * earlier call are dropped.
	 */
	private List<String> identifyImgs = new ArrayList<String>();

	/**
	 * Reads each photo, scales it down to MAX_SIDE and keeps it as base64 JPEG. A photo that can't be
	 * read is left out.
	 */
	public void pullLocalimgs(List<Uri> uris) {
		Context context = MasterApplication.getContext();
		identifyImgs = new ArrayList<String>();
		for (Uri uri : uris) {
			try {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// The first pass reads only the size and decodes no pixels. It spends the stream,
				// so the stream is opened again below.
				bounds.inJustDecodeBounds = true;
				InputStream in = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, bounds);
				in.close();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				// Doubles the sample size until the longest side fits. A 4000x3000 photo gives
				// 4000 > 1024 at 1, 2000 at 2 and 1000 at 4, so it is decoded at about 1000x750.
				while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
					opts.inSampleSize *= 2;
				}
				in = context.getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				// A stream that can't be decoded gives null, and that photo is skipped. When the
				// size pass fails, outWidth and outHeight are -1, so the sample stays 1.
				if (bitmap == null) {
					continue;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Re-encodes at JPEG quality 80, whatever the source format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				// NO_WRAP keeps the base64 on one line, with no newlines inside the JSON string.
				identifyImgs.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				// Any failure, such as a missing file, drops only this photo, and the loop goes on
				// with the next.
				Log.e(TAG, "photo not read: " + uri, e);
			}
		}
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public String getOutId() {
		return outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public String getTpId() {
		return tpId;
	}

	public void setTpId(String tpId) {
		this.tpId = tpId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getIdentifySource() {
		return identifySource;
	}

	public void setIdentifySource(String identifySource) {
		this.identifySource = identifySource;
	}

	public String getIdentifyCode() {
		return identifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
	}

	public double getIdentifyLatitude() {
		return identifyLatitude;
	}

	public void setIdentifyLatitude(double identifyLatitude) {
		this.identifyLatitude = identifyLatitude;
	}

	public double getIdentifyLongitude() {
		return identifyLongitude;
	}

	public void setIdentifyLongitude(double identifyLongitude) {
		this.identifyLongitude = identifyLongitude;
	}

	public Long getIdentifyUserMobile() {
		return identifyUserMobile;
	}

	public void setIdentifyUserMobile(Long identifyUserMobile) {
		this.identifyUserMobile = identifyUserMobile;
	}

	public List<String> getIdentifyImgs() {
		return identifyImgs;
	}
}
