/*
 * Walks the order tab and the order screens through Robolectric against the stub server. It covers
 * listing by status, month and keyword with paging, booking and rescheduling, signing, returning
 * and refusing with photos, delivery, shop verification and problem reports. Each step is checked
 * through the order's new state in the server's tables. Photos are real JPEG files handed back
 * through a shadowed activity result: from the gallery as a file Uri, or from the camera at the
 * path the screen stored under imagePath. Helpers hold an upload's AsyncTask so a test can delete
 * an earlier photo while the upload is pending, then check that the answer lands on its own photo.
 * Most screens are built straight from an OrderModel intent, so a test can start at any step.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.gms.fragment.Fragment2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.Const;
import com.util.PreferenceUtils;
import com.widget.TTGridView;
import com.widget.wheelView.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 9-13: the order tab, the order screen and its operations. */
public class OrdersTest extends ServerTest {

    /** Signs u1 in as LoginActivity leaves it: user id and the session cookie in the prefs. */
    @Before
    public void signIn() {
        // Signs in as u1 with work number 13800000001 and an empty third argument before any
        // screen is built.
        signIn("u1", "13800000001", "");
        // Android scans a camera's file:// target through the media provider, which a device has.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Returns an empty Bundle from call(), true from onCreate and null or 0 from every other
     * operation. That is enough for the camera path's media scan to run without a real media
     * store.
     */
    public static class MediaProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // A non-null Bundle is returned where the media scan reads a reply from call().
            return new android.os.Bundle();
        }

        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reads the order as the server holds it now, so each call sees the status and fields written
     * by the last action.
     */
    JsonObject order(String id) {
        return server.find("orders", "omsOrderId", id);
    }

