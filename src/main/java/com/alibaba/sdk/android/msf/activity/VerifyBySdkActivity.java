/*
 * Verifies the order saved in PrivateGlobal with the code the worker types. verify checks the code
 * and the network, then builds an MsfIdentifyDTO from PrivateGlobal, GlobalUserInfo and the code
 * and sends it through VerifyAsyncTask. mHandler finishes with success, opens LoginActivity on
 * error 311, or shows the error otherwise. back, a successful verification and a set closesdk all
 * leave through finishWith, so the caller gets RESULT_OK with a verifysuccess flag.
 */
package com.alibaba.sdk.android.msf.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.sdk.android.msf.common.GlobalUserInfo;
import com.alibaba.sdk.android.msf.common.db.PreHandler;
import com.alibaba.sdk.android.msf.common.util.UriUtil;
import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;
import com.alibaba.sdk.android.util.ResourceUtils;

/**
 * The verification part's entry screen: verifies the order handed on by HaierUtils.showTM with the
 * code the customer gives the worker, or leads to NoIdentifyCodeActivity when there is none. It
 * answers its caller with RESULT_OK and "ResultToPartner" = {"verifysuccess": bool}: true once the
 * order is verified (here, or there: closesdk), false when the worker leaves without.
 */
public class VerifyBySdkActivity extends BaseActivity {
	private final static String TAG = "VerifyBySdkActivity";
	/** Set by NoIdentifyCodeActivity once the order is verified without a code. */
	public static boolean closesdk;

	/**
	 * mHandler treats every message as a verification answer, so this value is passed through but
	 * never checked.
	 */
	private static final int VERIFY = 2100;
	private EditText codeEdit;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getRLayout("msf_activity_verifybysdk"));
		PreHandler.getUserDTO(this);
		initProgressDialog();
		findViewById(ResourceUtils.getRId("msf_button_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((TextView) findViewById(ResourceUtils.getRId("msf_top_title"))).setText(ResourceUtils.getString("msf_verify_title"));
		((TextView) findViewById(ResourceUtils.getRId("msf_text_order"))).setText(PrivateGlobal.getOuterId(this));
		codeEdit = (EditText) findViewById(ResourceUtils.getRId("msf_edit_code"));
		findViewById(ResourceUtils.getRId("msf_button_verify")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify();
			}
		});
		findViewById(ResourceUtils.getRId("msf_button_nocode")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VerifyBySdkActivity.this, NoIdentifyCodeActivity.class));
			}
		});
		// The handler is built last in onCreate; verify runs only from a tap, which comes after
		// onCreate returns.
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// NoIdentifyCodeActivity verified the order and went back here.
		if (closesdk) {
			// closesdk is static, so its value is shared by every instance of this screen in the
			// process. onResume also runs on the first start.
			finishWith(true);
		}
	}

	private void verify() {
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入核销码。", Toast.LENGTH_SHORT).show();
		} else if (!UriUtil.isConnect(this)) {
			Toast.makeText(this, "需要链接网络才可以使用哦。", Toast.LENGTH_SHORT).show();
		} else {
			MsfIdentifyDTO msfdto = new MsfIdentifyDTO();
			msfdto.setOrderIds(PrivateGlobal.getOrderIds(this));
			msfdto.setOutId(PrivateGlobal.getOuterId(this));
			msfdto.setTpId(PrivateGlobal.getTpId(this));
			msfdto.setServiceType(PrivateGlobal.getServiceType(this));
			msfdto.setTtid(GlobalUserInfo.getTtid());
			msfdto.setDeviceId(GlobalUserInfo.getImei(this));
			msfdto.setIdentifySource(GlobalUserInfo.getImsi(this));
			msfdto.setIdentifyCode(code);
			try {
				// GlobalUserInfo.mobile is parsed to a Long; when it is null or not a number, the
				// error is logged and the DTO is sent without a mobile.
				msfdto.setIdentifyUserMobile(Long.valueOf(GlobalUserInfo.mobile));
			} catch (Exception e) {
				Log.e(TAG, "手机转码失败！", e);
			}
			showProgressBar();
			// The progress bar shown just before stays up until mHandler gets the answer.
			new VerifyAsyncTask(this, mHandler, VERIFY).execute(msfdto);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgressBar();
				ResultSdk<String> rs = (ResultSdk<String>) msg.obj;
				if (rs.isSuccess()) {
					finishWith(true);
				} else if (311 == rs.getErrorCode()) {//重新登录
					creatAlertDialog("核销错误", rs.getErrorMessage(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							startActivity(new Intent(VerifyBySdkActivity.this, LoginActivity.class));
						}
					}).show();
				} else {
					creatWarnAlertDialog("核销错误", rs.getErrorMessage());
				}
			}
		};
	}

	/** Leaving without a verification answers false. */
	@Override
	protected void back() {
		finishWith(false);
	}

	private void finishWith(boolean verified) {
		Intent data = new Intent();
		// For true the extra reads {"verifysuccess":true}, built by string concatenation.
		data.putExtra("ResultToPartner", "{\"verifysuccess\":" + verified + "}");
		setResult(RESULT_OK, data);
		// Calls super.back because this class's back would call finishWith(false) and replace the
		// result just set.
		super.back();
	}
}
