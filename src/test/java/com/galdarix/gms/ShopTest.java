/*
 * Drives the shop-order verification screens under Robolectric against a stub server, and then
 * checks the heartbeat alarm. Each verification test starts with showTM. It signs a worker in,
 * opens service order SN1005's detail, taps its operate button and builds the verify screen from
 * the intent the detail launched for a result. The detail and that intent stay in fields so that
 * movesOn can later hand the verify screen's result back to the same detail. The no-code path goes
 * through noCode, which keeps its controller in noCodeScreen so a test can drive that screen's
 * lifecycle. Outcomes are read from the shadowed result intent, from dialogs and toasts, and from
 * the stub server's tables.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.sdk.android.msf.activity.MWebActivity;
import com.alibaba.sdk.android.msf.activity.NoIdentifyCodeActivity;
import com.alibaba.sdk.android.msf.activity.PhotoActivity;
import com.alibaba.sdk.android.msf.activity.VerifyBySdkActivity;
import com.alibaba.sdk.android.msf.common.TMFlexibleLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import anet.channel.heartbeat.HeartbeatManager;

/** Jobs 29-30: shop orders verified by code or by location and photos, and the heartbeat. */
public class ShopTest extends ServerTest {
    /**
     * Every lookup here goes through Robolectric's application, so resources and system services
     * come from the one test environment.
     */
    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Set by showTM and read by movesOn, so a test has to call showTM before movesOn or these are
     * still null.
     */
    OrderDetialActivity detail;
    Intent verify;

    /** The worker (u1; the gateway knows him by phone) taps 签收 on SN1005's detail, which hands its shop order on. */
    ActivityController<VerifyBySdkActivity> showTM(String phone) throws Exception {
        signIn("u1", phone, "");
        detail = ServiceNoTest.detail("SN1005", "待签收");
        click(detail.findViewById(R.id.order_detail_operate_text));
        // The intent the detail started for a result must target the verify screen; setup then
        // runs it through create, start and resume so its views exist.
        verify = ServiceNoTest.forResult(detail);
        assertEquals(VerifyBySdkActivity.class.getName(), verify.getComponent().getClassName());
        return Robolectric.buildActivity(VerifyBySdkActivity.class, verify).setup();
    }

