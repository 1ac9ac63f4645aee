package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.EmptyAdapter;
import com.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.FragmentOrderDataModel;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 27-28: the order search screens and the QR scanner, started by Intent. */
public class SearchTest extends ServerTest {

    @Before
    public void signIn() {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
    }

    @After
    public void closeCamera() {
        if (CameraManager.get() != null) CameraManager.get().closeDriver();
    }

    static List<String> numbers(List<FragmentOrderDataModel> rows) {
        List<String> l = new ArrayList<>();
        for (FragmentOrderDataModel m : rows) l.add(m.serviceNo);
        return l;
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static Intent opened(Activity a, Class<?> c) throws Exception {
        final Intent[] found = {null};
        await(() -> (found[0] = StartTest.startedIntent(a, c)) != null);
        return found[0];
    }

    @Test
    public void searchByStatusAndKeywordOpensTheOrder() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        click(a.findViewById(R.id.search_rigth_btn));
        click(a.findViewById(R.id.search_order_status3));
        await(() -> a.orderData.size() == 3);
        assertEquals(Arrays.asList("SN1003", "SN1004", "SN1005"), numbers(a.orderData));
        assertEquals("待签收", ((TextView) a.findViewById(R.id.search_status_top_text)).getText().toString());

        EditText input = (EditText) a.findViewById(R.id.search_order_input);
        input.setText("SN1004");
        shadowOf(a).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> a.orderData.size() == 1);
        assertEquals("SN1004", a.orderData.get(0).serviceNo);

        ListView lv = list(a);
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
        await(() -> a.orderData.size() == 7 && "SN1007".equals(a.orderData.get(6).serviceNo));
        click(a.findViewById(R.id.search_time_btn));
        await(() -> a.orderData.size() == 7 && "SN1007".equals(a.orderData.get(0).serviceNo));

        click(a.findViewById(R.id.search_status_btn));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_status_sign));
        await(() -> a.orderData.size() == 3);
        assertEquals("", a.orderType);
        assertEquals(2, a.status_pos);
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyRow() throws Exception {
        final SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_order_input)).setText("nothing");
        click(a.findViewById(R.id.search_order_status6));
        final ListView lv = list(a);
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
        a.surfaceChanged(surface.getHolder(), PixelFormat.OPAQUE, 640, 480);
        return a;
    }

    /** Hands the open camera one 640x480 NV21 preview frame showing text as a QR code. */
    static void showCode(String text) throws Exception {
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
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        shadowOf((Camera) f.get(CameraManager.get())).invokePreviewCallback(frame);
    }

    @Test
    public void scanningAnOrderToSignOpensTheSignScreen() throws Exception {
        CaptureActivity a = scanner();
        showCode("{\"serviceNo\":\"SN1003\",\"type\":3}");
        assertEquals("SN1003", opened(a, OperateSignActivity.class).getStringExtra("serviceNo"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scanningAShopOrderToSignOpensItsDetailFirst() throws Exception {
        CaptureActivity a = scanner();
        showCode("{\"serviceNo\":\"SN1005\",\"type\":3}");
        assertEquals("SN1005", opened(a, OrderDetialActivity.class).getStringExtra("serviceNo"));
    }

    @Test
    public void anUnknownCodeIsToldAndTheScannerGoesOn() throws Exception {
        CaptureActivity a = scanner();
        showCode("hello");
        await(() -> "非规定格式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        showCode("{\"serviceNo\":\"SN9999\",\"type\":0}");
        await(() -> "没有查询到订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }
}
