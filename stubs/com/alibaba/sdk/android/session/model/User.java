/*
 * Stand-in for User of the Alibaba Android SDK (not served by Maven): the shop account's name.
 */
package com.alibaba.sdk.android.session.model;

public class User {
    public String nick;
}
