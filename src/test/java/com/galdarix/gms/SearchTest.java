/*
 * Opens the order search screens and the QR scanner with Robolectric, then waits on the main
 * looper until their server loads land in orderData or a next screen is started. The search tests
 * click status, date and time buttons or type a keyword and press Enter, and compare the order
 * numbers listed. Some add copies of seeded orders first to get more rows or a row outside a date
 * range. The scanner tests call surfaceChanged themselves so the camera opens, then feed one NV21
 * preview frame holding a QR code through the shadow camera. After each test the camera is closed.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.EmptyAdapter;
import com.camera.CameraManager;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.FragmentOrderDataModel;
import com.util.Const;
import com.util.DateUtils;
import com.util.PreferenceUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 27-28: the order search screens and the QR scanner, started by Intent. */
public class SearchTest extends ServerTest {

    @Before
    public void signIn() {
        // Only the user id is stored, with no session cookie as the three-argument signIn of
        // ServerTest would add.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
    }

    @After
    public void closeCamera() {
        // CameraManager.get() is static, so the camera a scanner test opened is closed here rather
        // than being left for the next test.
        if (CameraManager.get() != null) CameraManager.get().closeDriver();
    }

    /**
     * Reduces rows to their service numbers so a whole result list can be compared in one
     * assertion.
     */
    static List<String> numbers(List<FragmentOrderDataModel> rows) {
        List<String> l = new ArrayList<>();
        for (FragmentOrderDataModel m : rows) l.add(m.serviceNo);
        return l;
    }

    static ListView list(Activity a) {
        // The list the screens fill sits inside the pull-to-refresh widget and is reached through
        // getRefreshableView().
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static Intent opened(Activity a, Class<?> c) throws Exception {
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        final Intent[] found = {null};
        await(() -> (found[0] = StartTest.startedIntent(a, c)) != null);
        return found[0];
    }

    /** Scrolls the list to its end, where a pull up starts, and gives its first row in view. */
    static int toEnd(ListView lv) {
        while (lv.canScrollList(1)) lv.scrollListBy(200);
        // The position is taken once the list can scroll no further, so a later check can tell
        // whether loading the next page moved the view.
        return lv.getFirstVisiblePosition();
    }

    /** Adds a copy of a seeded order under a new number, come in on the given day. */
    void addOrder(String from, String no, String day) {
        // deepCopy keeps the seeded order unchanged, so the copy can be given its own number and
        // date before it is added to the table.
        JsonObject o = server.find("snOrders", "serviceNo", from).deepCopy();
        o.addProperty("serviceNo", no);
        o.addProperty("dispatchDate", day);
        server.table("snOrders").add(o);
    }

    @Test
    public void searchByStatusAndKeywordOpensTheOrder() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        // The right-hand button is clicked before the status button, which the test then uses to
        // list the three SN1003 to SN1005 rows.
        click(a.findViewById(R.id.search_rigth_btn));
        click(a.findViewById(R.id.search_order_status3));
        await(() -> a.orderData.size() == 3);
        assertEquals(Arrays.asList("SN1003", "SN1004", "SN1005"), numbers(a.orderData));
        assertEquals("待签收", ((TextView) a.findViewById(R.id.search_status_top_text)).getText().toString());

        EditText input = (EditText) a.findViewById(R.id.search_order_input);
        input.setText("SN1004");
        // The key event only reaches the input's handler once the input has focus; Enter then runs
        // a keyword search.
        shadowOf(a).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> a.orderData.size() == 1);
        assertEquals("SN1004", a.orderData.get(0).serviceNo);

        ListView lv = list(a);
        // Position 1 is the first order row, since the list's adapter is wrapped with a header, as
        // the HeaderViewListAdapter cast in the empty-row test shows.
        lv.performItemClick(null, 1, 1);
        assertEquals("SN1004", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
        click(a.findViewById(R.id.home_msg_btn));
        assertTrue(StartTest.started(a, NoticeActivity.class));
    }

