/*
 * Shows a paged list of the signed-in user's orders, fetched from the server and filtered by
 * status, date range, typed search text and time sort order. Status buttons, the status popup, the
 * drawer's date buttons, the Enter key and the time sort button each update the shared filter
 * fields (searchStatus, status_pos, date, orderType). Each of them then resets page to 1, empties
 * orderData and calls getDateFromHttp. That method requests one page of size orders and, on
 * success, advances page and appends the results. Pull-down reloads from page 1, and pull-up asks
 * for whatever page is next.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.EmptyAdapter;
import com.adapter.SearchOrderAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.FragmentOrderDataModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.pop.SearchOrderStatusPop;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchOrderActivity extends BaseActivity {

    @ViewInject(R.id.search_status_top_text)
    TextView search_status_top_text;

    @ViewInject(R.id.drawer_view)
    DrawerLayout drawerLayout;
    /**
     * Listener for the right-hand drawer; its open and close overrides only call the default
     * behaviour.
     */
    ActionBarDrawerToggle tog;
    @ViewInject(R.id.right_view)
    View rightView;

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
    /**
     * Status buttons in index order; init tags each button with its index so orderStatusClick can
     * read the index back from the view.
     */
    Button[] statusBtns;

    /**
     * Comma-separated status codes sent with every request, always one entry of statusCodes.
     */
    String searchStatus;

    @ViewInject(R.id.search_order_date1)
    Button dateBtn1;
    @ViewInject(R.id.search_order_date2)
    Button dateBtn2;
    @ViewInject(R.id.search_order_date3)
    Button dateBtn3;

     @ViewInject(R.id.pull_refresh_list)
     PullToRefreshListView pullToRefreshSwipeListView;

    @ViewInject(R.id.title_text)
    TextView titleText;

    @ViewInject(R.id.search_order_input)
    EditText searchEdt;


    /**
     * Two-element start/end date range from DateUtils, or null when no date button is active, in
     * which case requests use startDate and endDate instead.
     */
    String date[] = null;
    /**
     * Id of the highlighted date button, or -1 (0 before any tap) when none is; tapping the
     * highlighted button again clears the range.
     */
    int dateStatusId;

    @ViewInject(R.id.status_open_close_image)
    ImageView status_open_close_image;

    @ViewInject(R.id.time_desc_asc_image)
    ImageView time_desc_asc_image;

    /**
     * Title labels for each status index, kept in step with `statusCodes`.
     */
    int statusTitles[] = {R.string.fragment_schedule_status_appointment, R.string.fragment_schedule_status_pickup, R.string.fragment_schedule_status_sign, R.string.fragment_schedule_status_problem, R.string.fragment_schedule_status_over, R.string.fragment_schedule_status_all,R.string.fragment_schedule_status_all};
    /**
     * Status codes sent to the server, kept index-for-index with `statusTitles` above. Index 5 holds
     * every code. Index 6 has no button and is reached only from the status popup.
     */
    String statusCodes[] = {"201", "401", "301", "901", "501,601,610,701", "201,401,301,901,501,601,610,701" , "201,301,401"};
    /**
     * Time sort sent to the server: "" for no sort, "1" after the first sort tap, then "0" and "1"
     * alternately.
     */
    String orderType = "";

    /**
     * Page number of the next request; each successful response increments it, so pull-up
     * continues from where the last load stopped.
     */
    int page = 1;
    int size = 20;
    /**
     * Index into statusCodes and statusTitles for the current status; 5 means every code.
     */
    int status_pos = 5;

    /**
     * Default range used when date is null; endDate is computed once, when the activity object is
     * built.
     */
    String startDate = "1970-01-01";
    String endDate = DateUtils.getYYYY_MM_DD();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        // Injection must follow setContentView so the annotated views exist before init uses them.
        x.view().inject(this);
        init();
    }



    private void init() {
        try {

            // Tag 0 marks the unsorted state that searchPop's time sort cycle starts from.
            time_desc_asc_image.setTag(0);
            statusBtns = new Button[]{button1, button2, button3, button4, button5, button6};
            for (int i = 0; i < statusBtns.length; i++) {
                statusBtns[i].setTag(i);
            }
            status_pos = 5;
            searchStatus = statusCodes[status_pos];
            tog = new ActionBarDrawerToggle(this, drawerLayout,  R.drawable.default_image, R.string.action_settings, R.string.action_settings) {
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
            // Locking the drawer closed stops swipe gestures from opening it; search_rigth_btn
            // still opens it with openDrawer.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            searchEdt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    try {
                        // Only the Enter key-down starts a search; the key-up is ignored so one
                        // press sends one request.
                        if (keyCode == KeyEvent.KEYCODE_ENTER
                                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            //隐藏键盘
                            ( (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(
                                            SearchOrderActivity.this.getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            Log.e("搜索", "搜索");
                            page = 1;
                            // A typed search drops any date range and searches the default full
                            // range with the current status and sort.
                            date = null;
                            orderData.clear();
                            adapter.notifyDataSetChanged();
                            getDateFromHttp(searchStatus, startDate, endDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the key event to the EditText's normal handling.
                    return false;
                }
            });

             pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
             pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                 @Override
                 public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                     page =1;
                         // A fresh empty list, not the adapter's list, so the next successful
                         // response takes the branch that reattaches the adapter, replacing any
                         // EmptyAdapter.
                         orderData = new ArrayList<FragmentOrderDataModel>();
                     if(date ==null) {
                         getDateFromHttp(searchStatus, startDate, endDate);
                     }else {
                         getDateFromHttp(searchStatus, date[0], date[1]);
                     }
                 }

                 @Override
                 public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                     // Pull-up keeps page as the last success left it, so this fetches the
                     // following page and appends it.
                     if(date ==null) {
                         getDateFromHttp(searchStatus, startDate, endDate);
                     }else {
                         getDateFromHttp(searchStatus, date[0], date[1]);
                     }
                 }
             });

            pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(SearchOrderActivity.this, OrderDetialActivity.class);
                        // Positions are offset by one because PullToRefreshListView places its
                        // refresh header at position 0.
                        intent.putExtra("serviceNo", orderData.get(i - 1).serviceNo);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The adapter shares the orderData list, so later addAll calls show up after
            // notifyDataSetChanged.
            adapter = new SearchOrderAdapter(SearchOrderActivity.this, orderData);
             pullToRefreshSwipeListView.setAdapter(adapter);


            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // The caller's "p" extra is a status index; a dummy view tagged with it reuses
                // orderStatusClick's selection and fetch path. With extras but no "p" key, getInt
                // gives 0.
                int statusPos = intent.getExtras().getInt("p");
                status_pos = statusPos;
                View btn = new View(getApplicationContext());
                btn.setTag(statusPos);
                orderStatusClick(btn);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Event({R.id.search_order_status1, R.id.search_order_status2, R.id.search_order_status3,
            R.id.search_order_status4, R.id.search_order_status5, R.id.search_order_status6})
    private void orderStatusClick(View view) {
        try {


            // The tag is the status index; real buttons carry 0 to 5, while the popup and the
            // intent path may pass 6.
            int statusIndex = (int) view.getTag();
            // Index 6 has no button, so the highlights stay as they were for that case.
            if (statusIndex <= 5) {
                for (int i = 0; i < statusBtns.length; i++) {
                    statusBtns[i].setBackgroundResource(R.drawable.search_order_status_button_bg_default);
                    statusBtns[i].setTextColor(getResources().getColor(R.color.app_text_color));
                }
                statusBtns[statusIndex].setBackgroundColor(getResources().getColor(R.color.app_style_color));
                statusBtns[statusIndex].setTextColor(getResources().getColor(R.color.white));
            }

            searchStatus = statusCodes[statusIndex];
            status_pos = statusIndex;
            page = 1;
            orderData.clear();
            adapter.setOrderData(orderData);
            adapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(rightView);
            search_status_top_text.setText(getString(statusTitles[statusIndex]));
            // The date range is kept across status changes, falling back to the default range when
            // none is set.
            getDateFromHttp(searchStatus, date == null ? startDate : date[0], date == null ? endDate : date[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event({R.id.search_order_date1, R.id.search_order_date2, R.id.search_order_date3})
    private void orderDateClick(View view) {
        try {
            dateBtn1.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
            dateBtn2.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
            dateBtn3.setBackgroundResource(R.drawable.search_order_status_button_bg_default);

            dateBtn1.setTextColor(getResources().getColor(R.color.app_text_color));
            dateBtn2.setTextColor(getResources().getColor(R.color.app_text_color));
            dateBtn3.setTextColor(getResources().getColor(R.color.app_text_color));
            // Each case toggles. For example, with the week button active, tapping the month
            // button sets dateStatusId to its id and date to the near-month range, and tapping the
            // month button again sets date back to null.
            switch (view.getId()) {
                case R.id.search_order_date1:
                    if (dateStatusId == R.id.search_order_date1) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = view.getId();
                        date = DateUtils.getNearWeek();
                        view.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn1.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.search_order_date2:
                    if (dateStatusId == R.id.search_order_date2) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = view.getId();
                        date = DateUtils.getNearMonth();
                        view.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn2.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.search_order_date3:
                    if (dateStatusId == R.id.search_order_date3) {
                        date = null;
                        dateStatusId = -1;
                    } else {
                        dateStatusId = view.getId();
                        date = DateUtils.getNeartThirdMonth();
                        view.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                        dateBtn3.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;

            }
            drawerLayout.closeDrawer(rightView);

            // Any date change restarts paging with an empty list before the fetch, so old pages
            // never mix with the new range.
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


    @Event(type = View.OnClickListener.class, value = {R.id.back_button, R.id.home_msg_btn,R.id.home_search_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.home_msg_btn:
                startActivity(new Intent(SearchOrderActivity.this, NoticeActivity.class));
                break;

        }
    }


    @Event(type = View.OnClickListener.class, value = {R.id.search_status_btn, R.id.search_time_btn, R.id.search_rigth_btn})
    private void searchPop(View v) {
        switch (v.getId()) {
            case R.id.search_status_btn:
                status_open_close_image.setImageResource(R.drawable.seearch_order_top_status_close);
                // Tapping the top status bar shows the popup seeded with the current status index
                // and swaps the arrow image until the popup is dismissed.
                SearchOrderStatusPop select = new SearchOrderStatusPop(getApplicationContext(), status_pos, new SearchOrderStatusPop.StatusClick() {
                    @Override
                    public void onClick(int pos) {
                        try {
                            status_pos = pos;
                            // Popup position 3 maps to index 6, the "201,301,401" set; other
                            // positions are used directly as statusCodes indexes.
                            if (pos == 3) {
                                status_pos = 6;
                            }
                            View btn = new View(getApplicationContext());
                            btn.setTag(status_pos);
                            orderStatusClick(btn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new SearchOrderStatusPop.PopupWindowDismiss(){
                    @Override
                    public void onClick(int pos) {
                        status_open_close_image.setImageResource(R.drawable.seearch_order_top_status_open);
                        time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_default);
                        time_desc_asc_image.setTag(0);
                        orderType="";
                    }
                });
                select.showPop(v);
                break;
            case R.id.search_time_btn:
                // Tag cycle: 0 goes to 1 (orderType "1"), 1 goes to 2 ("0"), 2 goes back to 1
                // ("1"); only popup dismissal returns it to 0.
                int sortState = (int) time_desc_asc_image.getTag();
                if (sortState == 0) {
                    time_desc_asc_image.setImageResource(R.drawable.seearch_order_top_time_d);
                    time_desc_asc_image.setTag(1);
                    orderType = "1";
                    page = 1;
                    orderData.clear();
                    adapter.setOrderData(orderData);
                    adapter.notifyDataSetChanged();
                    if (date != null) {
                        getDateFromHttp(searchStatus, date[0], date[1]);
                    } else {
                        getDateFromHttp(searchStatus, startDate, endDate);
                    }
                } else if (sortState == 1) {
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
                } else if (sortState == 2) {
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
                // The header button toggles the locked drawer in code, the only way it opens.
                if (drawerLayout.isDrawerOpen(rightView)) {

                    drawerLayout.closeDrawer(rightView);
                } else {

                    drawerLayout.openDrawer(rightView);
                }
                break;


        }
    }

    /**
     * Rows currently shown. Filter changes clear it in place, pull-down replaces it, and fetch
     * callbacks append to it.
     */
    List<FragmentOrderDataModel> orderData = new ArrayList<FragmentOrderDataModel>();
    SearchOrderAdapter adapter;

    /**
     * The parameters shadow the startDate and endDate fields, so the range passed in is the one
     * sent, not the defaults.
     */
    private void  getDateFromHttp(String status,String startDate,String endDate) {
        try {
            // The user id is read from preferences with "" as the fallback; page, size, orderType
            // and the current search text are read at call time.
            HttpRequestControll.httpOrders( PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID,""),orderType, status, page, size, startDate, endDate,searchEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    try {
                        if (result.success) {
                            // Page advances on every success, even an empty one. For example, page
                            // 1 returns 20 orders, page becomes 2, and the next pull-up asks for
                            // page 2.
                            ++page;
                            Gson gson = new Gson();
                            List<FragmentOrderDataModel> orders = gson.fromJson(result.content, new TypeToken<List<FragmentOrderDataModel>>() {
                            }.getType());
                            if (orders != null && orders.size() > 0) {

                                // Appending to a non-empty list needs only a notify, while the
                                // first rows also reattach the adapter, since an EmptyAdapter may
                                // be installed.
                                if (orderData.size() > 0) {
                                    orderData.addAll(orders);
                                    adapter.setOrderData(orderData);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    orderData.addAll(orders);
                                    adapter.setOrderData(orderData);
                                    pullToRefreshSwipeListView.setAdapter(adapter);
                                }
                            } else {
                                // After the increment, page 2 means page 1 came back empty, so the
                                // empty view is shown; an empty later page leaves the rows already
                                // loaded in place.
                                if(page==2) {
                                    pullToRefreshSwipeListView.setAdapter(new EmptyAdapter( getApplicationContext()));
                                }
                            }
                        } else {
                            // A failed first-page request shows the empty view, while a failed
                            // later page keeps the rows already loaded; page is not advanced
                            // either way.
                            if(page ==1) {
                                pullToRefreshSwipeListView.setAdapter(new EmptyAdapter( getApplicationContext()));
                            }
                            HaierUtils.toast(getApplicationContext(), result.errorMsg);
                        }
                        // Ends the pull indicator after either outcome so the list can be pulled
                        // again.
                        if(pullToRefreshSwipeListView.isRefreshing()){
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


}
