/*
 * Stand-in for LoginCallback of the Alibaba Android SDK (not served by Maven): the outcome of
 * LoginService.showLogin.
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
