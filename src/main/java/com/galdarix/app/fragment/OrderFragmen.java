/*
 * Shows the signed-in user's orders in a pull-to-refresh swipe list, filtered by a set of status
 * codes, an optional date range, a keyword and a time sort order, and sends each row's actions to
 * the matching screen. Every filter handler resets page to 1, clears orderData and calls
 * getDateFromHttp, whose callback advances page, adds the parsed rows and rebinds the adapter, so
 * page, orderData, searchStatus, date and orderType are shared state that every path must keep in
 * step. onResume fetches page 1 again each time the fragment is shown. For the sign action,
 * getOrderFrom first asks the server which sign flow applies. A successful verification result
 * that comes back through onActivityResult then posts the status update, and a failed post is
 * stored locally for HttpRequestService.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.EmptyAdapter;
import com.adapter.FragmentOrderAdapter;
import com.db.NotificationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.CaptureActivity;
import com.galdarix.gms.HttpRequestService;
import com.galdarix.gms.JYJActivity;
import com.galdarix.gms.NoticeActivity;
import com.galdarix.gms.OperateAppointmentActivity;
import com.galdarix.gms.OperatePickUpActivity;
import com.galdarix.gms.OperateSignActivity;
import com.galdarix.gms.OrderDetialActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.SearchOrderActivity;
import com.galdarix.gms.VerificationCauseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.model.FragmentOrderDataModel;
import com.model.OrderFromModel;
import com.model.VerificationCallBackModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.pop.SearchOrderStatusPop;
import com.util.Comm;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields marked with ViewInject are bound by x.view().inject in onCreateView, so they stay null
 * until that call, and initView must run after it.
 */
