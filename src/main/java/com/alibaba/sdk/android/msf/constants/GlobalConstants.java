/*
 * Shared integer codes and string keys for download notifications, activity request codes,
 * download and file kinds, and the key names under which download details are passed between
 * components.
 */
package com.alibaba.sdk.android.msf.constants;

public interface GlobalConstants {
	
	//下载通知栏id类型
	int NOTIFICATION_ID_FOR_DOWNLOAD = 100;
	/**
	 * Push notification ids 1 to 5 stay apart from the download id 100, so a push cannot replace
	 * the download notification.
	 */
	int NOTIFICATION_ID_PUSH_1 = 1;
	int NOTIFICATION_ID_PUSH_2 = 2;
	int NOTIFICATION_ID_PUSH_3 = 3;
	int NOTIFICATION_ID_PUSH_4 = 4;
	int NOTIFICATION_ID_PUSH_5 = 5;
	
	int REQUEST_CODE_TO_NEW_APK = 22;
	int REQUEST_CODE_TO_PUSH = 34;
	
	//declare download type
	int DOWNLOAD_TYPE_NEW_VERSION = 1;
	int DOWNLOAD_TYPE_CANCEL = 2;
	
	//declare download file type
	int COMMON_FILE = 1;
	int ALBUM_FILE = 2;
	int FILES_FILE = 3;
	int CACHE_FILE = 4;
	int MOVIES_FILE = 5;
	int SPLASH_ZIP_FILE = 6;
	
	/**
	 * Key strings for bundling download details.
	 */
	String KEY_NAME = "name";
	String KEY_MD5 = "md5";
	String KEY_URL = "url";
	String KEY_VERSION = "version";
	String KEY_MSG = "msg";
	String KEY_DOWNLOAD_TYPE = "downloadType";
	String KEY_NOTIFY_TITLE = "notifyTitle";
	String KEY_NOTIFY_ICON = "notifyIcon";

	//用于实名认证
	public static final String CERTIFY_URL = "https://pages.shop.example/wow/jz/act/helpshiming";
}
