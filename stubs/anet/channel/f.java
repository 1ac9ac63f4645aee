/*
 * Stand-in for anet.channel.f, the session centre of the Alibaba networking SDK (not served by
 * Maven): getInstance() gives the one instance; onPing() pings the app's server
 * (Const.SERVICE_URL + PING) on a background thread to keep the connection alive.
 */
package anet.channel;

import com.util.Const;

import java.net.HttpURLConnection;
import java.net.URL;

import anet.channel.util.ALog;

public class f {
    public static final String PING = "heartbeat";
    private static final f instance = new f();

    public static f getInstance() {
        return instance;
    }

    public void onPing() {
        new Thread("anet.ping") {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(Const.SERVICE_URL + PING).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    ALog.d("ping answered " + c.getResponseCode(), null);
                    c.disconnect();
                } catch (Exception e) {
                    ALog.e("anet.ping", null, e);
                }
            }
        }.start();
    }
}
