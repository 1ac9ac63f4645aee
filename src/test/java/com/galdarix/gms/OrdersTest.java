package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.gms.fragment.Fragment2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 9-13: the order tab, the order screen and its operations. */
public class OrdersTest extends ServerTest {

    /** Signs u1 in as LoginActivity leaves it: user id and the session cookie in the prefs. */
    @Before
    public void signIn() {
        server.sessions.put("t-u1", "u1");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.HTTP_COOKIE, "CASTGC=t-u1");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
    }

    JsonObject order(String id) {
        return server.find("orders", "omsOrderId", id);
    }

    static ListView list(Fragment2 f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** Rows shown, without the list's header and footer. */
    static int rows(Fragment2 f) {
        return list(f).getAdapter().getCount() - 2;
    }

    static Fragment2 orderTab(MainActivity main, int status) throws Exception {
        click(main.findViewById(R.id.tab_order));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment2 f = (Fragment2) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (status > 0) click(f.getView().findViewById(new int[]{R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
                R.id.text_5, R.id.text_6}[status]));
        return f;
    }

    /** Opens row i of the tab as a tap does and returns the order screen it starts. */
    static OrderDetailsActivity open(MainActivity main, Fragment2 f, int i) {
        ListView lv = list(f);
        lv.performItemClick(lv.getChildAt(i + 1), i + 1, i + 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void orderTabListsByStatusAndOpensAnOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment2 f = orderTab(main, 3);
        await(() -> rows(f) == 3);
        TextView first = (TextView) list(f).getChildAt(1).findViewById(R.id.text_1);
        assertEquals("SC0009", first.getText().toString());

        final OrderDetailsActivity d = open(main, f, 0);
        final TextView bk = (TextView) d.findViewById(R.id.text_order_bk_no);
        await(() -> bk.getText().toString().equals("运单号:BK000009"));
        assertEquals("服务报价:95.50", ((TextView) d.findViewById(R.id.order_detail_order_price)).getText().toString());
        assertEquals(1, ((android.widget.LinearLayout) d.findViewById(R.id.content_pro)).getChildCount());
        assertEquals(android.view.View.VISIBLE, d.findViewById(R.id.btn_5).getVisibility());
        assertEquals(android.view.View.GONE, d.findViewById(R.id.btn_1).getVisibility());
    }
}