public class OrderFragmen extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.drawer_view)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.right_view)
    View rightView;
    @ViewInject(R.id.home_msg_btn)
    ImageView home_msg_btn;

    @ViewInject(R.id.search_order_status1)
    Button button1;
    @ViewInject(R.id.search_order_status2)
    Button button2;
    @ViewInject(R.id.search_order_status3)
    Button button3;
    @ViewInject(R.id.search_order_status4)
    Button button4;
    @ViewInject(R.id.search_order_status5)
    Button button5;
    @ViewInject(R.id.search_order_status6)
    Button button6;

    @ViewInject(R.id.search_order_date1)
    Button dateBtn1;
    @ViewInject(R.id.search_order_date2)
    Button dateBtn2;
    @ViewInject(R.id.search_order_date3)
    Button dateBtn3;

    @ViewInject(R.id.search_order_input)
    EditText searchEdt;
    /**
     * Holds the id of the date button that is selected, or -1 once one is toggled off; it starts
     * at 0, which matches no generated view id, so the first tap on any date button selects it.
     */
    int dateStatusId;

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;

    SwipeListView mSwipeListView;

    Button[] statusBtns;

    /**
     * Start and end pair from DateUtils while a date filter is active; null means every fetch uses
     * the startDate to endDate range instead.
     */
    String[] date = null;

    /**
     * Label string ids, indexed by the same position as status2; positions 5 and 6 share one label
     * although position 6 sends a smaller set of codes.
     */
    int[] status = {R.string.fragment_schedule_status_appointment,
            R.string.fragment_schedule_status_pickup,
            R.string.fragment_schedule_status_sign,
            R.string.fragment_schedule_status_problem,
            R.string.fragment_schedule_status_over,
            R.string.fragment_schedule_status_all,
            R.string.fragment_schedule_status_all};

    /**
     * Comma-separated status codes sent to the server as the status filter, indexed by status_pos;
     * for example, position 4 sends "501,601,610,701". Position 6 is the default that initView
     * sets, and it is also what the popup's position 3 is mapped to.
     */
    String[] status2 = {"201", "401", "301", "901", "501,601,610,701",
            "201,401,301,901,501,601,610,701", "201,301,401"};

    /**
     * Next page number to request, starting at 1; the callback increments it after each successful
     * response, so a value of 2 inside the callback marks the response to a first-page request.
     */
    int page = 1;
    int size = 20;

    /**
     * searchStatus is the code string currently sent; status_pos is its index into status and
     * status2, and it is passed to the popup to mark the current choice.
     */
    String searchStatus;
    int status_pos = 5;
    ActionBarDrawerToggle tog;

    /**
     * Default range used whenever date is null; endDate is computed once, when the fragment object
     * is created.
     */
    String startDate = "1970-01-01";
    String endDate = DateUtils.getYYYY_MM_DD();

    /**
     * Shared row list that the adapter is given through setOrderData; pull-down replaces it with a
     * new list while other handlers clear it in place, which is why the adapter is rebound after
     * each change.
     */
    List<FragmentOrderDataModel> orderData = new ArrayList<FragmentOrderDataModel>();

    FragmentOrderAdapter adapter;

    /**
     * Sort flag sent with each request: empty means no sort, and the time button sets it to "1" or
     * "0".
     */
    String orderType = "";

    @ViewInject(R.id.status_open_close_image)
    ImageView status_open_close_image;

    @ViewInject(R.id.search_status_top_text)
    TextView search_status_top_text;

    @ViewInject(R.id.time_desc_asc_image)
    ImageView time_desc_asc_image;

    /**
     * The row last acted on through the operate button, kept so onActivityResult can use it after
     * another screen returns.
     */
    String serviceNo;
    String serviceStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_order, null);
        x.view().inject(this, view);
        initView();
        return view;
    }

    public void initView() {
        try {
            // Tag 0 means time sort is off; searchPop casts this tag to int, so it must be set
            // before any tap.
            time_desc_asc_image.setTag(0);
            statusBtns = new Button[]{button1, button2, button3, button4,
                    button5, button6};
            for (int i = 0; i < statusBtns.length; i++) {
                // Each status button's tag is its index into status and status2, which
                // orderStatusClick reads back.
                statusBtns[i].setTag(i);
            }
            // Default filter is position 6, and no button is highlighted because no button carries
            // tag 6.
            status_pos = 6;
            searchStatus = status2[6];
            tog = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                    R.drawable.default_image, R.string.action_settings,
                    R.string.action_settings) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            drawerLayout.setDrawerListener(tog);
            // Locked closed so swipe gestures cannot open the drawer; the lock blocks only swipes,
            // so search_rigth_btn can still open it in code.
            drawerLayout
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // BOTH turns on pull-down to reload from page 1 and pull-up to load the next page.
            pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshSwipeListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase refreshView) {
                            // Restarts at page 1 with a new empty list; the adapter keeps showing
                            // the old list until the callback rebinds it.
                            page = 1;
                            orderData = new ArrayList<>();
                            if (date == null) {
                                getDateFromHttp(searchStatus, startDate, endDate);
                            } else {
                                getDateFromHttp(searchStatus, date[0], date[1]);
                            }

                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                            // Keeps page as the last successful response left it, so this requests
                            // the following page and the callback appends the rows.
                            if (date == null) {
                                getDateFromHttp(searchStatus, startDate, endDate);
                            } else {
                                getDateFromHttp(searchStatus, date[0], date[1]);
                            }
                        }
                    });
            pullToRefreshSwipeListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), OrderDetialActivity.class);
                                // The click position here is offset by one from orderData, unlike
                                // the adapter callbacks below, which index orderData directly; an
                                // index out of range is caught and only logged.
                                intent.putExtra("serviceNo", orderData.get((position - 1)).serviceNo);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            mSwipeListView = pullToRefreshSwipeListView.getRefreshableView();
            // A 200dp right-side swipe area holds the row action buttons; the fetch callback sets
            // it to 0 when the empty adapter is shown and back to 200 on each response.
            mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 200));
            adapter = new FragmentOrderAdapter(getActivity(),
                    mSwipeListView.getRightViewWidth(),
                    new FragmentOrderAdapter.IOnIteMobileClickListener() {
                        @Override
                        public void onMobileClick(View v, int position) {
                            // Closes any swiped-open row before acting on the tap.
                            mSwipeListView.resetItems();
                            try {
                                // The number dialled depends on serviceStatus: the second status
                                // string in this chain dials pickupPhone, and every other status,
                                // including unmatched ones, dials userPhone.
                                if ("待预约".equals(orderData.get(position).serviceStatus)) {
                                    HaierUtils.makePhone(getActivity(), orderData.get(position).userPhone);
                                } else if ("待提货".equals(orderData.get(position).serviceStatus)) {
                                    HaierUtils.makePhone(getActivity(), orderData.get(position).pickupPhone);
                                } else if ("待签收".equals(orderData.get(position).serviceStatus)) {
                                    HaierUtils.makePhone(getActivity(), orderData.get(position).userPhone);
                                } else {
                                    HaierUtils.makePhone(getActivity(), orderData.get(position).userPhone);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new FragmentOrderAdapter.IOnIteOperateClickListener() {
                        @Override
                        public void onOperateClick(View v, int position) {
                            mSwipeListView.resetItems();
                            try {
                                // Saved before branching so onActivityResult can still use them
                                // after a later screen returns.
                                serviceNo = orderData.get(position).serviceNo;
                                serviceStatus = orderData.get(position).serviceStatus;
                                Intent intent = new Intent();
                                // The first status string opens the appointment screen with type 0
                                // and the user's name and phone; the second opens the pickup
                                // screen with the pickup person's details; the third asks the
                                // server for the sign flow through getOrderFrom; any other status
                                // opens the order details.
                                if ("待预约".equals(orderData.get(position).serviceStatus)) {
                                    intent.putExtra("type", 0);
                                    intent.putExtra("name", orderData.get(position).username);
                                    intent.putExtra("phone", orderData.get(position).userPhone);
                                    intent.putExtra("serviceNo", orderData.get(position).serviceNo);
                                    intent.setClass(getActivity(), OperateAppointmentActivity.class);
                                    startActivity(intent);
                                } else if ("待提货".equals(orderData.get(position).serviceStatus)) {
                                    intent.putExtra("name", orderData.get(position).pickupPerson);
                                    intent.putExtra("phone", orderData.get(position).pickupPhone);
                                    intent.putExtra("serviceNo", orderData.get(position).serviceNo);
                                    intent.setClass(getActivity(), OperatePickUpActivity.class);
                                    startActivity(intent);
                                } else if ("待签收".equals(orderData.get(position).serviceStatus)) {
                                    getOrderFrom(orderData.get(position).serviceNo, position);
                                } else {
                                    intent.setClass(getActivity(), OrderDetialActivity.class);
                                    intent.putExtra("serviceNo", orderData.get(position).serviceNo);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            adapter.setOrderData(orderData);
            mSwipeListView.setAdapter(adapter);
            // A value of 0 or more is a status preselected by another screen; a throwaway View
            // tagged with it reuses orderStatusClick. Because Comm.orderStatus is still 0 or more
            // at that point, orderStatusClick skips its fetch, and onResume fetches after
            // resetting it to -1.
            if (Comm.orderStatus >= 0) {
                View view = new View(getActivity());
                view.setTag(Comm.orderStatus);
                orderStatusClick(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            NotificationService notificationService = new NotificationService();
            // Unread count for the user id stored in preferences, with an empty id when none is
            // stored; the message icon shows the unread image only when the count is above 0.
            int noReadCount = notificationService.getNoRead(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""));
            if (noReadCount > 0) {
                home_msg_btn.setImageResource(R.drawable.home_msg_read2);
            } else {
                home_msg_btn.setImageResource(R.drawable.home_msg_default2);
            }

            // Reset so that later status clicks fetch at once instead of skipping the request.
            Comm.orderStatus = -1;
            // orderData is not cleared here; the callback clears it when page reaches 2, so the
            // old rows stay visible until the response arrives.
            page = 1;
            if (date == null) {
                getDateFromHttp(searchStatus, startDate, endDate);
            } else {
                getDateFromHttp(searchStatus, date[0], date[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; clicks are handled by the Event-annotated methods below.
     */
    @Override
    public void onClick(View v) {
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.fragment_main_search_order,
            R.id.home_msg_btn,
            R.id.home_code_btn
    })
    private void topOnClick(View v) {
        // Each of the three top buttons opens its own activity.
        switch (v.getId()) {
            case R.id.fragment_main_search_order:
                startActivity(new Intent(getActivity(), SearchOrderActivity.class));
                break;
            case R.id.home_msg_btn:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.home_code_btn:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            default:
                break;
        }
    }

    @Event({R.id.search_order_status1, R.id.search_order_status2,
            R.id.search_order_status3, R.id.search_order_status4,
            R.id.search_order_status5, R.id.search_order_status6})
    private void orderStatusClick(View v) {
        try {
            // The tag is 0 to 5 when it comes from a button, and can be 6 when it comes from a
            // throwaway View made by initView or the popup; only 0 to 5 highlight a button,
            // because statusBtns has six entries.
            int tag = (int) v.getTag();
            if (tag <= 5) {
                for (int i = 0; i < statusBtns.length; i++) {
                    statusBtns[i]
                            .setBackgroundResource(R.drawable.search_order_status_button_bg_default);
                    statusBtns[i].setTextColor(getResources().getColor(R.color.app_text_color));
                }
                statusBtns[tag].setBackgroundColor(getResources().getColor(
                        R.color.app_style_color));
                statusBtns[tag].setTextColor(getResources().getColor(R.color.white));
            }
            searchStatus = status2[tag];
            status_pos = tag;
            page = 1;
            // Cleared in place and notified so the list empties at once while the new request
            // runs.
            orderData.clear();
            adapter.setOrderData(orderData);
            adapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(rightView);
            search_status_top_text.setText(getString(status[tag]));
            // The fetch is skipped while Comm.orderStatus is 0 or more, which is the preselection
            // case in initView; onResume fetches later.
            if (Comm.orderStatus < 0) {
                if (date != null) {
                    getDateFromHttp(searchStatus, date[0], date[1]);
                } else {
                    getDateFromHttp(searchStatus, startDate, endDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event({R.id.search_order_date1, R.id.search_order_date2,
            R.id.search_order_date3})
    private void orderDateClick(View v) {
        try {
            // All three date buttons are reset first, so at most the newly chosen one ends up
            // highlighted.
            dateBtn1.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
            dateBtn2.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
            dateBtn3.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
            dateBtn1.setTextColor(getResources().getColor(R.color.app_text_color));
            dateBtn2.setTextColor(getResources().getColor(R.color.app_text_color));
            dateBtn3.setTextColor(getResources().getColor(R.color.app_text_color));
            switch (v.getId()) {
                case R.id.search_order_date1:
                    // Tapping the selected button again turns the filter off; for example, tapping
                    // the first date button twice sends the near-week range and then the full
                    // startDate to endDate range.
                    if (dateStatusId == R.id.search_order_date1) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = v.getId();
                        date = DateUtils.getNearWeek();
                        v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn1.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.search_order_date2:
                    if (dateStatusId == R.id.search_order_date2) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = v.getId();
                        date = DateUtils.getNearMonth();
                        v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn2.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.search_order_date3:
                    if (dateStatusId == R.id.search_order_date3) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = v.getId();
                        date = DateUtils.getNeartThirdMonth();
                        v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn3.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
            }
            drawerLayout.closeDrawer(rightView);
            // Same reset as the status filter: back to page 1 with an empty list before the fetch.
            page = 1;
            orderData.clear();
            adapter.setOrderData(orderData);
            adapter.notifyDataSetChanged();
            if (date != null) {
                Log.e("date[0]", "" + date[0]);
                Log.e("date[1]", "" + date[1]);
                getDateFromHttp(searchStatus, date[0], date[1]);
            } else {
                getDateFromHttp(searchStatus, startDate, endDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Event(type = View.OnClickListener.class, value = {
            R.id.search_btn,
            R.id.keyword_order_clear_btn
    })
    private void onClick2(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Search always drops the date filter and uses the full range with the current
                // status, sort and keyword.
                page = 1;
                date = null;
                drawerLayout.closeDrawer(rightView);
                orderData.clear();
                getDateFromHttp(searchStatus, startDate, endDate);
                break;
        }

    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.search_status_btn,
            R.id.search_time_btn,
            R.id.search_rigth_btn
    })
    private void searchPop(View v) {
        switch (v.getId()) {
            case R.id.search_status_btn:
                status_open_close_image.setImageResource(R.drawable.seearch_order_top_status_close);
                // The popup opens on the current status_pos; a chosen position of 3 is changed to
                // 6, and the choice is applied through orderStatusClick with a throwaway tagged
                // View.
                new SearchOrderStatusPop(getActivity(), status_pos, new SearchOrderStatusPop.StatusClick() {
                    public void onClick(int pos) {
                        try {
                            status_pos = pos;
                            if (status_pos == 3) {
                                status_pos = 6;
                            }
                            View view = new View(getActivity());
                            view.setTag(status_pos);
                            orderStatusClick(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new SearchOrderStatusPop.PopupWindowDismiss() {
                    // When the popup closes, the sort icon, its tag and orderType go back to no
                    // sort without a new fetch, so the next request goes out unsorted.
                    @Override
                    public void onClick(int pos) {
                        status_open_close_image.setImageResource(R.drawable.seearch_order_top_status_open);
                        time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_default);
                        time_desc_asc_image.setTag(0);
                        orderType = "";
                    }
                }).showPop(v);
                break;
            case R.id.search_time_btn:
                // The tag cycles 0, 1, 2, 1, 2 and so on: 1 sends orderType "1" and 2 sends "0",
                // and each change reloads from page 1; only the popup dismiss sets it back to 0.
                int tag = (int) time_desc_asc_image.getTag();
                if (tag == 0) {
                    time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_d);
                    time_desc_asc_image.setTag(1);
                    page = 1;
                    orderType = "1";
                    orderData.clear();
                    adapter.setOrderData(orderData);
                    adapter.notifyDataSetChanged();
                    if (date != null) {
                        getDateFromHttp(searchStatus, date[0], date[1]);
                    } else {
                        getDateFromHttp(searchStatus, startDate, endDate);
                    }
                } else if (tag == 1) {
                    time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_z);
                    time_desc_asc_image.setTag(2);
                    page = 1;
                    orderType = "0";
                    orderData.clear();
                    adapter.setOrderData(orderData);
                    adapter.notifyDataSetChanged();
                    if (date != null) {
                        getDateFromHttp(searchStatus, date[0], date[1]);
                    } else {
                        getDateFromHttp(searchStatus, startDate, endDate);
                    }
                } else if (tag == 2) {
                    time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_d);
                    time_desc_asc_image.setTag(1);
                    page = 1;
                    orderType = "1";
                    orderData.clear();
                    adapter.setOrderData(orderData);
                    adapter.notifyDataSetChanged();
                    if (date != null) {
                        getDateFromHttp(searchStatus, date[0], date[1]);
                    } else {
                        getDateFromHttp(searchStatus, startDate, endDate);
                    }
                }
                break;
            case R.id.search_rigth_btn:
                // Toggles the filter drawer; this button is the only way to open it, because
                // swipes are locked.
                if (drawerLayout.isDrawerOpen(rightView)) {
                    drawerLayout.closeDrawer(rightView);
                } else {
                    drawerLayout.openDrawer(rightView);
                }
                break;
        }
    }

    /**
     * Requests one page of size rows for the stored user id with orderType, the status codes, the
     * date range and the current keyword text; the startDate and endDate parameters hide the
     * fields of the same name.
     */
    private void getDateFromHttp(String status, String startDate,
                                 String endDate) {
        try {
            // The dialog stays up until the callback calls closeDialog.
            showPrograssDialog("获取订单");
            HttpRequestControll.httpOrders(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""), orderType,
                    status, page, size, startDate, endDate, searchEdt.getText().toString(),
                    new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse result) {
                            try {
                                closeDialog();
                                mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 200));
                                if (result.success) {
                                    // page is advanced on every successful response, even an empty
                                    // one, so page 2 marks the answer to a page-1 request, and the
                                    // list is cleared only then. Example: onResume sets page 1,
                                    // the response moves it to 2, the list is cleared and 20 rows
                                    // are added; a pull-up then requests page 2, moves it to 3 and
                                    // appends.
                                    page++;
                                    if (page == 2) {
                                        orderData.clear();
                                    }
                                    Gson gson = new Gson();
                                    List<FragmentOrderDataModel> ordersModel = gson
                                            .fromJson(
                                                    result.content,
                                                    new TypeToken<List<FragmentOrderDataModel>>() {
                                                    }.getType());
                                    if (ordersModel != null
                                            && ordersModel.size() > 0) {
                                        // Rows that join an existing list only need a notify; the
                                        // first rows set the adapter on the list again, which
                                        // replaces an EmptyAdapter left by an earlier empty
                                        // result.
                                        if (orderData.size() > 0) {
                                            orderData.addAll(ordersModel);
                                            adapter.setOrderData(orderData);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            orderData.addAll(ordersModel);
                                            adapter.setOrderData(orderData);
                                            pullToRefreshSwipeListView.setAdapter(adapter);
                                        }
                                    } else {
                                        // An empty first page shows the EmptyAdapter with a
                                        // 0-width swipe area so the placeholder row cannot be
                                        // swiped; an empty later page leaves the list as it is.
                                        if (page == 2) {
                                            mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 0));
                                            pullToRefreshSwipeListView.setAdapter(new EmptyAdapter(getActivity()));
                                        }
                                    }
                                } else {
                                    // page is not advanced on failure, so page 1 here means the
                                    // first page failed and the empty view is shown.
                                    if (page == 1) {
                                        mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 0));
                                        pullToRefreshSwipeListView.setAdapter(new EmptyAdapter(getActivity()));
                                    }
                                    HaierUtils.toast(getActivity(), result.errorMsg);
                                }
                                // Ends the pull animation whatever the outcome, so the list is not
                                // left stuck in the refreshing state.
                                if (pullToRefreshSwipeListView.isRefreshing()) {
                                    pullToRefreshSwipeListView.onRefreshComplete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server which sign flow applies. When STATUS is "0", IF_TMS "1" or "4" calls showTM
     * with OUTERID and the value 3, "5" or "6" opens JYJActivity with OUTERID2, and any other
     * value opens OperateSignActivity; a STATUS other than "0" also opens OperateSignActivity. A
     * failed response shows only a toast.
     */
    private void getOrderFrom(final String serviceNo, int position) {
        showPrograssDialog();
        HttpRequestControll.httpOrderFrom(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""), serviceNo,
                new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse result) {
                        try {
                            closeDialog();
                            // The intent already targets the sign screen, so the branches below
                            // only repeat or override its target.
                            final Intent intent = new Intent();
                            intent.putExtra("serviceNo", serviceNo);
                            intent.setClass(getActivity(), OperateSignActivity.class);
                            if (result.success) {
                                Gson gson = new Gson();
                                OrderFromModel orderFromModel = gson.fromJson(result.content, OrderFromModel.class);
                                if ("0".equals(orderFromModel.STATUS)) {
                                    if ("1".equals(orderFromModel.IF_TMS)
                                            || "4".equals(orderFromModel.IF_TMS)) {
                                        HaierUtils.showTM(getActivity(), orderFromModel.OUTERID, "TM_APP_ID_PLACEHOLDER", Const.TM_ORDER_PARANT_ID, 3);
                                    } else if ("5".equals(orderFromModel.IF_TMS)
                                            || "6".equals(orderFromModel.IF_TMS)) {
                                        intent.putExtra("serviceNo", serviceNo);
                                        intent.putExtra("orderOutId", orderFromModel.OUTERID2);
                                        intent.setClass(getActivity(), JYJActivity.class);
                                        startActivity(intent);
                                    } else {
                                        intent.putExtra("serviceNo", serviceNo);
                                        intent.setClass(getActivity(), OperateSignActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    intent.putExtra("serviceNo", serviceNo);
                                    intent.setClass(getActivity(), OperateSignActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                HaierUtils.toast(getActivity(), result.errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK with request code 999 is handled. The ResultToPartner extra is parsed
            // as JSON: a true verifysuccess posts the update for the saved serviceNo, and false
            // opens the cause screen with the saved serviceNo and serviceStatus. A missing extra
            // or key throws, and the exception is only logged.
            if (resultCode == getActivity().RESULT_OK) {
                Log.e("onActivityResult2", "onActivityResult2");
                if (requestCode == 999) {
                    String msg = data.getStringExtra("ResultToPartner");
                    Log.e("msg", msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    boolean verifysuccess = jsonObject.getBoolean("verifysuccess");
                    if (verifysuccess) {
                        updateStatus(serviceNo);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("serviceNo", serviceNo);
                        intent.putExtra("serviceStatus", serviceStatus);
                        intent.setClass(getActivity(), VerificationCauseActivity.class);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the status change for serviceNo; on success nothing else happens, and on failure a
     * record is stored as described below.
     */
    private void updateStatus(final String serviceNo) {
        HttpRequestControll.httpPostOrder(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""),
                serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse result) {
                        try {
                            if (!result.success) {
                                // Remember the failed update locally and let the service retry it
                                VerificationCallBackModel model = new VerificationCallBackModel();
                                // The record holds the time, the order number and the user id; it
                                // is saved through the app's DbManager before the service is
                                // started, so the record already exists when the service runs.
                                model.setDate(System.currentTimeMillis());
                                model.setServiceNo(serviceNo);
                                model.setUser_id(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""));
                                DbManager dbManager = HaierUtils.getDbManager();
                                dbManager.saveOrUpdate(model);
                                getActivity().startService(new Intent(getActivity(), HttpRequestService.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
