/*
 * Drives the message tab, the notice screen, its detail screen and the local notification store
 * through Robolectric against the stub server that ServerTest provides. The tests check badge
 * counts, read marks, paging, the empty month and pushed notifications. Each test starts from the
 * @Before sign-in, which stores user u1 and empties the notification table that the app keeps open
 * across tests. Without that, pushes stored by one test would change the counts and order seen by
 * the next. The static helpers open dialogs, read the inner list views or broadcast a push. Those
 * that can idle the main looper do so, so their effects are in place when they return.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.EmptyNoticeAdapter;
import com.db.NotificationService;
import com.galdarix.gms.fragment.BaseFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.widget.wheelView.WheelView;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Jobs 18-19: the message tab with its unread badge, notices from the server and the local notification table. */
public class MessagesTest extends ServerTest {

    @Before
    public void signIn() {
        // The local queries asserted later count pushes for u1 and none for another id, so this id
        // must be stored before any push arrives.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        // The app keeps its database open in a static across tests: start each with an empty table.
        HaierUtils.getDbManager().getDatabase().execSQL("delete from notification");
    }

    /**
     * A hidden badge reads as the empty string, so awaiting "" means the badge went away, not that
     * it shows zero.
     */
    static String badge(MainActivity main) {
        TextView count = (TextView) main.findViewById(R.id.tab_message_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void badgeCountsUnreadDropsOnReadAndEmptiesOnClear() throws Exception {
        // setup() runs the activity through create, start and resume, so the unread count is
        // requested at once. Its answer arrives asynchronously, hence the await.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge starts at 2 while the list below holds 3 rows: one fixture message is already
        // read.
        await(() -> "2".equals(badge(main)));
        click(main.findViewById(R.id.tab_message));
        await(() -> main.findViewById(R.id.listview) != null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        // Waiting for a holder at position 0, not only for the count, ensures the row is laid out
        // before its children are read.
        await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // image_point is visible on an unread row. Opening the row expands text_content, marks m1
        // read on the server and drops the badge from 2 to 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_point).getVisibility());
        click(row.findViewById(R.id.content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_content).getVisibility());
        await(() -> "1".equals(badge(main)));
        assertEquals("1", server.find("messages", "ID", "m1").get("READ_STATUS").getAsString());

        // btn_code clears what is still unread: the badge disappears and m2 is stored as read too.
        click(main.findViewById(R.id.btn_code));
        await(() -> "".equals(badge(main)));
        assertEquals("1", server.find("messages", "ID", "m2").get("READ_STATUS").getAsString());
    }

    @Test
    public void aRefreshedListShowsEachMessageClosed() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "2".equals(badge(main)));
        click(main.findViewById(R.id.tab_message));
        await(() -> main.findViewById(R.id.listview) != null);
        final LFRecyclerView list = (LFRecyclerView) main.findViewById(R.id.listview);
        await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        // The third row is expanded first, so the check below also covers a row that was open
        // before the refresh.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content));
        // deepCopy leaves the stored m3 unchanged, while the copy gets a new id and a later
        // CREATE_TIME and becomes a fourth message for the refresh to fetch.
        JsonObject newer = server.find("messages", "ID", "m3").deepCopy();
        newer.addProperty("ID", "m5");
        newer.addProperty("CREATE_TIME", "2024-05-07 09:00:00");
        server.table("messages").add(newer);

        // refresh() reloads from the server. Every row, old or new and including the one opened
        // above, must then come back with text_content GONE.
        list.refresh();
        await(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_content).getVisibility());
        }
    }

    /** Picks year and month in the notice screen's date dialog. */
    static void pickMonth(NoticeActivity a, int year, int month) {
        click(a.findViewById(R.id.card_button));
        // The year wheel starts 20 years before the current year, so the item is year - (now -
        // 20). For 2024 in 2025 that is 2024 - 2005 = 19. The month wheel starts at item 0, hence
        // month - 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year_wheelview)).setCurrentItem(year - (DateUtils.getYear() - 20));
        ((WheelView) dialog.findViewById(R.id.month_wheelview)).setCurrentItem(month - 1);
        // Confirming applies the choice, and the screen then loads that month's notices.
        click(dialog.findViewById(R.id.confirm_button));
    }

    /**
     * Item clicks and adapter counts go through the ListView inside the pull-to-refresh widget,
     * whose adapter also holds the header and footer views.
     */
    static ListView rows(NoticeActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.notice_list_view)).getRefreshableView();
    }

    @Test
    public void noticeOfAMonthOpensAndIsMarkedRead() throws Exception {
        final NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        pickMonth(a, 2024, 5);
        // May 2024 holds two notices on the server, and the title shows the chosen year and month.
        await(() -> a.data.size() == 2);
        assertEquals("2024年5月", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        assertEquals("n2", a.data.get(0).id);

        ListView list = rows(a);
        // Position 0 is the header, so position 2 is data index 1. With n2 newest at index 0, this
        // opens n1.
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("n1", open.getStringExtra("id"));
        // The detail screen is built from the started intent as the system would start it. Loading
        // the notice sets isRead to 1 on the server, and a visible scroll_view means the content
        // arrived.
        final NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        await(() -> server.find("notices", "id", "n1").get("isRead").getAsInt() == 1);
        assertEquals("五一服务安排", ((TextView) detail.findViewById(R.id.notice_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void pullingUpAMonthShowsItsNextPageBelowTheRowsInView() throws Exception {
        // Twenty copies of n1 plus the two May notices make 22. The first page holds 20 (the await
        // below), so the pull-up must append the last two.
        for (int i = 0; i < 20; i++) {
            JsonObject n = server.find("notices", "id", "n1").deepCopy();
            n.addProperty("id", "x" + i);
            server.table("notices").add(n);
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // scrolled by a finger
        final NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        pickMonth(a, 2024, 5);
        await(() -> a.data.size() == 20);
        // The value from SearchTest.toEnd is compared with the first visible position after the
        // next page arrives, so appending rows must not move the rows in view.
        int first = SearchTest.toEnd(rows(a));
        a.noticeListView.pullUpToRefresh();
        await(() -> a.data.size() == 22);
        // Idling lets the list lay out the appended rows before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, rows(a).getFirstVisiblePosition());
    }

    @Test
    public void aMonthWithoutNoticesShowsTheEmptyRow() throws Exception {
        final NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // January 2023 has no notices.
        pickMonth(a, 2023, 1);
        // The list swaps in an EmptyNoticeAdapter, which the ListView wraps in a
        // HeaderViewListAdapter. The count of 3 includes the header and footer views around the
        // empty row.
        await(() -> rows(a).getAdapter() != null && rows(a).getAdapter().getCount() == 3
                && ((android.widget.HeaderViewListAdapter) rows(a).getAdapter()).getWrappedAdapter() instanceof EmptyNoticeAdapter);
    }

    static void push(int id, String title, String alert) {
        // Builds the broadcast a JPush notification arrival sends, with its id, title and alert.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idling runs the receiver, so the push is stored before this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushAppearsInTheLocalList() {
        // No month is picked, so the notice screen lists the stored pushes. The numeric
        // notification id comes back as the string "7", and title and alert become title and
        // content.
        push(7, "新订单", "您有一个新订单");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals(1, a.data.size());
        assertEquals("7", a.data.get(0).id);
        assertEquals("新订单", a.data.get(0).title);
        assertEquals("您有一个新订单", a.data.get(0).content);
    }

    /** A tab that counts the IM broadcasts its base hands on. */
    public static class ImTab extends BaseFragment {
        /**
         * The test reads this after idling to see that exactly one broadcast reached the fragment.
         */
        int messages;

        /**
         * The test shows that an IM_ACTION broadcast ends in this call, and counting it is all the
         * test needs.
         */
        @Override
        public void getMessage() {
            messages++;
        }
    }

    @Test
    public void aResumedTabGetsTheImBroadcast() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImTab tab = new ImTab();
        // commitNow adds the fragment synchronously to a host that is already resumed, so the
        // fragment is resumed before the broadcast goes out.
        host.getSupportFragmentManager().beginTransaction().add(tab, "im").commitNow();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseFragment.IM_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.messages);
    }

    @Test
    public void pullingUpTheStoredListShowsTheNextNoticesBelowTheRowsInView() {
        // Twenty-one stored pushes fill more than the first screenful, so only after the pull-up
        // does data hold all 21.
        for (int i = 1; i <= 21; i++) push(i, "通知" + i, "a");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // scrolled by a finger
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // Scrolls to the end first, so the pull-up starts from rows in view that must not move.
        int first = SearchTest.toEnd(rows(a));
        a.noticeListView.pullUpToRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, a.data.size());
        assertEquals(first, rows(a).getFirstVisiblePosition());
    }

    @Test
    public void theTopStoredNoticeIsTheNewest() throws Exception {
        push(1, "第一条", "a");
        Thread.sleep(10); // the receiver stamps a push with the wall clock's milliseconds
        push(2, "第二条", "b");
        // getTopNoticeModels returns the newest stored notice for u1. The sleep above gives the
        // second push a later stamp, so it must come back.
        assertEquals("第二条", new NotificationService().getTopNoticeModels("u1").title);
    }

    @Test
    public void openingAStoredPushMarksItReadLocallyAndUnreadSortFirst() {
        push(1, "第一条", "a");
        push(2, "第二条", "b");
        // Opening stored notice 1 in the detail screen marks that push read in the local table
        // only.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", "1");
        Robolectric.buildActivity(NoticeDetailActivity.class, open).setup();
        NotificationService local = new NotificationService();
        // One of the two pushes is still unread, and the unread push 2 sorts ahead of the read one
        // in the first page of 20.
        assertEquals(1, local.getNoRead("u1"));
        assertEquals("2", local.getNoticeModels("u1", 0, 20).get(0).id);
        // Pushes were stored for u1, so another user id counts none of them.
        assertEquals(0, local.getNoRead("u3"));
    }
}
