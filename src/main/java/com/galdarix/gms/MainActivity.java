/*
 * Hosts five tabs in one content area and puts in a new fragment on each switch. In onCreate,
 * whether the account has a saved network id decides the label of the third tab and which
 * fragments the third and fifth tabs show. The unread count is fetched on start and again whenever
 * an "更新" string arrives over EventBus, so the activity stays registered from onCreate until
 * onDestroy.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.gms.fragment.Fragment1;
import com.galdarix.gms.fragment.Fragment2;
import com.galdarix.gms.fragment.Fragment3;
import com.galdarix.gms.fragment.Fragment4;
import com.galdarix.gms.fragment.Fragment5;
import com.galdarix.gms.fragment.MessageFragment;
import com.galdarix.gms.fragment.PeopleFragment;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The tab host: home, orders, grab orders (assignment for a service-provider account, one with a network id),
 * messages and me. The message tab shows the unread count.
 */
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tab_grab)
    TextView tab_grab;
    @ViewInject(R.id.tab_message_count)
    TextView tab_message_count;

    /**
     * Tab indexes 0-4 are positions in this array; showTab and onTabClick both map view ids to
     * these indexes.
     */
    private final int[] tabs = {R.id.tab_home, R.id.tab_order, R.id.tab_grab, R.id.tab_message, R.id.tab_people};
    boolean isProvider;
    /**
     * Stays -1 until showTab(0, 0) in onCreate sets it; onTabClick compares against it to skip a
     * click on the open tab.
     */
    int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        // Any non-empty network id marks a provider. The flag is read only here, so a change takes
        // effect only when the activity is created again.
        isProvider = !TextUtils.isEmpty(PreferenceUtils.getString(this, Const.LOGIN_BAS_NET_WORK_ID, ""));
        if (isProvider) {
            tab_grab.setText("指派");
        }
        // Paired with unregister in onDestroy; until then the bus keeps a reference to this
        // activity.
        EventBus.getDefault().register(this);
        showTab(0, 0);
        getMessageCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Opens the order tab on the status i. */
    public void setView(int i) {
        // Always replaces tab 1, even when it is already shown, so the order list is rebuilt on
        // the wanted status.
        showTab(1, i);
    }

    @Event(value = {R.id.tab_home, R.id.tab_order, R.id.tab_grab, R.id.tab_message, R.id.tab_people})
    private void onTabClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // A click on the tab already shown does nothing, so its fragment is not rebuilt.
            if (tabs[i] == view.getId() && i != currentTab) {
                showTab(i, 0);
            }
        }
    }

    private void showTab(int tab, int pos) {
        Fragment fragment = newTab(tab);
        Bundle bundle = new Bundle();
        // Every new fragment gets a pos argument: tab clicks pass 0, and setView passes the wanted
        // order status.
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        // replace drops the old tab's fragment, so each switch starts the tab from scratch.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            ((TextView) findViewById(tabs[i])).setTextColor(getResources().getColor(i == tab ? R.color.app_style_color : R.color.tab_normal_color));
        }
    }

    private Fragment newTab(int tab) {
        switch (tab) {
            case 1:
                return new Fragment2();
            case 2:
                // Tabs 2 and 4 depend on isProvider; any index outside 1-4 falls through to the
                // home fragment.
                return isProvider ? new Fragment3() : new Fragment5();
            case 3:
                return new MessageFragment();
            case 4:
                return isProvider ? new Fragment4() : new PeopleFragment();
            default:
                return new Fragment1();
        }
    }

    /** Read or cleared messages post "更新". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("更新".equals(event)) {
            getMessageCount();
        }
    }

    private void getMessageCount() {
        HttpRequestControll.getMessageCount(this, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                // The badge shows only a non-empty count other than "0"; a failed request hides it
                // as well.
                if (response.success && !TextUtils.isEmpty(response.content) && !"0".equals(response.content)) {
                    tab_message_count.setText(response.content);
                    tab_message_count.setVisibility(View.VISIBLE);
                } else {
                    tab_message_count.setVisibility(View.GONE);
                }
            }
        });
    }
}