    static ListView list(Fragment2 f) {
        // The pull-to-refresh widget wraps the ListView that holds the rows and the header and
        // footer views.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** Rows shown, without the list's header and footer. */
    static int rows(Fragment2 f) {
        // One header and one footer are taken off the count, so 3 here means three orders.
        return list(f).getAdapter().getCount() - 2;
    }

    /**
     * status indexes the six filter tabs text_1 to text_6. 0 clicks nothing and keeps the tab as
     * it first opens.
     */
    static Fragment2 orderTab(MainActivity main, int status) throws Exception {
        click(main.findViewById(R.id.tab_order));
        // The tab switch commits its fragment through the main looper, so idling makes it findable
        // in main_content.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment2 f = (Fragment2) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        awaitLoaded();
        // Clicking a filter starts a new load, which the callers then await by row count.
        if (status > 0) click(f.getView().findViewById(new int[]{R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
                R.id.text_5, R.id.text_6}[status]));
        return f;
    }

    /** Opens row i of the tab as a tap does and returns the order screen it starts. */
    static OrderDetailsActivity open(MainActivity main, Fragment2 f, int i) {
        ListView lv = list(f);
        // Row i sits at child and position i + 1 because the header takes position 0.
        lv.performItemClick(lv.getChildAt(i + 1), i + 1, i + 1);
        // The intent the row started is checked to be for the order screen and then built into
        // that activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void orderTabListsByStatusAndOpensAnOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment2 f = orderTab(main, 3);
        // Filter 3 holds three orders, and the first row's text_1 shows its order number.
        await(() -> rows(f) == 3);
        TextView first = (TextView) list(f).getChildAt(1).findViewById(R.id.text_1);
        assertEquals("SC0009", first.getText().toString());

        final OrderDetailsActivity d = open(main, f, 0);
        final TextView bk = (TextView) d.findViewById(R.id.text_order_bk_no);
        final TextView price = (TextView) d.findViewById(R.id.order_detail_order_price);
        final LinearLayout products = (LinearLayout) d.findViewById(R.id.content_pro);
        // The detail fields fill in asynchronously. For this order btn_5 is offered and btn_1 is
        // not.
        await(() -> bk.getText().toString().equals("运单号:BK000009") && price.getText().toString().equals("服务报价:95.50")
                && products.getChildCount() == 1);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_5).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_1).getVisibility());
    }

    @Test
    public void keywordMonthAndPaging() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Filter 5 starts with two orders in the current month.
        final Fragment2 f = orderTab(main, 5);
        await(() -> rows(f) == 2);
        // last month's finished order shows once that month is picked and the list is pulled down
        click(f.getView().findViewById(R.id.text_date));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The first wheel counts years from 1900 and the second counts months from 0, as Calendar
        // does. If today is in May 2025, last month gives items 125 and 3.
        pick(last.get(Calendar.YEAR) - 1900, last.get(Calendar.MONTH));
        PullToRefreshListView pull = (PullToRefreshListView) f.getView().findViewById(R.id.listview);
        // The picked month takes effect on the pull-down, which then shows that month's single
        // order.
        pull.pullDownToRefresh();
        await(() -> rows(f) == 1 && !pull.isRefreshing());
        // pulling up asks for the next page, which holds nothing more: the rows stay as they are
        server.find("orders", "omsOrderId", "O13").addProperty("createTime", order("O15").get("createTime").getAsString());
        pull.pullUpToRefresh();
        await(() -> !pull.isRefreshing());
        assertEquals(1, rows(f));
        pull.pullDownToRefresh();
        await(() -> rows(f) == 2);
        // the keyword (Enter) narrows the list
        EditText keyword = (EditText) f.getView().findViewById(R.id.keyword);
        // Focus is placed on the field before Enter is dispatched, as a tap would leave it.
        shadowOf(main).setCurrentFocus(keyword);
        keyword.setText("SC0015");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search runs on Enter, and only the order numbered SC0015 matches.
        await(() -> rows(f) == 1);
    }

    /** Turns the wheels of the picker on screen to the given items and confirms. */
    static void pick(int... items) {
        // The latest dialog is taken as the picker on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        all(dialog.getWindow().getDecorView(), views);
        // Wheels take the items in view-tree order, and wheels beyond the items keep their
        // position. The confirm button is found by its text rather than an id, so the helper fits
        // every picker.
        int w = 0;
        for (View v : views) {
            if (v instanceof WheelView && w < items.length) ((WheelView) v).setCurrentItem(items[w++]);
        }
        for (View v : views) {
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) click(v);
        }
    }

    /** Waits for a picker (a dialog with wheels) to show. */
    static void awaitPicker() throws Exception {
        // Passes only once the latest dialog is showing and contains at least one WheelView. A
        // dialog without wheels does not count.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            List<View> views = new ArrayList<>();
            if (d != null && d.isShowing()) all(d.getWindow().getDecorView(), views);
            for (View v : views) if (v instanceof WheelView) return true;
            return false;
        });
    }

    /**
     * Collects v and then its children depth-first, so views come out in layout order, parents
     * first.
     */
    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Picks a time a year from now (+1) or a year ago (-1) in the booking screen's date dialog. */
    static void pickYear(Activity a, int years) {
        click(a.findViewById(R.id.text_1));
        Calendar c = Calendar.getInstance();
        // The booking picker's first wheel counts years from 1900. In 2025, years = 1 gives item
        // 126 (2026) and years = -1 gives item 124 (2024).
        pick(c.get(Calendar.YEAR) - 1900 + years);
    }

    <T extends Activity> T screen(Class<T> c, String id, int pos) {
        // Gson turns the server's current order into an OrderModel. That model and pos go out as
        // the data and pos extras, skipping the tab and the order screen.
        com.model.OrderModel m = new com.google.gson.Gson().fromJson(order(id), com.model.OrderModel.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", m).putExtra("pos", pos);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void bookingAFutureTimeMovesTheOrderOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment2 f = orderTab(main, 0);
        await(() -> rows(f) == 3);
        OrderDetailsActivity d = open(main, f, 0);
        // btn_1 starts the booking screen, and its intent, not a hand-built one, feeds
        // AppointmentActivity.
        click(d.findViewById(R.id.btn_1));
        Intent book = shadowOf(d).getNextStartedActivity();
        AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class, book).setup().get();
        pickYear(a, 1);
        // The time shown after picking is the value that must be stored as bookingDoorTime.
        String time = ((TextView) a.findViewById(R.id.text_1)).getText().toString();
        click(a.findViewById(R.id.btn_save));
        await(a::isFinishing);
        // Saving the booking sets O1's status to 220 on the server.
        assertEquals("220", order("O1").get("orderStatus").getAsString());
        assertEquals(time, order("O1").get("bookingDoorTime").getAsString());
        // Handing result code 102 back to the order screen makes it finish.
        shadowOf(d).receiveResult(book, 102, null);
        assertTrue(d.isFinishing());
    }

    @Test
    public void aPastTimeIsRefused() throws Exception {
        // O4 is opened straight in the reschedule screen with pos 1.
        ChangeActivity a = screen(ChangeActivity.class, "O4", 1);
        pickYear(a, -1);
        // A year in the past is refused at pick time and leaves no time set, so the save below
        // asks for one.
        assertEquals("选择时间不小于当前时间", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.btn_save));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        pickYear(a, 1);
        click(a.findViewById(R.id.btn_save));
        await(a::isFinishing);
        assertEquals(((TextView) a.findViewById(R.id.text_1)).getText().toString(),
                order("O4").get("bookingDoorTime").getAsString());
    }

    /** A small JPEG as a camera or the gallery leaves it. */
    static File jpeg(File file) throws Exception {
        // Parent directories are created first, since the camera path may point to a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        // A 40x30 RGB image written as JPEG gives the screens a real file to decode and upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static View tile(Activity a, int i) {
        TTGridView grid = (TTGridView) a.findViewById(R.id.image_grid_view);
        // Builds a fresh tile view from the grid's adapter for position i, which carries the click
        // handlers set in getView. It is not the child on screen, which is why the touch test
        // reads getChildAt instead.
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.image);
    }

    /** Taps the add tile, picks the gallery (or the camera) and hands back a photo. */
    static void addPhoto(Activity a, int tile, boolean camera) throws Exception {
        click(tile(a, tile));
        // The tile's dialog offers the camera or the gallery, and the chosen button starts the
        // request answered below.
        click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.make_photo : R.id.photo));
        Intent request = shadowOf(a).getNextStartedActivity();
        Intent result = new Intent();
        if (camera) {
            // The camera result carries no data: the screen reads the photo back from the path it
            // stored under imagePath.
            jpeg(new File(PreferenceUtils.getString(a, "imagePath", "")));
        } else {
            // A gallery pick returns a cache file as the result Uri, and nanoTime keeps repeated
            // picks from sharing one file name.
            result.setData(Uri.fromFile(jpeg(new File(a.getCacheDir(), "pick" + System.nanoTime() + ".jpg"))));
        }
        // Delivering RESULT_OK to the started request is what makes the screen add the photo and
        // start its upload.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
    }

    static boolean uploaded(List<com.model.ImageModel> images, int n) {
        int done = 0;
        // Only images with a server pathUrl count, so the add tile and pending photos are left
        // out.
        for (com.model.ImageModel m : images) if (m.pathUrl != null) done++;
        // Exactly n, not at least n, so an extra upload also fails the check.
        return done == n;
    }

    @Test
    public void signingUploadsThePhotosAndMovesTheOrderOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment2 f = orderTab(main, 3);
        await(() -> rows(f) == 3);
        OrderDetailsActivity d = open(main, f, 0);
        click(d.findViewById(R.id.btn_5));
        // btn_5 starts the signing screen only after an asynchronous step, hence the await.
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent signIntent = shadowOf(d).getNextStartedActivity();
        final SIgnActivity s = Robolectric.buildActivity(SIgnActivity.class, signIntent).setup().get();
        addPhoto(s, 0, false);
        addPhoto(s, 1, false);
        await(() -> uploaded(s.images, 2));
        click(s.findViewById(R.id.btn_save));
        // Two uploaded photos are refused, since signing needs at least three.
        assertEquals("请上传照片至少三张照片", ShadowToast.getTextOfLatestToast());
        // The third photo comes from the camera, so both result paths are used in one signing.
        addPhoto(s, 2, true);
        await(() -> uploaded(s.images, 3));
        click(s.findViewById(R.id.btn_save));
        await(s::isFinishing);
        // The signing screen returns 102 and sets O9 to 310.
        assertEquals(102, shadowOf(s).getResultCode());
        assertEquals("310", order("O9").get("orderStatus").getAsString());
        String url = order("O9").getAsJsonArray("signImages").get(2).getAsString();
        // The stored sign image URL starts with the server's address, and the rest of it must name
        // an upload the server received.
        assertTrue(server.uploads.containsKey(url.substring(server.url().length())));
        // initData reloads filter 3, which has lost O9 and now shows two rows.
        f.initData();
        await(() -> rows(f) == 2);
    }

    @Test
    public void returnNeedsThreePhotosAndADeletedOneIsNotSent() throws Exception {
        final THActivity t = screen(THActivity.class, "O4", 1);
        for (int i = 0; i < 3; i++) addPhoto(t, i, true);
        await(() -> uploaded(t.images, 3));
        // Tapping a photo tile opens the large view, and its drawable is set once the file is
        // decoded.
        click(tile(t, 0));
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
        assertTrue(((android.widget.ImageView) big.findViewById(R.id.big_image)).getDrawable() != null);
        // A long click offers delete. Removing one of three photos leaves two photos and the add
        // tile, so size stays 3 and save is refused.
        tile(t, 0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo));
        assertEquals(3, t.images.size());
        click(t.findViewById(R.id.btn_save));
        assertEquals("请上传照片至少三张照片", ShadowToast.getTextOfLatestToast());
        // The replacement photo goes into tile 2, the add tile after the deletion.
        addPhoto(t, 2, false);
        await(() -> uploaded(t.images, 3));
        click(t.findViewById(R.id.btn_save));
        await(t::isFinishing);
        assertEquals("230", order("O4").get("orderStatus").getAsString());
        // Only the three photos still shown are sent, so the deleted one never reaches
        // pickupImages, and O4 moves to 230.
        assertEquals(3, order("O4").getAsJsonArray("pickupImages").size());
    }

    /** Adds a photo from the gallery whose upload waits until the returned task runs. */
    static Runnable addPhotoUploadingLater(Activity a, int tile) throws Exception {
        // The executor is swapped for one that queues tasks, so the upload AsyncTask waits in the
        // list instead of running.
        List<Runnable> uploads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        addPhoto(a, tile, false);
        // The executor is reset at once, so only this photo's upload is held. The first queued
        // task is the upload addPhoto started.
        ShadowPausedAsyncTask.overrideExecutor(null);
        return uploads.get(0);
    }

    /** Deletes the first photo, then lets the held upload run and waits for its answer. */
    static void deleteFirstThenUpload(Activity a, Runnable upload) throws Exception {
        tile(a, 0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo));
        // The toast count is taken before the upload runs, so the await sees a toast shown by this
        // upload, whether it succeeds or fails.
        final int toasts = ShadowToast.shownToastCount();
        upload.run();
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void saveWaitsForAnUploadThatKeepsToItsPhotoWhenAnEarlierOneGoes() throws Exception {
        THActivity t = screen(THActivity.class, "O4", 1);
        SIgnActivity s = screen(SIgnActivity.class, "O9", 3);
        for (Activity a : new Activity[]{t, s}) {
            final List<com.model.ImageModel> images = a == t ? t.images : s.images;
            for (int i = 0; i < 3; i++) addPhoto(a, i, false);
            await(() -> uploaded(images, 3));
            // A fourth photo is added with its upload held, so save is refused while that upload
            // is pending.
            Runnable upload = addPhotoUploadingLater(a, 3);
            click(a.findViewById(R.id.btn_save));
            assertEquals("请等待照片上传完成", ShadowToast.getTextOfLatestToast());
            deleteFirstThenUpload(a, upload);
            // Deleting the first photo shifts the list. The held upload's answer must land on its
            // photo, now at index 2, and leave the add tile at index 3 without a URL.
            assertTrue(images.get(2).pathUrl != null && images.get(3).isaddImg && images.get(3).pathUrl == null);
            click(a.findViewById(R.id.btn_save));
            await(a::isFinishing);
        }
        // Each screen sends only its three remaining photos.
        assertEquals(3, order("O4").getAsJsonArray("pickupImages").size());
        assertEquals(3, order("O9").getAsJsonArray("signImages").size());
    }

    /** A press held past a long press offers to delete the photo and opens nothing more when let go. */
    @Test
    public void holdingAPhotoOnlyOffersToDeleteIt() throws Exception {
        // The same hold-and-release touch is checked on each of the three photo screens.
        for (Activity a : new Activity[]{screen(THActivity.class, "O4", 1), screen(SIgnActivity.class, "O9", 3),
                screen(NoSIgnActivity.class, "O10", 3)}) {
            final int toasts = ShadowToast.shownToastCount();
            addPhoto(a, 0, false);
            // The toast marks the photo's upload answer, and the idle below lets the grid settle
            // before its child is read.
            await(() -> ShadowToast.shownToastCount() > toasts);
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The attached child is used rather than a fresh adapter view, so the touch events
            // reach the view that is shown.
            View photo = ((TTGridView) a.findViewById(R.id.image_grid_view)).getChildAt(0).findViewById(R.id.image);
            long down = SystemClock.uptimeMillis();
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Idling past the long-press timeout lets the long press fire before the finger is
            // lifted.
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(a.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo) != null);
            // The release after the long press must not also open the large image view.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void refusingNeedsAPhoto() throws Exception {
        final NoSIgnActivity n = screen(NoSIgnActivity.class, "O10", 3);
        // Refusing with no photo at all is rejected before anything is sent.
        click(n.findViewById(R.id.btn_save));
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        addPhoto(n, 0, false);
        await(() -> uploaded(n.images, 1));
        click(n.findViewById(R.id.btn_save));
        await(n::isFinishing);
        // Refusing sets O10's status to 290.
        assertEquals("290", order("O10").get("orderStatus").getAsString());
    }

    @Test
    public void refusingWaitsForUploadsThatKeepToTheirPhotos() throws Exception {
        final NoSIgnActivity n = screen(NoSIgnActivity.class, "O10", 3);
        addPhoto(n, 0, false);
        addPhoto(n, 1, false);
        await(() -> uploaded(n.images, 2));
        // The third photo's upload is held, so save is refused while that upload is pending.
        Runnable upload = addPhotoUploadingLater(n, 2);
        click(n.findViewById(R.id.btn_save));
        assertEquals("请等待照片上传完成", ShadowToast.getTextOfLatestToast());
        deleteFirstThenUpload(n, upload);
        // After the first photo is deleted, the held upload's URL lands on its photo, now at index
        // 1, and index 2 is the add tile.
        assertTrue(n.images.get(1).pathUrl != null && n.images.get(2).isaddImg);
        // an upload that fails after an earlier photo went takes its own photo away
        Runnable failing = addPhotoUploadingLater(n, 2);
        // SERVICE_URL is pointed where the held upload cannot connect, so it fails.
        Const.SERVICE_URL = "http://127.0.0.1:1/";
        deleteFirstThenUpload(n, failing);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // The failed photo is removed, leaving the one uploaded photo and the add tile.
        assertTrue(n.images.size() == 2 && n.images.get(0).pathUrl != null && n.images.get(1).isaddImg);
        // The server address is restored before saving, so the refusal reaches the stub server.
        Const.SERVICE_URL = server.url();
        click(n.findViewById(R.id.btn_save));
        await(n::isFinishing);
        // Only the one photo that survived both deletions is sent.
        assertEquals(1, order("O10").getAsJsonArray("refuseImages").size());
    }

    @Test
    public void deliverAndShopVerification() throws Exception {
        // O7 with pos 2 offers delivery on btn_4, which asks for confirmation first and then sets
        // the status to 240.
        OrderDetailsActivity d = screen(OrderDetailsActivity.class, "O7", 2);
        click(d.findViewById(R.id.btn_4));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        await(d::isFinishing);
        assertEquals("240", order("O7").get("orderStatus").getAsString());

        OrderDetailsActivity v = screen(OrderDetailsActivity.class, "O11", 3);
        // A verification result is handed straight to onActivityResult with verifysuccess true.
        // The order screen then stores verificationStatus 30 and starts signing.
        v.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("ResultToPartner", "{\"verifysuccess\":true}"));
        await(() -> shadowOf(v).peekNextStartedActivity() != null);
        assertEquals(SIgnActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, order("O11").get("verificationStatus").getAsInt());
    }

    @Test
    public void anotherCategoryAsksForItsOwnDescription() throws Exception {
        ErrorActivity e = screen(ErrorActivity.class, "O5", 1);
        // The taps pick category item 1, subcategory item 1, then category item 0. Changing the
        // category clears the chosen subcategory, so save asks for it.
        for (int[] tap : new int[][]{{R.id.text_1, 1}, {R.id.text_2, 1}, {R.id.text_1, 0}}) {
            click(e.findViewById(tap[0]));
            awaitPicker();
            pick(tap[1]);
        }
        assertEquals("", ((TextView) e.findViewById(R.id.text_2)).getText().toString());
        click(e.findViewById(R.id.btn_save));
        assertEquals("请选择异常小类", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProblemReportIsSaved() throws Exception {
        ErrorActivity e = screen(ErrorActivity.class, "O5", 1);
        click(e.findViewById(R.id.btn_save));
        // Saving with nothing chosen asks for the category first.
        assertEquals("请选择异常大类", ShadowToast.getTextOfLatestToast());
        click(e.findViewById(R.id.text_1));
        awaitPicker();
        // Category item 1 and subcategory item 1 are chosen in turn, each waiting for its picker
        // to show.
        pick(1);
        click(e.findViewById(R.id.text_2));
        awaitPicker();
        pick(1);
        ((TextView) e.findViewById(R.id.text_3)).setText("包装箱压坏");
        click(e.findViewById(R.id.btn_save));
        await(e::isFinishing);
        // The first stored error record carries the chosen subcategory's name and the typed
        // remark, and O5 moves to 290.
        JsonObject saved = server.table("orderErrors").get(0).getAsJsonObject();
        assertEquals("型号不符", saved.get("abnormalDescriptionName").getAsString());
        assertEquals("包装箱压坏", saved.get("remark").getAsString());
        assertEquals("290", order("O5").get("orderStatus").getAsString());
    }
}
