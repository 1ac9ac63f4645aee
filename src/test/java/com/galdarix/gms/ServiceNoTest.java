/*
 * Starts the older order screens with Intents carrying "serviceNo", as they start one another, and
 * clicks through them. After each step the test reads the order back from the server table to see
 * what changed. The helpers start a screen, take the next intent it started, set the wheels of the
 * date dialog, and hand in photos by calling onActivityResult directly. Server replies and uploads
 * land on the main looper, so each step waits with await or awaitLoaded before asserting. The
 * multi-step tests take the intent one screen started and start the next screen with it.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.model.VerificationCallBackModel;
import com.util.Const;
import com.util.HaierUtils;
import com.widget.wheelView.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 24-26: the older order screens, started by Intent with "serviceNo" as they start one another. */
public class ServiceNoTest extends ServerTest {

    @Before
    public void signIn() {
        // Signs in as u1 with an empty network id, giving the screens both a session cookie and a
        // user id before any test starts them.
        signIn("u1", "13800000001", "");
    }

    JsonObject order(String no) {
        // Reads the live server record, so each call sees the changes made by earlier steps.
        return server.find("snOrders", "serviceNo", no);
    }

    int nodes(String no) {
        // The length of the order's nodes array, used to check that an operation added one
        // progress record.
        return order(no).getAsJsonArray("nodes").size();
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent sn(String no) {
        return new Intent().putExtra("serviceNo", no);
    }

    static Intent next(Activity a) {
        // Each call takes the intent off the queue, so the next call returns the following start,
        // or null if nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen the activity started for a result, once the server's reply has started it. */
    static Intent forResult(final Activity a) throws Exception {
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] r = {null};
        await(() -> {
            // Entries with a negative request code are skipped, so only a start with a real
            // request code counts. The start happens after a server reply, hence the await.
            for (r[0] = shadowOf(a).getNextStartedActivityForResult(); r[0] != null && r[0].requestCode < 0; )
                r[0] = shadowOf(a).getNextStartedActivityForResult();
            return r[0] != null;
        });
        // Also takes one entry off the plain started queue, so a later next(a) does not return
        // this start again.
        next(a);
        return r[0].intent;
    }

    static OrderDetialActivity detail(String no, String title) throws Exception {
        final OrderDetialActivity a = start(OrderDetialActivity.class, sn(no));
        final TextView t = (TextView) a.findViewById(R.id.title_text);
        // The title is only set from the server's reply, so matching the expected status title
        // shows that the order has loaded.
        await(() -> title.equals(t.getText().toString()));
        return a;
    }

    /** Picks a date in the booking dialog: wheel indexes of year (0 = this year), month and day. */
    static void pickDate(Activity a, int year, int month, int day) {
        click(a.findViewById(R.id.activity_appoinment_appoin_time));
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.year_wheelview)).setCurrentItem(year);
        ((WheelView) d.findViewById(R.id.month_wheelview)).setCurrentItem(month);
        ((WheelView) d.findViewById(R.id.day_wheelview)).setCurrentItem(day);
        // With pickDate(b, 1, 5, 9) this picks next year, index 5 as month 06 and index 9 as day
        // 10, which the booking test finds in the saved "-06-10 " time.
        d.findViewById(R.id.confirm_button).performClick();
    }

    /** Takes n photos as the gallery gives them back; each is uploaded on its own. */
    static void addPhotos(Activity a, int n) throws Exception {
        // Each photo brings one upload toast, so the wait is for n more toasts than were already
        // shown, and the last must be the success text.
        final int toasts = ShadowToast.shownToastCount() + n;
        for (int i = 0; i < n; i++) {
            pickPhoto(a, "p" + i + ".jpg");
        }
        await(() -> ShadowToast.shownToastCount() >= toasts);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the screen one photo as the gallery gives it back. */
    static void pickPhoto(Activity a, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // A 40x40 JPEG is enough to give the upload a real file.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        Intent data = new Intent().setData(Uri.fromFile(f));
        // Request code 56 is passed as the screens expect it back from the gallery; an activity of
        // any other type is left untouched.
        if (a instanceof OperatePickUpActivity) ((OperatePickUpActivity) a).onActivityResult(56, Activity.RESULT_OK, data);
        if (a instanceof OperateProblemActivity) ((OperateProblemActivity) a).onActivityResult(56, Activity.RESULT_OK, data);
        if (a instanceof OperateSignActivity) ((OperateSignActivity) a).onActivityResult(56, Activity.RESULT_OK, data);
    }

    @Test
    public void detailShowsTheOrderAndBookingMovesItOn() throws Exception {
        OrderDetialActivity a = detail("SN1001", "待预约");
        assertEquals("订单号: SN1001", ((TextView) a.findViewById(R.id.order_detail_order_id)).getText().toString());
        // The detail list holds one row and, once loaded, the notes list holds one entry before
        // booking.
        assertEquals(1, ((ListView) a.findViewById(R.id.order_detail_list_view)).getAdapter().getCount());
        final ListView notes = (ListView) a.findViewById(R.id.note_list_view);
        await(() -> notes.getAdapter().getCount() == 1);
        click(a.findViewById(R.id.user_phone_content));
        assertEquals("tel:13900000201", next(a).getDataString());
        click(a.findViewById(R.id.order_detail_user_address));
        // The address opens a map chooser, and picking the map entry is expected to start an
        // intent for that map app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.map_amap).performClick();
        assertEquals("com.autonavi.minimap", next(a).getPackage());

        click(a.findViewById(R.id.order_detail_operate_text));
        Intent book = next(a);
        assertEquals(OperateAppointmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(0, book.getIntExtra("type", -1));
        // The booking screen is started with the exact intent the detail screen made, extras
        // included.
        final OperateAppointmentActivity b = start(OperateAppointmentActivity.class, book);
        pickDate(b, 1, 5, 9);
        click(b.findViewById(R.id.limit_btn));
        await(b::isFinishing);
        assertEquals("待提货", order("SN1001").get("serviceStatus").getAsString());
        assertTrue(order("SN1001").get("appointment_time").getAsString().contains("-06-10 "));

        // onResume is called by hand to make the detail screen reload. The note count rising to 2
        // and the new title show that the booking reached the server.
        a.onResume();
        await(() -> notes.getAdapter().getCount() == 2 && "待提货".equals(((TextView) a.findViewById(R.id.title_text)).getText().toString()));
    }

    @Test
    public void aPastBookingTimeIsRefused() {
        OperateAppointmentActivity b = start(OperateAppointmentActivity.class, sn("SN1001").putExtra("type", 0));
        pickDate(b, 0, 0, 0);
        assertEquals(b.getString(R.string.activity_appoinment_alert2), ShadowToast.getTextOfLatestToast());
        click(b.findViewById(R.id.limit_btn));
        assertEquals(b.getString(R.string.activity_appoinment_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStatusDecidesTheOperateScreen() throws Exception {
        OrderDetialActivity a = detail("SN1002", "待提货");
        click(a.findViewById(R.id.order_detail_operate_text));
        Intent i = next(a);
        assertEquals(OperatePickUpActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("13900000101", i.getStringExtra("phone"));

        final OrderDetialActivity plain = detail("SN1003", "待签收");
        click(plain.findViewById(R.id.order_detail_operate_text));
        // For SN1003 the sign screen starts only after a server reply, so the test waits before
        // taking it.
        await(() -> shadowOf(plain).peekNextStartedActivity() != null);
        assertEquals(OperateSignActivity.class.getName(), next(plain).getComponent().getClassName());

        final OrderDetialActivity done = detail("SN1007", "已完成");
        click(done.findViewById(R.id.order_detail_operate_text));
        // A finished order starts nothing.
        assertEquals(null, next(done));
    }

    @Test
    public void pickUpWithPhotosThenSign() throws Exception {
        OperatePickUpActivity p = start(OperatePickUpActivity.class, sn("SN1002").putExtra("name", "刘仓管").putExtra("phone", "13900000101"));
        addPhotos(p, 1);
        click(p.findViewById(R.id.limit_btn));
        // With a single photo the submit is refused with the pick-up alert; after a second photo
        // it goes through. Both photos are then stored on node 1.
        assertEquals(p.getString(R.string.activity_pickip_alert), ShadowToast.getTextOfLatestToast());
        addPhotos(p, 1);
        click(p.findViewById(R.id.limit_btn));
        await(p::isFinishing);
        assertEquals("待签收", order("SN1002").get("serviceStatus").getAsString());
        assertEquals(2, order("SN1002").getAsJsonArray("nodes").get(1).getAsJsonObject().getAsJsonArray("nodeImg").size());

        OperateSignActivity s = start(OperateSignActivity.class, sn("SN1002"));
        addPhotos(s, 2);
        click(s.findViewById(R.id.limit_btn));
        await(s::isFinishing);
        assertEquals("已完成", order("SN1002").get("serviceStatus").getAsString());
        // Signing with two photos moves the order to done and adds a third node.
        assertEquals(3, nodes("SN1002"));
    }

    /** Deletes the first photo while a second one's upload is held back, then lets that upload answer. */
    static void deleteFirstWhileTheNextUploads(Activity a) throws Exception {
        java.util.List<Runnable> uploads = new java.util.ArrayList<>();
        // Capturing the executor stores the upload's task instead of running it, and passing null
        // puts the executor back for later uploads.
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        pickPhoto(a, "held.jpg");
        ShadowPausedAsyncTask.overrideExecutor(null);
        android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.image_grid_view);
        // A long click on the first photo opens the delete dialog, removing that photo while the
        // held upload is still waiting.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo));
        final int toasts = ShadowToast.shownToastCount();
        // The held upload runs only now, after the list has shifted, and the wait is for its
        // toast.
        uploads.get(0).run();
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void anUploadKeepsToItsPhotoWhenAnEarlierOneGoes() throws Exception {
        OperatePickUpActivity p = start(OperatePickUpActivity.class, sn("SN1002").putExtra("name", "刘仓管").putExtra("phone", "13900000101"));
        addPhotos(p, 1);
        deleteFirstWhileTheNextUploads(p);
        // The held photo moved to index 0 and holds the uploaded path, and index 1 is the add cell
        // with no path, so the upload was applied to its own photo and not to the slot it started
        // in.
        assertTrue(p.images.get(0).pathUrl != null && p.images.get(1).isaddImg && p.images.get(1).pathUrl == null);
        addPhotos(p, 1);
        click(p.findViewById(R.id.limit_btn));
        await(p::isFinishing);
        assertEquals(2, order("SN1002").getAsJsonArray("nodes").get(1).getAsJsonObject().getAsJsonArray("nodeImg").size());

        OperateProblemActivity q = start(OperateProblemActivity.class, sn("SN1003"));
        addPhotos(q, 1);
        deleteFirstWhileTheNextUploads(q);
        // On the problem screen the moved photo must also not be marked as failed.
        assertTrue(q.images.get(0).pathUrl != null && !q.images.get(0).isFaild && q.images.get(1).isaddImg);
    }

    @Test
    public void problemIsReportedWithItsType() throws Exception {
        OperateProblemActivity p = start(OperateProblemActivity.class, sn("SN1003"));
        addPhotos(p, 2);
        click(p.findViewById(R.id.activity_problem_type_text));
        // The type dialog is confirmed with its wheel untouched, and the content saved on node 1
        // is expected to begin with that type.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        click(p.findViewById(R.id.limit_btn));
        await(p::isFinishing);
        assertEquals("问题件", order("SN1003").get("serviceStatus").getAsString());
        assertTrue(order("SN1003").getAsJsonArray("nodes").get(1).getAsJsonObject().get("content").getAsString().startsWith("产品问题-"));
    }

    @Test
    public void jyjOrderVerifiesAndAFailedPostIsResent() throws Exception {
        final OrderDetialActivity a = detail("SN1004", "待签收");
        click(a.findViewById(R.id.order_detail_operate_text));
        // For SN1004 the operate button starts the verification screen for a result, with the
        // order's outside id as an extra.
        Intent jyjIntent = forResult(a);
        assertEquals("JYJ88001", jyjIntent.getStringExtra("orderOutId"));
        final JYJActivity j = start(JYJActivity.class, jyjIntent);
        ((EditText) j.findViewById(R.id.jyj_code_edit)).setText("6688");
        click(j.findViewById(R.id.limit_btn));
        await(j::isFinishing);
        assertEquals("{\"verifysuccess\":true}", shadowOf(j).getResultIntent().getStringExtra("ResultToPartner"));

        // The status post fails (the server can't be reached): the order is kept and the service started.
        String url = Const.SERVICE_URL;
        // Port 1 on localhost refuses connections, so the status post fails. The test expects the
        // sign screen to open anyway, the retry service to start, one pending verification record
        // to be stored, and hxStatus to stay "0".
        Const.SERVICE_URL = "http://127.0.0.1:1/";
        a.onActivityResult(999, Activity.RESULT_OK, shadowOf(j).getResultIntent());
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(OperateSignActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(HttpRequestService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(1, HaierUtils.getDbManager().findAll(VerificationCallBackModel.class).size());
        assertEquals("0", order("SN1004").get("hxStatus").getAsString());

        Const.SERVICE_URL = url;
        // With the server reachable again, running the service once is expected to send the stored
        // post, which sets hxStatus to "1" and clears the stored records. A null from findAll also
        // counts as empty.
        Robolectric.buildService(HttpRequestService.class).create().startCommand(0, 1);
        await(() -> "1".equals(order("SN1004").get("hxStatus").getAsString()));
        await(() -> HaierUtils.getDbManager().findAll(VerificationCallBackModel.class) == null
                || HaierUtils.getDbManager().findAll(VerificationCallBackModel.class).isEmpty());
    }

    @Test
    public void aWrongJyjCodeAsksForTheCauseThenSigns() throws Exception {
        JYJActivity j = start(JYJActivity.class, sn("SN1004").putExtra("orderOutId", "JYJ88001"));
        ((EditText) j.findViewById(R.id.jyj_code_edit)).setText("0000");
        click(j.findViewById(R.id.limit_btn));
        await(j::isFinishing);
        assertEquals("{\"verifysuccess\":false}", shadowOf(j).getResultIntent().getStringExtra("ResultToPartner"));

        VerificationCauseActivity c = start(VerificationCauseActivity.class, sn("SN1004").putExtra("serviceStatus", "待签收"));
        click(c.findViewById(R.id.limit_btn));
        // Submitting before a cause is picked only brings the alert. After row 1 is chosen, the
        // submit opens the sign screen and sets hxStatus to "3".
        assertEquals(c.getString(R.string.activity_verification_alert2), ShadowToast.getTextOfLatestToast());
        android.widget.LinearLayout rows = (android.widget.LinearLayout) c.findViewById(R.id.content);
        rows.getChildAt(1).performClick();
        click(c.findViewById(R.id.limit_btn));
        await(c::isFinishing);
        assertEquals(OperateSignActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals("3", order("SN1004").get("hxStatus").getAsString());
    }

    @Test
    public void anOpenOrderIsGrabbed() throws Exception {
        final GrabOrderDetialActivity g = start(GrabOrderDetialActivity.class, sn("SN2001"));
        final TextView t = (TextView) g.findViewById(R.id.title_text);
        await(() -> "待抢单".equals(t.getText().toString()));
        click(g.findViewById(R.id.order_detail_operate_text));
        // The toast is the sign that the grab finished. The order then belongs to u1 with the new
        // status, and the button can no longer be tapped.
        await(() -> g.getString(R.string.fragment_grab_order_grab_alert).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u1", order("SN2001").get("user_id").getAsString());
        assertEquals("待预约", order("SN2001").get("serviceStatus").getAsString());
        assertFalse(g.findViewById(R.id.order_detail_operate_text).isClickable());
    }

    /** ScheduleActivity: opening the calendar again from its image keeps the day's orders listed. */
    @Test
    public void reopeningTheCalendarKeepsTheOrdersListed() throws Exception {
        ScheduleActivity a = start(ScheduleActivity.class, new Intent());
        final ListView orders = (ListView) a.findViewById(R.id.order_list_view);
        await(() -> orders.getAdapter().getCount() == 2);
        // Waiting for loads to end stops a late reply from refilling the list after the click,
        // which would hide a list that the click had emptied.
        awaitLoaded();
        click(a.findViewById(R.id.schedule_image));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.top_content).getVisibility());
        assertEquals(2, orders.getCount());
    }

    /** ScheduleActivity: a marked day (yesterday: SN1001 to book, SN1005 to sign came in) lists the orders behind its marks. */
    @Test
    public void aMarkedDayListsTheOrdersBehindItsMarks() throws Exception {
        ScheduleActivity a = start(ScheduleActivity.class, new Intent());
        final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.date_grid_view);
        final ListView orders = (ListView) a.findViewById(R.id.order_list_view);
        await(() -> orders.getAdapter().getCount() == 2);
        awaitLoaded();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // When yesterday falls in the previous month, the calendar is moved back one month and its
        // marks are reloaded.
        if (day.get(java.util.Calendar.MONTH) != java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)) {
            click(a.findViewById(R.id.last_month_button));
            awaitLoaded();
        }
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        java.util.List<com.model.DateModel> cells = ((com.adapter.ScheduleAdapter) grid.getAdapter()).getData();
        int cell = 0;
        while (!yesterday.equals(cells.get(cell).date) || cells.get(cell).empDay) cell++;
        assertTrue(cells.get(cell).appointment && cells.get(cell).sign && !cells.get(cell).pickup);
        grid.performItemClick(null, cell, cell);
        final com.adapter.FragmentScheduleOrderAdapter rows = (com.adapter.FragmentScheduleOrderAdapter) orders.getAdapter();
        await(() -> "SN1001".equals(rows.getOrderData().get(0).serviceNo));
        assertEquals(2, rows.getCount());
        assertEquals("待预约", rows.getOrderData().get(0).serviceStatus);
        assertEquals("待签收", rows.getOrderData().get(1).serviceStatus);
        // This list's adapter is the order adapter itself, with no header, so position 1 is the
        // second order, SN1005.
        orders.performItemClick(null, 1, 1);
        assertEquals("SN1005", next(a).getStringExtra("serviceNo"));
    }
}
