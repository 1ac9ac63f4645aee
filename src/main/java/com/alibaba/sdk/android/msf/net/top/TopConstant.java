/*
 * Names of the remote RPC methods, the shared interface version, and the error code and message
 * the RPC implementations set when a call gives no usable reply.
 */
package com.alibaba.sdk.android.msf.net.top;

public class TopConstant {
	
	/**
	 * 网络请求code
	 */
	public static final int RUNERROR = -1;
	/**
	 * Sent as RpcRequest.version on every identification call, whatever the target.
	 */
	public static final String VESION = "1.0.0";
	/**
	 * Generic user-facing text paired with RUNERROR in place of any server-specific message.
	 */
	public static final String ERRORMSG = "服务端错误，请稍后重试。";
	
	/**
	 * 登录接口
	 */
	public static final String LOGIN_METHOD = "tmall-msf-login";
	
	/**
	 * 通知服务端就绪接口
	 */
	public static final String HEARTBEAT_METHOD = "tmall-msf-heartbeat";
	/**
	 * 注册接口
	 */
	public static final String REGISTER_METHOD = "tmall-msf-register";
	
	/**
	 * 发送登录验证码接口
	 */
	public static final String SENDLOGINCODE_METHOD = "tmall-msf-sendlogincode";
	
	/**
	 * 校验码识别接口
	 */
	public static final String IDENTIFY_METHOD = "tmall-msf-android-sdk-new";
	
	/**
	 * 淘宝实名认证接口
	 */
	public static final String ISCERTIFIEDBYTOP_METHOD = "tmall-msf-iscertified";
	
	/**
	 * 收校验码接口
	 */
	public static final String SIGN_METHOD = "tmall-msf-identifycode-request";
	
	/**
	 * 上传图片
	 */
	public static final String UPLOADIMG_METHOD = "tmall-msf-img-upload";
	
	/**
	 * 绑定淘宝账号，实名认证识别
	 */
	public static final String BINDTAOBAOCERTIFIED_METHOD = "tmall-msf-bindtaobaocertified";
}
