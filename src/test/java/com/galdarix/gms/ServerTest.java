package com.galdarix.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.util.Const;
import com.util.PreferenceUtils;
import com.widget.SPrograssDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.StubServer;

/** Base of the app's tests: a fresh backend stand-in for each test, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Const.SERVICE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as LoginActivity leaves it: a session cookie and the user's prefs. */
    void signIn(String uid, String phone, String network) {
        server.sessions.put("t-" + uid, uid);
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(c, Const.HTTP_COOKIE, "CASTGC=t-" + uid);
        PreferenceUtils.putString(c, Const.LOGIN_USER_ID, uid);
        PreferenceUtils.putString(c, Const.LOGIN_PHONE, phone);
        PreferenceUtils.putString(c, Const.LOGIN_BAS_NET_WORK_ID, network);
    }

    /**
     * Taps a view. xUtils drops a tap within 300 ms of the last one by its static clock, which Robolectric's clock
     * (reset for each test) runs behind, so that clock is cleared first.
     */
    public static void click(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Waits until no progress dialog shows, that is until the loads a screen has started have answered. */
    public static void awaitLoaded() throws Exception {
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SPrograssDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** Idles the main looper (where server replies arrive) until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
