/*
 * Stand-in for LoginService of the Alibaba Android SDK (not served by Maven): the shop account
 * sign-in. showLogin asks for the account name in a dialog on the main thread; the callback is
 * answered off the main thread (it may call the gateway): onSuccess with a Session for that
 * account, or onFailure when the dialog is cancelled.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class LoginService {
    public static final int CANCELLED = 10003;

    public void showLogin(final Activity activity, final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final EditText account = new EditText(activity);
                account.setHint("账号");
                new AlertDialog.Builder(activity)
                        .setTitle("登录")
                        .setView(account)
                        .setCancelable(false)
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final User user = new User();
                                user.nick = account.getText().toString().trim();
                                answer(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(new Session(user));
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(CANCELLED, "cancelled");
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
    }

    private static void answer(Runnable r) {
        new Thread(r, "LoginService.callback").start();
    }
}