    @Test
    public void timeButtonSortsNewestThenOldestFirstAndTheStatusPopupResetsIt() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class,
                new Intent().putExtra("p", 5)).setup().get();
        await(() -> a.orderData.size() == 7);
        click(a.findViewById(R.id.search_time_btn));
        // The first click of the time button should move SN1007 to the last of the 7 rows, and the
        // second click should bring it to the top.
        await(() -> a.orderData.size() == 7 && "SN1007".equals(a.orderData.get(6).serviceNo));
        click(a.findViewById(R.id.search_time_btn));
        await(() -> a.orderData.size() == 7 && "SN1007".equals(a.orderData.get(0).serviceNo));

        click(a.findViewById(R.id.search_status_btn));
        // The status popup is not a dialog, so it is found as the application's latest popup
        // window. Picking the sign status should list 3 rows, empty orderType and set status_pos
        // to 2.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_status_sign));
        await(() -> a.orderData.size() == 3);
        assertEquals("", a.orderType);
        assertEquals(2, a.status_pos);
    }

    @Test
    public void aStatusPickedUnderADateRangeKeepsTheRange() throws Exception {
        // SN1008 has SN1003's status but its own date. If picking a status dropped the date range,
        // SN1008 would be expected among the three rows listed below.
        addOrder("SN1003", "SN1008", DateUtils.getNearMonth()[0]);
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        click(a.findViewById(R.id.search_order_date1));
        await(() -> a.orderData.size() == 7);
        click(a.findViewById(R.id.search_order_status3));
        await(() -> !a.orderData.isEmpty());
        assertEquals(Arrays.asList("SN1003", "SN1004", "SN1005"), numbers(a.orderData));

        final SearchOrderActivity2 b = Robolectric.buildActivity(SearchOrderActivity2.class).setup().get();
        click(b.findViewById(R.id.search_order_date1));
        await(() -> b.orderData.size() == 7);
        click(b.findViewById(R.id.search_order_status3));
        await(() -> !b.orderData.isEmpty());
        assertEquals(Arrays.asList("SN1003", "SN1004", "SN1005"), numbers(b.orderData));
    }

    @Test
    public void pullingUpShowsTheNextPageBelowTheRowsInView() throws Exception {
        // Adds 20 orders dated today, SN3010 to SN3029. With the seeded rows, the first page below
        // holds 20 and a pull up brings it to 27.
        for (int i = 10; i < 30; i++) addOrder("SN1001", "SN30" + i, DateUtils.getYYYY_MM_DD());
        // Touch mode is set before the activity is built, so the list is laid out as if scrolled
        // by hand.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // scrolled by a finger
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class,
                new Intent().putExtra("p", 5)).setup().get();
        await(() -> a.orderData.size() == 20);
        int first = toEnd(list(a));
        ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).pullUpToRefresh();
        await(() -> a.orderData.size() == 27);
        // Idling again lets the list lay out the added rows before its first visible position is
        // compared with the one taken before the pull.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, list(a).getFirstVisiblePosition());

        final SearchOrderActivity2 b = Robolectric.buildActivity(SearchOrderActivity2.class,
                new Intent().putExtra("p", 5)).setup().get();
        await(() -> b.orderData.size() == 20);
        first = toEnd(list(b));
        ((PullToRefreshListView) b.findViewById(R.id.pull_refresh_list)).pullUpToRefresh();
        await(() -> b.orderData.size() == 27);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, list(b).getFirstVisiblePosition());
    }

    @Test
    public void scrollingWhileTheListReloadsKeepsItsRows() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class,
                new Intent().putExtra("p", 5)).setup().get();
        await(() -> a.orderData.size() == 7);
        EditText input = (EditText) a.findViewById(R.id.search_order_input);
        input.setText("SN100");
        shadowOf(a).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The list is scrolled while the keyword search reloads it; the await then requires all 7
        // rows to be back.
        list(a).scrollListBy(list(a).getHeight());
        await(() -> a.orderData.size() == 7);

        final SearchOrderActivity2 b = Robolectric.buildActivity(SearchOrderActivity2.class,
                new Intent().putExtra("p", 5)).setup().get();
        await(() -> b.orderData.size() == 7);
        ((PullToRefreshListView) b.findViewById(R.id.pull_refresh_list)).pullDownToRefresh();
        list(b).scrollListBy(list(b).getHeight());
        await(() -> b.orderData.size() == 7);
        click(b.findViewById(R.id.search_btn));
        list(b).scrollListBy(list(b).getHeight());
        await(() -> b.orderData.size() == 7);
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyRow() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_order_input)).setText("nothing");
        click(a.findViewById(R.id.search_order_status6));
        final ListView lv = list(a);
        // The wrapped adapter is swapped for an EmptyAdapter when nothing is found; after that
        // search, page is expected to be 2.
        await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() instanceof EmptyAdapter);
        assertEquals(2, a.page);
    }

    @Test
    public void olderSearchScreenFiltersByStatusAndKeyword() throws Exception {
        final SearchOrderActivity2 a = Robolectric.buildActivity(SearchOrderActivity2.class).setup().get();
        click(a.findViewById(R.id.search_order_status5));
        await(() -> a.orderData.size() == 1);
        assertEquals("SN1007", a.orderData.get(0).serviceNo);

        ((EditText) a.findViewById(R.id.search_order_input)).setText("SN1006");
        click(a.findViewById(R.id.search_order_status6));
        // On this screen the status button lists all 7 rows even with "SN1006" typed; only the
        // search button below filters by the text.
        await(() -> a.orderData.size() == 7);
        ((EditText) a.findViewById(R.id.search_order_input)).setText("SN1006");
        click(a.findViewById(R.id.search_btn));
        await(() -> a.orderData.size() == 1);
        list(a).performItemClick(null, 1, 1);
        assertEquals("SN1006", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
    }

    /** The scanner with its surface ready, so that the camera runs. */
    static CaptureActivity scanner() {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) a.findViewById(R.id.surface);
        // Robolectric never creates a real surface, so surfaceChanged is called by hand. Its
        // 640x480 matches the frame size that showCode builds.
        a.surfaceChanged(surface.getHolder(), PixelFormat.OPAQUE, 640, 480);
        return a;
    }

    /** Hands the open camera one 640x480 NV21 preview frame showing text as a QR code. */
    static void showCode(String text) throws Exception {
        // A 640x480 NV21 frame is 640*480 luma bytes followed by half as many chroma bytes: 307200
        // + 153600 = 460800. The fill of 128 leaves the chroma neutral. The loop then overwrites
        // only the luma plane, placing the 400x400 code at offsets 120 and 40, that is (640-400)/2
        // and (480-400)/2, so it sits in the middle.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int w = 640, h = 480;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x - 120, cy = y - 40;
                boolean dark = cx >= 0 && cy >= 0 && cx < 400 && cy < 400 && code.get(cx, cy);
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The camera is a private field of the CameraManager singleton, read by reflection so its
        // shadow can pass the frame to the preview callback set on it.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        shadowOf((Camera) f.get(CameraManager.get())).invokePreviewCallback(frame);
    }

    @Test
    public void scanningAnOrderToSignOpensTheSignScreen() throws Exception {
        CaptureActivity a = scanner();
        showCode("{\"serviceNo\":\"SN1003\",\"type\":3}");
        // A type 3 code for SN1003 should open the sign screen, and the scanner should finish.
        assertEquals("SN1003", opened(a, OperateSignActivity.class).getStringExtra("serviceNo"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCodeLeftInViewIsLookedUpOnce() throws Exception {
        final CaptureActivity a = scanner();
        showCode("{\"serviceNo\":\"SN1001\",\"type\":0}");
        // lastResult is cleared after the first decode, then the same code is shown again while
        // that lookup is still running. For up to 1.5 s it must stay null, which shows the second
        // frame was not handled as a new result; the lookup then opens the detail screen just
        // once.
        await(() -> a.lastResult != null);
        a.lastResult = null;
        showCode("{\"serviceNo\":\"SN1001\",\"type\":0}"); // still in view while the lookup runs
        long end = System.currentTimeMillis() + 1500;
        while (a.lastResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(a.lastResult);
        assertEquals("SN1001", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
    }

    @Test
    public void aCodePickedFromTheGalleryOpensItsOrder() throws Exception {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        BitMatrix code = new QRCodeWriter().encode("{\"serviceNo\":\"SN1001\",\"type\":0}", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Each code module becomes black (0) or white (0xffffff) so the PNG decodes back to the
        // same text.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        File png = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{png.getPath()}});
        // The picked content Uri resolves through the shadow content resolver to one row whose
        // DATA column holds the PNG's path, which is how the file reaches the scanner. The result
        // is then delivered directly with request code 1.
        shadowOf(a.getContentResolver()).setCursor(picked, row);
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("SN1001", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
    }

    @Test
    public void scanningAShopOrderToSignOpensItsDetailFirst() throws Exception {
        CaptureActivity a = scanner();
        // The same type 3 as the sign test, but for SN1005 the detail screen opens first instead
        // of the sign screen.
        showCode("{\"serviceNo\":\"SN1005\",\"type\":3}");
        assertEquals("SN1005", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
    }

    @Test
    public void anUnknownCodeIsToldAndTheScannerGoesOn() throws Exception {
        CaptureActivity a = scanner();
        // Text that is not in the expected form only brings the toast, and the scanner stays open
        // for the next code.
        showCode("hello");
        await(() -> "非规定格式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        showCode("{\"serviceNo\":\"SN1001\",\"type\":9}");
        // An unknown type 9 is decoded and looked up; once loading ends, the scanner must still be
        // open.
        await(() -> a.lastResult.getText().contains("\"type\":9"));
        awaitLoaded();
        assertFalse(a.isFinishing());

        // A well-formed code for an order the server lacks brings the toast and closes the
        // scanner.
        showCode("{\"serviceNo\":\"SN9999\",\"type\":0}");
        await(() -> "没有查询到订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }
}
