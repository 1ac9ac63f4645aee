package com.alibaba.sdk.android.msf.plugin.impl;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.rpc.RpcService;

/**
 * The SDK services the part calls.
 */
public class MsfComponent {

	public static RpcService getRpcService() {
		return AlibabaSDK.getService(RpcService.class);
	}
}
