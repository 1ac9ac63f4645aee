/*
 * Signs the worker into the verification part in two steps: a code is sent to an 11-character
 * mobile, then the worker logs in with that code. Both buttons go through call, which sends mobile
 * and code to a gateway method on a background thread. It posts the parsed JSON answer to
 * mHandler, with the step as the message's what. The handler treats a missing answer, or one
 * without success true, as an error. After sending it only toasts; after login it saves the
 * answer's object as the user and leaves.
 */
package com.alibaba.sdk.android.msf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.msf.common.db.PreHandler;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.alibaba.sdk.android.msf.net.top.TopConstant;
import com.alibaba.sdk.android.msf.plugin.impl.MsfComponent;
import com.alibaba.sdk.android.rpc.model.RpcRequest;
import com.alibaba.sdk.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The verification part's own sign-in (asked for again when the gateway answers 311): the worker's
 * mobile and the code the gateway sends to it (SENDLOGINCODE_METHOD, LOGIN_METHOD). The signed-in
 * worker (the answer's object) is saved through PreHandler.
 */
public class LoginActivity extends BaseActivity {
	private final static String TAG = "msf.LoginActivity";
	/**
	 * Message codes that tell mHandler which step an answer belongs to.
	 */
	private static final int SENT = 1;
	private static final int LOGGED_IN = 2;

	private EditText phoneEdit;
	private EditText codeEdit;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getRLayout("msf_activity_login"));
		initProgressDialog();
		findViewById(ResourceUtils.getRId("msf_button_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((TextView) findViewById(ResourceUtils.getRId("msf_top_title"))).setText(ResourceUtils.getString("msf_login_title"));
		phoneEdit = (EditText) findViewById(ResourceUtils.getRId("msf_edit_phone"));
		codeEdit = (EditText) findViewById(ResourceUtils.getRId("msf_edit_code"));
		findViewById(ResourceUtils.getRId("msf_button_sendcode")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked, so any 11 characters pass.
				if (phoneEdit.getText().toString().trim().length() != 11) {
					Toast.makeText(LoginActivity.this, "请输入正确的手机号。", Toast.LENGTH_SHORT).show();
					return;
				}
				call(SENT, TopConstant.SENDLOGINCODE_METHOD);
			}
		});
		findViewById(ResourceUtils.getRId("msf_button_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
					Toast.makeText(LoginActivity.this, "请输入验证码。", Toast.LENGTH_SHORT).show();
					return;
				}
				call(LOGGED_IN, TopConstant.LOGIN_METHOD);
			}
		});
		// Built before onCreate returns, and taps are only handled after that, so call always
		// finds the handler set.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgressBar();
				JSONObject json = (JSONObject) msg.obj;
				// Boolean.TRUE.equals treats a missing or null success field as failure. A network
				// or parse error arrives here as a null json and shows the fixed error text
				// instead.
				if (json == null || !Boolean.TRUE.equals(json.getBoolean("success"))) {
					creatWarnAlertDialog("提示", json == null ? TopConstant.ERRORMSG : json.getString("errorMessage"));
				} else if (msg.what == SENT) {
					Toast.makeText(LoginActivity.this, "验证码已发送。", Toast.LENGTH_SHORT).show();
				} else {
					PreHandler.saveUserDTO(LoginActivity.this, JSON.parseObject(json.getString("object"), MsfUserDTO.class));
					Toast.makeText(LoginActivity.this, "登录成功。", Toast.LENGTH_SHORT).show();
					back();
				}
			}
		};
	}

	/** Sends mobile and code to the gateway method off the main thread; the answer comes back as "what". */
	private void call(final int what, String method) {
		final RpcRequest rpcRequest = new RpcRequest();
		rpcRequest.target = method;
		rpcRequest.version = TopConstant.VESION;
		// Both fields go into every request, so the send-code step also carries whatever is in the
		// code field.
		Map<String, Object> rpcParams = new HashMap<String, Object>();
		rpcParams.put("mobile", phoneEdit.getText().toString().trim());
		rpcParams.put("code", codeEdit.getText().toString().trim());
		rpcRequest.params = rpcParams;
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = JSON.parseObject(MsfComponent.getRpcService().invoke(rpcRequest));
				} catch (Exception e) {
					Log.e(TAG, "接口异常", e);
				}
				// Posted even when the call failed, so the progress bar is always hidden and a
				// null json reports the error.
				mHandler.sendMessage(mHandler.obtainMessage(what, json));
			}
		}.start();
	}
}
