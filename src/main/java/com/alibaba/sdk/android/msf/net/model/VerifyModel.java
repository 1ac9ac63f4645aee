/*
 * Single access point that forwards signing, picture upload and identification calls to RPC-backed
 * implementations. It creates the three delegates once, when the first instance is built, and then
 * passes every call on unchanged.
 */
package com.alibaba.sdk.android.msf.net.model;

import com.alibaba.sdk.android.msf.dto.IdentifyCodeReqDTO;
import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;
import com.alibaba.sdk.android.msf.net.IIdentify;
import com.alibaba.sdk.android.msf.net.ISign;
import com.alibaba.sdk.android.msf.net.IUploadPicture;
import com.alibaba.sdk.android.msf.net.top.IdentifyTopImp;
import com.alibaba.sdk.android.msf.net.top.SignTopImp;
import com.alibaba.sdk.android.msf.net.top.UploadPicTureTopImp;

public class VerifyModel implements ISign,IUploadPicture,IIdentify {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static VerifyModel instance;
	
	private ISign isign;
	
	private IUploadPicture iuploadpic;
	
	private IIdentify iidentify;
	
	/**
	 * 接口请求初始化
	 */
	private VerifyModel(){
		// Runs before any forwarding method, so the three delegates are non-null when a call
		// arrives.
		initTop();
	}
	
	public static VerifyModel getInstance() {
        if(instance == null) {
        	instance = new VerifyModel();
        }
        return instance;
    }
	
	/**
	 * Each delegate is created only while its field is null, so calling this again keeps the
	 * existing instances instead of replacing them.
	 */
	public void initTop(){
		if(isign == null){
			isign = new SignTopImp();
		}
		if(iuploadpic == null){
			iuploadpic = new UploadPicTureTopImp();
		}
		if(iidentify == null){
			iidentify = new IdentifyTopImp();
		}
	}
	@Override
	public ResultSdk<String> sign(IdentifyCodeReqDTO codeReq) {
		return isign.sign(codeReq);
	}
	@Override
	public ResultSdk<String> uploadPic(String img) {
		return iuploadpic.uploadPic(img);
	}
	@Override
	public ResultSdk<String> identify(MsfIdentifyDTO midto) {
		return iidentify.identify(midto);
	}
	@Override
	public ResultSdk<String> iscertified(MsfUserDTO msfUserDTO) {
		return iidentify.iscertified(msfUserDTO);
	}
	@Override
	public ResultSdk<String> bindTaobaoCertified(MsfUserDTO msfUserDTO) {
		return iidentify.bindTaobaoCertified(msfUserDTO);
	}
}
