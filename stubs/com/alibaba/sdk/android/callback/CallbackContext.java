/*
 * Stand-in for CallbackContext of the Alibaba Android SDK (not served by Maven): the hook through
 * which screens pass their activity results to the SDK. The stand-in's sign-in is a dialog and
 * starts no activity, so no result is the SDK's: it answers false.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
