/*
 * Stand-in for JPushInterface of the JPush push SDK (not served by Maven): only the member the app
 * calls. There is no push service here; the alias is kept in the "jpush" shared preferences.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Sets the alias the pushes for this device are addressed to; sequence identifies the call.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
    }
}
