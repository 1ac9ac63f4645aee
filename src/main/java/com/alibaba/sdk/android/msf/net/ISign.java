/*
 * Implemented by SignTopImp, which reports failures inside the returned ResultSdk rather than by
 * throwing.
 */
package com.alibaba.sdk.android.msf.net;

import com.alibaba.sdk.android.msf.dto.IdentifyCodeReqDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;

/**
 * 请求给消费者发送校验码
 */
public interface ISign {
	public ResultSdk<String> sign(IdentifyCodeReqDTO codeReq);
}
