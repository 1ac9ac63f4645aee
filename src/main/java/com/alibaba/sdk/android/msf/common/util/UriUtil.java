/*
 * Parses a colour string and tells whether a network is connected.
 */
package com.alibaba.sdk.android.msf.common.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Colours from "#RRGGBB" and the network check.
 */
public class UriUtil {

	public static int getColor(String color) {
		// Throws IllegalArgumentException for text that Color can't parse.
		return Color.parseColor(color);
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service and no active network both give false.
		return info != null && info.isConnected();
	}
}
