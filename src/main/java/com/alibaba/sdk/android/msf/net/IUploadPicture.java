/*
 * Implemented by UploadPicTureTopImp, which reports failures inside the ResultSdk.
 */
package com.alibaba.sdk.android.msf.net;

import com.alibaba.sdk.android.msf.dto.ResultSdk;

/**
 * 上传图片（base64），返回图片地址
 */
public interface IUploadPicture {
	public ResultSdk<String> uploadPic(String img);
}