    /** The verify screen's result goes back to the detail under its request code, and the order moves on. */
    void movesOn(VerifyBySdkActivity v) throws Exception {
        // Handing back the same intent the detail started lets the shadow match it to the detail's
        // request code, so the detail sees the result as the answer to its own request.
        shadowOf(detail).receiveResult(verify, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        // The order update arrives asynchronously, so the test polls until the sign screen starts
        // before it reads hxStatus "1" from the stub's snOrders table.
        await(() -> StartTest.startedIntent(detail, OperateSignActivity.class) != null);
        assertEquals("1", server.find("snOrders", "serviceNo", "SN1005").get("hxStatus").getAsString());
    }

    /**
     * The verify screens' view ids are looked up by name at runtime rather than through this app's
     * R class.
     */
    int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /**
     * Every outcome, including leaving by back, is expected as RESULT_OK. The answer is the
     * verifysuccess flag inside the JSON of the ResultToPartner extra, and parsing throws if that
     * extra or key is missing.
     */
    static boolean verified(Activity a) throws Exception {
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return new JSONObject(s.getResultIntent().getStringExtra("ResultToPartner")).getBoolean("verifysuccess");
    }

    /**
     * Returns null while no alert dialog has shown, so await conditions can poll it before the
     * dialog appears.
     */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Presses a button of the latest alert dialog (its click arrives through the main looper). */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the posted click handler before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderVerifiedByItsCodeAnswersTrue() throws Exception {
        VerifyBySdkActivity v = showTM("13800000001").get();
        EditText code = (EditText) v.findViewById(id("msf_edit_code"));
        // A wrong code comes first. Its error dialog is dismissed before the second attempt, whose
        // code the stub accepts for shop order TM7005 and records as verified by code.
        code.setText("000000");
        click(v.findViewById(id("msf_button_verify")));
        await(() -> "核销码错误。".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);

        code.setText("246810");
        click(v.findViewById(id("msf_button_verify")));
        await(v::isFinishing);
        assertTrue(verified(v));
        assertEquals("code", server.find("shopOrders", "outerId", "TM7005").get("verifiedBy").getAsString());
        movesOn(v);
    }

    @Test
    public void leavingWithoutVerifyingAnswersFalse() throws Exception {
        VerifyBySdkActivity v = showTM("13800000001").get();
        // Back finishes the screen at once with no server round trip, and the result still comes
        // back as RESULT_OK but with verifysuccess false.
        click(v.findViewById(id("msf_button_back")));
        assertTrue(v.isFinishing());
        assertFalse(verified(v));
    }

    /**
     * Kept so that unboundWorkerSignsInToACertifiedShopAccount can cycle the no-code screen
     * through stop and restart.
     */
    ActivityController<NoIdentifyCodeActivity> noCodeScreen;

    NoIdentifyCodeActivity noCode(VerifyBySdkActivity v) throws Exception {
        click(v.findViewById(id("msf_button_nocode")));
        // The nocode button starts the next screen as a plain activity, and the test builds that
        // screen from the intent.
        Intent i = shadowOf(v).getNextStartedActivity();
        noCodeScreen = Robolectric.buildActivity(NoIdentifyCodeActivity.class, i).setup();
        NoIdentifyCodeActivity n = noCodeScreen.get();
        // Opening the screen shows a loading dialog. The wait ends either when it closes or when
        // an alert appears, depending on which state the worker's account leads to.
        await(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return n;
    }

    /**
     * Verify is expected to ask for confirmation first, and press accepts that dialog.
     */
    void confirm(NoIdentifyCodeActivity n) {
        click(n.findViewById(id("msf_button_verify")));
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void orderVerifiedByLocationAndPhotosAnswersTrue() throws Exception {
        // The permission and a simulated GPS fix are set before the screens start, so the location
        // check finds a position. The fix is stamped with the current time so that it is a recent
        // one.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.07);
        here.setLongitude(120.38);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        ActivityController<VerifyBySdkActivity> vc = showTM("13800000001");
        NoIdentifyCodeActivity n = noCode(vc.get());
        GridView grid = (GridView) n.findViewById(id("msf_id_gridView"));
        // Clicking grid cell 0 starts the photo picker for a result, which the test answers itself
        // with the file's URI.
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(n).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A real 200x100 JPEG is written to the cache directory so that the screen can read the
        // URI it gets back.
        File photo = new File(app().getCacheDir(), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(n).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(photo)));
        // After one photo the grid holds two cells, so it keeps one cell besides the photos.
        assertEquals(2, grid.getAdapter().getCount());

        confirm(n);
        await(() -> "该订单已经完成核销，点击确认返回上级页面".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(n.isFinishing());
        // The verify screen is cycled through pause and resume before its result is read, and the
        // next assertion depends on that cycle.
        vc.pause().resume();
        assertTrue(verified(vc.get()));
        // The photo count of 1 matches the single JPEG that was returned.
        assertEquals(1, server.find("shopOrders", "outerId", "TM7005").get("photos").getAsInt());
        movesOn(vc.get());
    }

    @Test
    public void uncertifiedWorkerIsShownHowToCertify() throws Exception {
        // This worker has no real-name certification. Accepting the dialog opens the web page for
        // certifying and finishes the no-code screen.
        NoIdentifyCodeActivity n = noCode(showTM("13800000003").get());
        assertEquals("您还未通过支付宝实名认证。", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MWebActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        assertTrue(n.isFinishing());
    }

    @Test
    public void unboundWorkerSignsInToACertifiedShopAccount() throws Exception {
        // This worker has no bound shop account. Accepting the first dialog leads to a login
        // dialog whose view is the single text field for the shop nick.
        noCode(showTM("13800000002").get());
        assertEquals("您还没有进行实名认证，进行实名认证才能使用地理位置核销功能", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> "登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText("li_shop");
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> "恭喜您，已进行支付宝实名认证".equals(dialogMessage()));
        // The stub stores the nick on the worker's row in shopWorkers, found by mobile.
        assertEquals("li_shop", server.find("shopWorkers", "mobile", "13800000002").get("nick").getAsString());

        // Verifying goes on: the photo page opens over the screen and closes, and nothing is left loading.
        press(AlertDialog.BUTTON_POSITIVE);
        // The full stop, restart and resume cycle stands for the photo page opening over the
        // screen and closing again.
        noCodeScreen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof TMFlexibleLoadingDialog && d.isShowing());
    }

    @Test
    public void noPhotoIsRefused() throws Exception {
        NoIdentifyCodeActivity n = noCode(showTM("13800000001").get());
        confirm(n);
        assertEquals("至少需要一张照片。", ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("shopOrders", "outerId", "TM7005").has("verifiedBy"));
    }

    @Test
    public void heartbeatAlarmReachesTheReceiverWhichPings() throws Exception {
        // getInterval is in seconds and schedulePing takes milliseconds, hence the factor of 1000.
        HeartbeatManager hm = HeartbeatManager.getInstance(app());
        hm.schedulePing(hm.getInterval() * 1000);
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The test clock does not move between scheduling and this check, so the expected trigger
        // of now plus 20000 ms pins the interval at 20 seconds.
        assertEquals(SystemClock.elapsedRealtime() + 20000, alarm.getTriggerAtMs());
        shadowOf(am).fireAlarm(alarm);
        // Firing the alarm reaches the receiver, which pings the stub. Exactly one row in the
        // heartbeats table shows a single ping.
        await(() -> server.table("heartbeats").size() == 1);
    }
}
