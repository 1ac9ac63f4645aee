/*
 * Makes each identification request by building an RpcRequest with a target name from TopConstant
 * and the shared version. It puts the DTO into a single parameter as pretty-printed JSON, calls
 * the RPC service held by MsfComponent, and copies the reply's success, errorCode, errorMessage
 * and object fields into a ResultSdk. The three methods differ only in the target and the
 * parameter key. A null reply or any exception gives RUNERROR with the generic message, and
 * setSuccess is not called in that case.
 */
package com.alibaba.sdk.android.msf.net.top;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;
import com.alibaba.sdk.android.msf.net.IIdentify;
import com.alibaba.sdk.android.msf.plugin.impl.MsfComponent;
import com.alibaba.sdk.android.rpc.model.RpcRequest;

import java.util.HashMap;
import java.util.Map;

public class IdentifyTopImp implements IIdentify {
	
	/**
	 * Log tag, the simple class name.
	 */
	private String TAG = IdentifyTopImp.class.getSimpleName();
	
	@Override
	public ResultSdk<String> identify(MsfIdentifyDTO midto) {
		ResultSdk<String> r = new ResultSdk<String>();
		RpcRequest rpcRequest = new RpcRequest();
		rpcRequest.target = TopConstant.IDENTIFY_METHOD;
		rpcRequest.version = TopConstant.VESION;
		Map<String, Object> rpcParams = new HashMap<String, Object>();
		// The DTO goes over as a JSON text, formatted because of the second argument, rather than
		// as an object.
		rpcParams.put("msfIdentifyDTO", JSON.toJSONString(midto,true));
		rpcRequest.params = rpcParams;
		
		try {
			// Blocks until the RPC service returns, so callers should not call this on a thread
			// that must stay responsive.
			String rst = MsfComponent.getRpcService().invoke(rpcRequest);
			Log.w(TAG, rst);
			if (rst == null) {
				r.setErrorCode(TopConstant.RUNERROR);
				r.setErrorMessage(TopConstant.ERRORMSG);
			} else {
				JSONObject json = JSON.parseObject(rst);
				// fastjson getters return null for keys missing from the reply, and those nulls go
				// straight into the result.
				Boolean success = json.getBoolean("success");
				Integer errorCode = json.getInteger("errorCode");
				String msg = json.getString("errorMessage");
				// Read as a string, so a nested JSON value arrives as its JSON text and callers
				// parse it themselves.
				String object = json.getString("object");

				r.setSuccess(success);
				r.setErrorCode(errorCode);
				r.setErrorMessage(msg);
				r.setObject(object);
			}
		} catch (Exception re) {
			Log.e(TAG, "核销接口异常", re);
			r.setErrorCode(TopConstant.RUNERROR);
			r.setErrorMessage(TopConstant.ERRORMSG);
		}

		return r;
	}

	@Override
	public ResultSdk<String> iscertified(MsfUserDTO msfUserDTO) {
		ResultSdk<String> r = new ResultSdk<String>();
		RpcRequest rpcRequest = new RpcRequest();
		rpcRequest.target = TopConstant.ISCERTIFIEDBYTOP_METHOD;
		rpcRequest.version = TopConstant.VESION;
		Map<String, Object> rpcParams = new HashMap<String, Object>();
		// The same parameter key is used by bindTaobaoCertified; only the RPC target differs.
		rpcParams.put("msfUserDTO", JSON.toJSONString(msfUserDTO,true));
		rpcRequest.params = rpcParams;
		
		try {
			String rst = MsfComponent.getRpcService().invoke(rpcRequest);
			Log.w(TAG, rst);
			if (rst == null) {
				r.setErrorCode(TopConstant.RUNERROR);
				r.setErrorMessage(TopConstant.ERRORMSG);
			} else {
				JSONObject json = JSON.parseObject(rst);
				Boolean success = json.getBoolean("success");
				Integer errorCode = json.getInteger("errorCode");
				String msg = json.getString("errorMessage");
				String object = json.getString("object");

				r.setSuccess(success);
				r.setErrorCode(errorCode);
				r.setErrorMessage(msg);
				r.setObject(object);
			}
		} catch (Exception re) {
			Log.e(TAG, "接口异常", re);
			r.setErrorCode(TopConstant.RUNERROR);
			r.setErrorMessage(TopConstant.ERRORMSG);
		}

		return r;
	}

	@Override
	public ResultSdk<String> bindTaobaoCertified(MsfUserDTO msfUserDTO) {
		ResultSdk<String> r = new ResultSdk<String>();
		RpcRequest rpcRequest = new RpcRequest();
		// Differs from iscertified only in this target name.
		rpcRequest.target = TopConstant.BINDTAOBAOCERTIFIED_METHOD;
		rpcRequest.version = TopConstant.VESION;
		Map<String, Object> rpcParams = new HashMap<String, Object>();
		rpcParams.put("msfUserDTO", JSON.toJSONString(msfUserDTO,true));
		rpcRequest.params = rpcParams;

		try {
			String rst = MsfComponent.getRpcService().invoke(rpcRequest);
			Log.w(TAG, rst);
			if (rst == null) {
				r.setErrorCode(TopConstant.RUNERROR);
				r.setErrorMessage(TopConstant.ERRORMSG);
			} else {
				JSONObject json = JSON.parseObject(rst);
				Boolean success = json.getBoolean("success");
				Integer errorCode = json.getInteger("errorCode");
				String msg = json.getString("errorMessage");
				String object = json.getString("object");

				r.setSuccess(success);
				r.setErrorCode(errorCode);
				r.setErrorMessage(msg);
				r.setObject(object);
			}
		} catch (Exception re) {
			Log.e(TAG, "接口异常", re);
			r.setErrorCode(TopConstant.RUNERROR);
			r.setErrorMessage(TopConstant.ERRORMSG);
		}

		return r;
	}
}
