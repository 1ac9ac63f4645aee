package com.alibaba.sdk.android.msf.net;

import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;

/**
 * 识别，获取校验码 
 */
public interface IIdentify {
	/**
	 * 用于骑士认证
	 * @param midto
	 */
	public ResultSdk<String> identify(MsfIdentifyDTO midto);
	
	/**
	 * 获取骑士是否认证
	 * @param msfUserDTO
	 */
	public ResultSdk<String> iscertified(MsfUserDTO msfUserDTO);


	/**
	 * 通过绑定淘宝账号的方式获取骑士是否认证
	 * @param msfUserDTO
	 */
	public ResultSdk<String> bindTaobaoCertified(MsfUserDTO msfUserDTO);
	
}
