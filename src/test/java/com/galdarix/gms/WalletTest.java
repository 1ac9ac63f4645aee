/*
 * Robolectric tests that drive the wallet screens against the stub backend reached through the
 * inherited server, whose tables they read and seed before a screen loads. A signed-in user is put
 * into preferences before each test, and screens are built one at a time from the intents that the
 * previous screen recorded, because Robolectric does not launch them itself. Screens opened for a
 * result get their answer back through answer, which carries what the child set with setResult
 * into the parent's result handling. The other helpers read text, tap list rows and find views by
 * their exact text, including inside the latest dialog. Most checks wait with await because the
 * screens fill themselves from asynchronous loads.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Jobs 21-22: the wallet, withdrawals and their records, bank cards. */
public class WalletTest extends ServerTest {

    /**
     * Runs before every test; the screens read the signed-in user from these preferences, so "u1"
     * must match the user_id of any rows a test adds, and the name is what the cash screen and the
     * card form are expected to show.
     */
    @Before
    public void signIn() {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_PHONE, "13800000001");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_NAME, "张师傅");
    }

    /**
     * setup() takes the activity through create, start and resume, so it has begun its loads when
     * returned; passing the intent another screen started carries that screen's extras over.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view under id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row is built fresh from the adapter (no convertView) and handed to the list's item-click
     * listener with position and id both set to pos, so this works even though the list was never
     * laid out.
     */
    static void tapRow(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Taps the view showing text in the latest dialog. */
    static void tapInDialog(String text) {
        // A dialog must already be showing, or getLatestDialog gives null and this throws; callers
        // wait for the dialog's contents first where it is built asynchronously.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        click(v);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals text
     * exactly (buttons count, being TextViews), or null when there is none.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Hands a started-for-result screen's answer back to the screen that started it. */
    static void answer(Activity from, Activity to) {
        // getNextStartedActivityForResult removes the recorded request, so each call pairs with
        // one startActivityForResult; this is why the tests only peek at the request when opening
        // the child screen. The result goes back under that request's request code.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(req.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void withdrawalOfChosenOrdersToAChosenCard() throws Exception {
        final WalletActivity wallet = open(WalletActivity.class, null);
        // The available amount is awaited because it arrives from the load; the balance read after
        // it is expected to be filled by the same load.
        await(() -> "200.50".equals(text(wallet, R.id.text_tx)));
        assertEquals("245.50", text(wallet, R.id.wallet_last_text));
        click(wallet.findViewById(R.id.wallet_cash));
        final WalletCashActivity cash = open(WalletCashActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("张师傅", text(cash, R.id.bank_user_name));

        // With no orders chosen yet, this button opens the order chooser for a result instead of
        // submitting.
        click(cash.findViewById(R.id.limit_btn));
        final CashOrderActivity orders = open(CashOrderActivity.class, shadowOf(cash).peekNextStartedActivityForResult().intent);
        final ListView orderList = (ListView) orders.findViewById(R.id.cards_list_view);
        await(() -> orderList.getAdapter().getCount() == 2);
        tapRow(orderList, 0);
        tapRow(orderList, 1);
        // The chooser's total drops the trailing zero (200.5), while the cash screen below shows
        // two decimals (200.50) for the same sum.
        assertEquals("合计金额:200.5元", text(orders, R.id.text_amount));
        click(orders.findViewById(R.id.text_right));
        // text_right is expected to set the chosen orders as the result; answer hands it to the
        // cash screen.
        answer(cash, orders);
        assertEquals("200.50", text(cash, R.id.cash_money));

        click(cash.findViewById(R.id.choose_bank_card_content));
        Intent pick = shadowOf(cash).peekNextStartedActivityForResult().intent;
        // The card list is opened as a chooser with "add" set, unlike the card screen opened on
        // its own in the card test.
        assertTrue(pick.getBooleanExtra("add", false));
        final BankCardActivity cards = open(BankCardActivity.class, pick);
        final ListView cardList = (ListView) cards.findViewById(R.id.cards_list_view);
        await(() -> cardList.getAdapter().getCount() == 1);
        tapRow(cardList, 0);
        answer(cash, cards);
        assertEquals("(尾号6222020200001234)", text(cash, R.id.bank_num));

        // Now that orders and a card are chosen, the same button submits, and the screen finishes
        // on success.
        click(cash.findViewById(R.id.limit_btn));
        await(cash::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        // A fresh wallet reloads: the withdrawn 200.50 leaves the available amount and shows under
        // text_jjdz.
        final WalletActivity after = open(WalletActivity.class, null);
        await(() -> "0.00".equals(text(after, R.id.text_tx)));
        assertEquals("200.50", text(after, R.id.text_jjdz));
        final WalletHistoryActivity history = open(WalletHistoryActivity.class, null);
        final PullToRefreshListView records = (PullToRefreshListView) history.findViewById(R.id.wallet_history_record);
        // Two records: the one the table starts with (the refused-withdrawal test finds size 1)
        // plus this withdrawal, which is expected in row 0 with its order codes and a negative
        // amount.
        await(() -> history.adapter.getCount() == 2);
        View row = history.adapter.getView(0, null, records);
        assertEquals("提现-****SO1001,SO1002", ((TextView) row.findViewById(R.id.wallet_record_contnet)).getText().toString());
        assertEquals("-200.5", ((TextView) row.findViewById(R.id.wallet_record_amount)).getText().toString());
    }

    @Test
    public void withdrawalOpensWithTheBalanceOfACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // In the German locale the balance is shown as "245,50"; the check is that the extra
        // handed to the cash screen is still 245.5, and the finally block restores the locale so
        // later tests' dot-formatted expectations hold.
        Locale.setDefault(Locale.GERMANY);
        try {
            final WalletActivity wallet = open(WalletActivity.class, null);
            await(() -> "245,50".equals(text(wallet, R.id.wallet_last_text)));
            click(wallet.findViewById(R.id.wallet_cash));
            Intent cash = shadowOf(wallet).getNextStartedActivity();
            assertEquals(245.5, cash.getDoubleExtra("money", 0), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withdrawalNeedsOrdersAndACard() throws Exception {
        // Opened without the wallet, carrying only the money extra the wallet would pass.
        WalletCashActivity cash = open(WalletCashActivity.class, new Intent().putExtra("money", 245.5));
        click(cash.findViewById(R.id.limit_btn));
        Intent choose = shadowOf(cash).getNextStartedActivityForResult().intent;
        assertEquals(CashOrderActivity.class.getName(), choose.getComponent().getClassName());
        // The chosen orders travel as a JSON array in "data"; none chosen gives "[]".
        assertEquals("[]", choose.getStringExtra("data"));

        // Feeds a result holding one chosen order, with the field names the screen reads (amout,
        // orderCode).
        shadowOf(cash).receiveResult(choose, 111, new Intent().putExtra("data", "[{\"amout\":80.0,\"orderCode\":\"SO1002\"}]"));
        click(cash.findViewById(R.id.limit_btn));
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        // With orders but no card the press only shows the toast, so no record is added to the
        // table's one starting row.
        assertEquals(1, server.table("walletRecords").size());
    }

    @Test
    public void chosenOrdersAddUpAndStayChosenOverAReload() throws Exception {
        // 0.1 and 0.2 have no exact double sum (0.1 + 0.2 is 0.30000000000000004), so the expected
        // totals 120.8 and 0.3 only hold if the screen rounds or sums exactly.
        JsonArray orders = server.table("walletOrders");
        orders.add(JsonParser.parseString("{\"user_id\":\"u1\",\"orderCode\":\"SO1004\",\"amout\":0.1,\"settled\":true}"));
        orders.add(JsonParser.parseString("{\"user_id\":\"u1\",\"orderCode\":\"SO1005\",\"amout\":0.2,\"settled\":true}"));
        // SO1001 arrives already chosen through "data"; the controller is kept so the screen can
        // be paused and resumed later.
        ActivityController<CashOrderActivity> screen = Robolectric.buildActivity(CashOrderActivity.class,
                new Intent().putExtra("data", "[{\"amout\":120.5,\"orderCode\":\"SO1001\"}]")).setup();
        final CashOrderActivity chosen = screen.get();
        final ListView list = (ListView) chosen.findViewById(R.id.cards_list_view);
        // Four rows, with the pre-chosen SO1001 at row 0 (untapping it below leaves 120.8 − 120.5
        // = 0.3).
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("合计金额:120.5元", text(chosen, R.id.text_amount));
        tapRow(list, 2);
        tapRow(list, 3);
        assertEquals("合计金额:120.8元", text(chosen, R.id.text_amount));

        // The old list is kept to detect the reload: after pause and resume the screen is awaited
        // until data is a different object, so the checks below see reloaded rows and show that
        // the marks survive a reload.
        final Object loaded = chosen.data;
        screen.pause().resume();
        await(() -> chosen.data != loaded);
        assertEquals("合计金额:120.8元", text(chosen, R.id.text_amount));
        assertTrue(chosen.data.get(2).isMark && chosen.data.get(3).isMark);
        tapRow(list, 0);
        assertEquals("合计金额:0.3元", text(chosen, R.id.text_amount));
    }

    @Test
    public void cardIsAddedShownAndDeleted() throws Exception {
        // Built with no intent, so the "add" extra the chooser gets is absent; the list starts
        // with one card.
        ActivityController<BankCardActivity> screen = Robolectric.buildActivity(BankCardActivity.class).setup();
        final BankCardActivity cards = screen.get();
        final ListView list = (ListView) cards.findViewById(R.id.cards_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        click(cards.findViewById(R.id.add_bank_card_content));
        final AddBankCardActivity add = open(AddBankCardActivity.class, shadowOf(cards).getNextStartedActivity());
        StartTest.type(add, R.id.add_bank_user_name, "张师傅");
        StartTest.type(add, R.id.add_bank_num, "6217000011112222");
        StartTest.type(add, R.id.add_bank_phone, "13800000001");
        StartTest.type(add, R.id.bank_address, "北京路支行");
        click(add.findViewById(R.id.add_bank_name));
        // The bank picker is awaited until its 取消 button exists, meaning the dialog is built,
        // before 确定 confirms the bank it shows.
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消") != null);
        tapInDialog("确定");
        assertEquals("工商银行", text(add, R.id.add_bank_name));
        click(add.findViewById(R.id.limit_btn));
        await(add::isFinishing);

        screen.pause().resume();
        // Resuming reloads the list, which now has the new card at index 1.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // Only the last four digits of 6217000011112222 are shown, after three masked groups.
        assertEquals("****  ****  ****  2222", ((TextView) row.findViewById(R.id.bank_card_text)).getText().toString());
        // The long-click listener is called directly; true means it consumed the click, and it is
        // expected to show a dialog with 删除.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1));
        tapInDialog("删除");
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        // The deletion is checked both in the list and in the server's userCards table, which is
        // back to its one card.
        assertEquals(1, server.table("userCards").size());
    }

    @Test
    public void aCardWithoutItsBankIsRefused() throws Exception {
        final AddBankCardActivity add = open(AddBankCardActivity.class, null);
        StartTest.type(add, R.id.add_bank_user_name, "张师傅");
        StartTest.type(add, R.id.add_bank_num, "6217000011112222");
        StartTest.type(add, R.id.add_bank_phone, "13800000001");
        StartTest.type(add, R.id.bank_address, "北京路支行");
        click(add.findViewById(R.id.limit_btn));
        // Without a bank picked the form refuses with the alert toast and stays open.
        assertEquals(add.getString(R.string.activity_add_bank_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aSearchDropsTheReplyToTheLoadBeforeIt() throws Exception {
        JsonArray table = server.table("walletRecords");
        // Five copies of the starting record with codes SO2100–SO2104, so the first load returns
        // six rows and the search for SO2103 matches one.
        for (int i = 0; i < 5; i++) {
            JsonObject r = table.get(0).getAsJsonObject().deepCopy();
            r.addProperty("omsOrderCode", "SO2" + (100 + i));
            table.add(r);
        }
        final WalletHistoryActivity history;
        synchronized (server) { // holds the first load's answer until the screen is up
            history = open(WalletHistoryActivity.class, null);
        }
        // The first load's reply is in, waiting on the main looper, when the search goes out.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(android.os.Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        EditText keyword = (EditText) history.findViewById(R.id.keyword);
        keyword.setText("SO2103");
        // Robolectric's getCurrentFocus returns this box, so the screen's Enter handling sees the
        // keyword field focused.
        shadowOf(history).setCurrentFocus(keyword);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // page goes past 1 once a reply is applied; a count of 1 rather than 6 shows the applied
        // reply is the search's and the earlier load's reply was dropped.
        await(() -> history.page > 1);
        assertEquals(1, history.adapter.getCount());
        assertEquals(2, history.page);
    }

    @Test
    public void recordsComeByPagesAndASearchStartsAgain() throws Exception {
        JsonArray table = server.table("walletRecords");
        // 24 copies plus the starting record make 25 rows, with codes SO2100–SO2123 and distinct
        // dates.
        for (int i = 0; i < 24; i++) {
            JsonObject r = table.get(0).getAsJsonObject().deepCopy();
            r.addProperty("omsOrderCode", "SO2" + (100 + i));
            r.addProperty("carryAmountTime", String.format("2024-06-%02d 09:00:00", i + 1));
            table.add(r);
        }
        final WalletHistoryActivity history = open(WalletHistoryActivity.class, null);
        final PullToRefreshListView records = (PullToRefreshListView) history.findViewById(R.id.wallet_history_record);
        // The first page shows 20 of the 25 rows, and page then points at the next page.
        await(() -> history.adapter.getCount() == 20);
        assertEquals(2, history.page);

        records.pullDownToRefresh();
        await(() -> !records.isRefreshing());
        // Still 20 after pull-to-refresh, so a refresh replaces the list from page 1 instead of
        // appending.
        assertEquals(20, history.adapter.getCount());

        EditText keyword = (EditText) history.findViewById(R.id.keyword);
        keyword.setText("SO0901");
        shadowOf(history).setCurrentFocus(keyword);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // No copy's code contains SO0901, so the one match must be the starting record; 1 rather
        // than 21 shows the search starts the list over.
        await(() -> history.adapter.getCount() == 1);
    }
}
