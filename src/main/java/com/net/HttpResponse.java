/*
 * Result holder filled by HttpRequestUtil; success starts false and errorMsg starts as fixed
 * fallback text.
 */
package com.net;

import android.graphics.Bitmap;

public class HttpResponse {
    public boolean success;
    public String content;
    public String errorMsg="网络连接失败，请尝试重新登录app";
    public String cookie;
    public String backData;
    public Bitmap bitmap;
}
