/*
 * Stand-in for Session of the Alibaba Android SDK (not served by Maven): the signed-in shop account.
 */
package com.alibaba.sdk.android.session.model;

public class Session {
    private final User user;

    public Session(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
