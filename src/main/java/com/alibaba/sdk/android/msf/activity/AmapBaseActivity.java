package com.alibaba.sdk.android.msf.activity;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Base for screens that need the worker's location: from onCreate it asks for one fix and keeps
 * it in PrivateGlobal (getAlocation). It sets no content, so subclasses may still request window
 * features.
 */
public class AmapBaseActivity extends BaseActivity {

	private AMapLocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			locationClient = new AMapLocationClient(this);
			locationClient.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation location) {
					PrivateGlobal.setAlocation(location);
				}
			});
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			option.setMockEnable(false);
			locationClient.setLocationOption(option);
			locationClient.startLocation();
		} catch (Exception e) {
			Log.e("AmapBaseActivity", "location not started", e);
		}
	}
}
