package com.alibaba.sdk.android.msf.activity;

import android.app.Activity;

/**
 * The verification part's entry screen: verifies the order handed on by HaierUtils.showTM.
 */
public class VerifyBySdkActivity extends Activity {
    /** Set by NoIdentifyCodeActivity once the order is verified without a code. */
    public static boolean closesdk;
}
