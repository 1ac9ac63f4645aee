/*
 * Tests MainActivity's grab tab against the server tables grabOrders, bids and assignOrders. The
 * pull-to-refresh ListView is wrapped in a HeaderViewListAdapter, so rows() unwraps it to the
 * app's adapter: Order2Adapter for a worker, OrderAppoinAdapter for an account signed in with
 * network id N1. Worker tests open an order, bid, sign and page through tabs. Provider tests
 * assign a job to a worker through wheel pickers. Failures are simulated by clearing the server's
 * sessions or stopping the server.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.adapter.Order2Adapter;
import com.adapter.OrderAppoinAdapter;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OrderModel;
import com.model.OrderModel2;
import com.widget.wheelView.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-17: grab orders and bids, the operations' hand-off, assignment of a network's orders to its workers. */
public class GrabTest extends ServerTest {

    /**
     * Does not sign in; callers run signIn first.
     */
    MainActivity grabTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_grab));
        return main;
    }

    static PullToRefreshListView list(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.listview);
    }

    static Object rows(Activity a) {
        // The list adds header rows, so its adapter is a wrapper; the app's own adapter sits
        // inside.
        return ((HeaderViewListAdapter) list(a).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    static java.util.List<OrderModel2> orders(Activity a) {
        // Only valid for a worker account; on a provider account the cast fails.
        return ((Order2Adapter) rows(a)).getData();
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static View find(View v, Class<?> type, String text) {
        // Depth-first in child order, returning the first match; a null text matches any view of
        // the type, while a given text requires the type to be TextView or a subclass for the
        // cast.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits for a picker and picks its index-th option. */
    static void pick(int index) throws Exception {
        // Both checks are needed, since the dialog may be showing before its wheel is in the view
        // tree.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, null) != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(root, WheelView.class, null)).setCurrentItem(index);
        // The confirm label is looked up by its text, 确定.
        click(find(root, TextView.class, "确定"));
    }

    OrderDetailsQDActivity openFirstOrder(MainActivity main) throws Exception {
        // The default data holds three open orders.
        await(() -> orders(main).size() == 3);
        // Position 1 is the first order, because position 0 is the list's header row.
        list(main).getRefreshableView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsQDActivity.class.getName(), intent.getComponent().getClassName());
        final OrderDetailsQDActivity qd = Robolectric.buildActivity(OrderDetailsQDActivity.class, intent).setup().get();
        // The detail screen fills asynchronously; the waybill prefix shows that the order has
        // loaded.
        await(() -> qd.text_order_bk_no.getText().toString().startsWith("运单号:BKG"));
        return qd;
    }

    /** Taps 抢单, agrees to the rules and types the price into the price dialog. */
    static void bid(OrderDetailsQDActivity qd, String price) {
        click(qd.findViewById(R.id.btn_2));
        // The first confirm accepts the rules; the second, after typing, submits the price.
        click(dialogView(R.id.confirm_button));
        ((EditText) dialogView(R.id.alert_text)).setText(price);
        click(dialogView(R.id.confirm_button));
    }

    @Test
    public void workerBidsAndSeesTheOrderAmongPricedOrders() throws Exception {
        signIn("u1", "13800000001", "");
        MainActivity main = grabTab();
        OrderDetailsQDActivity qd = openFirstOrder(main);
        assertEquals("订单号:QD20240001", ((TextView) qd.findViewById(R.id.text_source_code)).getText().toString());

        bid(qd, "120");
        // One more confirm, in the dialog the bid leaves open, is needed before the screen
        // finishes.
        click(dialogView(R.id.confirm_button));
        await(qd::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));

        click(main.findViewById(R.id.text_2));
        // The priced tab shows only G1, at 120; the open tab then drops from three orders to two.
        await(() -> orders(main).size() == 1);
        assertEquals("G1", orders(main).get(0).omsOrderId);
        assertEquals(120.0, orders(main).get(0).REALITY_OFFER, 0);
        click(main.findViewById(R.id.text_1));
        await(() -> orders(main).size() == 2);
    }

    @Test
    public void anEmptyBidIsRefused() throws Exception {
        signIn("u1", "13800000001", "");
        OrderDetailsQDActivity qd = openFirstOrder(grabTab());
        bid(qd, "");
        assertTrue(ShadowToast.showedToast("请输入有效价格"));
        // The price dialog closes, no bid is stored, and the detail screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.table("bids").size());
        assertFalse(qd.isFinishing());
    }

    @Test
    public void signingAnOpenOrderOpensTheSignScreenWithIt() throws Exception {
        signIn("u1", "13800000001", "");
        OrderDetailsQDActivity qd = openFirstOrder(grabTab());
        // Signing passes the order to SIgnActivity as a serialized OrderModel in the data extra.
        click(qd.findViewById(R.id.btn_5));
        await(() -> shadowOf(qd).peekNextStartedActivity() != null);
        Intent sign = shadowOf(qd).getNextStartedActivity();
        assertEquals(SIgnActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("G1", ((OrderModel) sign.getSerializableExtra("data")).omsOrderId);
    }

    @Test
    public void pullingUpLoadsTheNextPageOfEachTab() throws Exception {
        signIn("u1", "13800000001", "");
        JsonObject order = server.find("grabOrders", "oms_order_id", "G3");
        // G4 to G25 are copies of G3, making 25 orders; G23, G24 and G25 also get bids priced 23,
        // 24 and 25.
        for (int i = 4; i <= 25; i++) {
            JsonObject copy = order.deepCopy();
            copy.addProperty("oms_order_id", "G" + i);
            server.table("grabOrders").add(copy);
            if (i > 22) {
                JsonObject bid = new JsonObject();
                bid.addProperty("oms_order_id", "G" + i);
                bid.addProperty("phone", "13800000001");
                bid.addProperty("price", i);
                server.table("bids").add(bid);
            }
        }
        MainActivity main = grabTab();
        // The first page holds 20 orders.
        await(() -> orders(main).size() == 20);
        list(main).pullUpToRefresh();
        // Pulling up adds the last two open orders: 25 minus the 3 with bids gives 22, ending with
        // G22.
        await(() -> orders(main).size() == 22);
        assertEquals("G22", orders(main).get(21).omsOrderId);

        click(main.findViewById(R.id.text_2));
        await(() -> orders(main).size() == 3);
        list(main).pullUpToRefresh();
        // The priced tab holds only 3 rows, so pulling up must end the refresh without adding any.
        await(() -> !list(main).isRefreshing());
        assertEquals(3, orders(main).size());
        assertEquals(23.0, orders(main).get(0).REALITY_OFFER, 0);
    }

    @Test
    public void aFailedReloadEndsThePull() throws Exception {
        signIn("u1", "13800000001", "");
        MainActivity main = grabTab();
        await(() -> orders(main).size() == 3);
        // With no sessions, the reload is answered with the login prompt, and the pull must still
        // end.
        server.sessions.clear();
        list(main).pullDownToRefresh();
        await(() -> !list(main).isRefreshing());
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void providerAssignsAnOrderAndSeesItUnderAssigned() throws Exception {
        signIn("u2", "13800000002", "N1");
        MainActivity main = grabTab();
        // Signed in with a network id, the tab is labelled 指派 and lists jobs to assign.
        assertEquals("指派", ((TextView) main.findViewById(R.id.tab_grab)).getText().toString());
        await(() -> ((OrderAppoinAdapter) rows(main)).getData().size() == 1);
        assertEquals("M1", ((OrderAppoinAdapter) rows(main)).getData().get(0).MENTION_JOB_ORDER_ID);

        // The row is built straight from the adapter so that its own button can be clicked.
        View row = ((OrderAppoinAdapter) rows(main)).getView(0, null, list(main).getRefreshableView());
        click(row.findViewById(R.id.text_7));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppoinPeople1Activity.class.getName(), intent.getComponent().getClassName());
        AppoinPeople1Activity people = Robolectric.buildActivity(AppoinPeople1Activity.class, intent).setup().get();
        click(people.findViewById(R.id.text_2));
        // Option 1 is the worker shown as 赵师傅(13800000004); saving stores w2 and MENTION_TYPE "10"
        // on job M1.
        pick(1);
        assertEquals("赵师傅(13800000004)", ((TextView) people.findViewById(R.id.text_2)).getText().toString());
        click(people.findViewById(R.id.btn_save));
        await(people::isFinishing);
        JsonObject job = server.find("assignOrders", "MENTION_JOB_ORDER_ID", "M1");
        assertEquals("w2", job.get("ASSIGNED_USER_ID").getAsString());
        assertEquals("10", job.get("MENTION_TYPE").getAsString());

        click(main.findViewById(R.id.btn_content1));
        // Option 1 of the filter reads 已指派, and the list then holds two jobs.
        pick(1);
        assertEquals("已指派", ((TextView) main.findViewById(R.id.text_appoin)).getText().toString());
        await(() -> ((OrderAppoinAdapter) rows(main)).getData().size() == 2);
    }

    @Test
    public void aLostConnectionLeavesTheAssignListEmptyAndTheTabWorking() throws Exception {
        signIn("u2", "13800000002", "N1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(main.findViewById(R.id.tab_grab));
        await(() -> ((OrderAppoinAdapter) rows(main)).getData().size() == 1);
        // Stopping the server makes the pull and the reload after restart fail; the tab must end
        // the refresh and leave its list empty.
        server.stop();
        list(main).pullDownToRefresh();
        await(() -> !list(main).isRefreshing());
        c.pause().stop().restart().resume();
        awaitLoaded();
        assertEquals(0, ((OrderAppoinAdapter) rows(main)).getData().size());
    }
}
