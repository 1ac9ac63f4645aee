/*
 * Lists orders for one status tab and one month, with keyword search and paged loading. The status
 * tab index pos picks a code from status, and text_date supplies the month that getData turns into
 * a first-to-last-day range. initData resets to page 1 and clears the shared data list, then
 * getData requests a page and the callback appends the parsed OrderModel rows to data, which the
 * adapter displays. onStart, the pull-down gesture, a tab click and the Enter key all reload from
 * page 1, while pull-up requests the next page. Tapping a row opens OrderDetailsActivity with that
 * order and the current tab.
 */
package com.galdarix.gms.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.OrderAdapter;
import com.dialog.Date2Dialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.OrderDetailsActivity;
import com.galdarix.gms.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.DateUtils;
import com.util.HaierUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单列表
 */
public class Fragment2 extends BaseFragment {

    /**
     * Date row, shown only while the sixth tab (pos 5) is selected.
     */
    @ViewInject(R.id.contnet_date)
    View contnet_date;

    /**
     * Holds the selected month; getData splits it on "-" and expects the year and month as its
     * first two parts.
     */
    @ViewInject(R.id.text_date)
    TextView text_date;

    @ViewInject(R.id.listview)
    PullToRefreshListView listView;


    /**
     * Shares the data list, which is mutated in place and handed over again through setData.
     */
    OrderAdapter adapter;
    @ViewInject(R.id.line_1)
    View line_1;

    @ViewInject(R.id.line_2)
    View line_2;

    @ViewInject(R.id.line_3)
    View line_3;

    @ViewInject(R.id.line_4)
    View line_4;
    @ViewInject(R.id.line_5)
    View line_5;
    @ViewInject(R.id.line_6)
    View line_6;

    @ViewInject(R.id.text_1)
    TextView text_1;
    @ViewInject(R.id.text_2)
    TextView text_2;
    @ViewInject(R.id.text_3)
    TextView text_3;
    @ViewInject(R.id.text_4)
    TextView text_4;
    @ViewInject(R.id.text_5)
    TextView text_5;
    @ViewInject(R.id.text_6)
    TextView text_6;

    @ViewInject(R.id.top_content)
    LinearLayout top_content;


    @ViewInject(R.id.keyword)
    TextView keyword;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment2,null);
        x.view().inject(this,view);

        text_date.setText(DateUtils.getYYYY_MM());

        adapter=new OrderAdapter(getActivity(),data);
        listView.setAdapter(adapter);

        // Pulling down reloads from page 1. Pulling up calls getData with the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request, so the next pull-up asks for the
                // page after this one.
                page++;
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The pull-to-refresh list places its header row above the items, so the data
                // index is the row position minus one.
                intent.putExtra("data",data.get(position-1));
                // Passes the current tab index so the details screen knows which status list it
                // came from.
                intent.putExtra("pos",pos);
                intent.setClass(getActivity(),OrderDetailsActivity.class);
                startActivity(intent);
            }
        });


        // Enter on key-down hides the soft keyboard and reloads from page 1 with the keyword; if
        // nothing has focus, the exception is caught and the reload is skipped. Returning false
        // lets the key event continue to normal handling.
        keyword.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if(keyCode==KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN){
                        InputMethodManager  imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Requires a "pos" argument; values 0 to 4 highlight their tab here, and any other value
        // is kept in pos with no tab highlighted.
        pos=getArguments().getInt("pos");
        switch (pos){
            case 0:
                text_1.setTextColor(getResources().getColor(R.color.app_style_color));
                line_1.setVisibility(View.VISIBLE);
                pos=0;
                break;

            case 1:
                text_2.setTextColor(getResources().getColor(R.color.app_style_color));
                line_2.setVisibility(View.VISIBLE);
                pos=1;
                break;

            case 2:
                text_3.setTextColor(getResources().getColor(R.color.app_style_color));
                line_3.setVisibility(View.VISIBLE);
                pos=2;
                break;

            case 3:
                text_4.setTextColor(getResources().getColor(R.color.app_style_color));
                line_4.setVisibility(View.VISIBLE);
                pos=3;
                break;

            case 4:
                text_5.setTextColor(getResources().getColor(R.color.app_style_color));
                line_5.setVisibility(View.VISIBLE);
                pos=4;
                break;
        }

        // Gives the first two children of top_content a width of one and a half times Comm.pWidth,
        // with heights of 34dp and 2dp; for 1080, 1080/4 = 270 and 270*6 = 1620, and dividing
        // first drops any remainder.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Comm.pWidth/4*6,
                HaierUtils.dip2px(getActivity(),34));
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(Comm.pWidth/4*6,
                HaierUtils.dip2px(getActivity(),2));
        top_content.getChildAt(0).setLayoutParams(params);
        top_content.getChildAt(1).setLayoutParams(params2);

        return view;
    }

    /**
     * Index into status and of the highlighted tab, from 0 to 5.
     */
    int pos;

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, including when returning from the details screen.
        initData();
    }

    /**
     * Clears the rows on screen at once, so old results disappear before the new response arrives.
     */
    public void initData(){
        page=1;
        data.clear();
        adapter.setData(data);
        adapter.setPos(pos);
        adapter.notifyDataSetChanged();
        getData();
    }

    public void getData(){
        // Builds the range from day 01 to the month's last day as returned by
        // DateUtils.getDaysOfMonth, both in the text_date prefix format.
        String datesFirst=text_date.getText().toString()+"-"+"01";
        String[] dateParts=datesFirst.split("-");
        int days=DateUtils.getDaysOfMonth(Integer.parseInt(dateParts[0]),Integer.parseInt(dateParts[1]));
        showPrograssDialog("加载");
        // Sends the date range, page, keyword text and the status code for the current tab.
        HttpRequestControll.httpOrderList(getActivity(), datesFirst,text_date.getText().toString()+"-"+days,page,keyword.getText().toString(),status[pos],new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    // The dialog and the refresh animation are closed before parsing, so a parse
                    // failure does not leave them showing.
                    closeDialog();
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    JSONObject object = new JSONObject(response.content);
                    JSONArray array = null;

                    // Orders come under one of two keys; if neither is present, getJSONArray
                    // throws, the exception is caught and the list stays as it was.
                    if (object.has("distributionJobOrder")) {
                        array = object.getJSONArray("distributionJobOrder");
                    } else {
                        array = object.getJSONArray("omsOrder");
                    }
                    Gson gson = new Gson();
                    List<OrderModel> orderList = gson.fromJson(array.toString(), new TypeToken<List<OrderModel>>() {
                    }.getType());

                    // A page-1 response replaces the list instead of appending to it, even if rows
                    // were added after initData cleared it.
                    if(page==1){
                        data.clear();
                    }
                    data.addAll(orderList);
                    adapter.setData(data);

                    adapter.setPos(pos);
                    adapter.notifyDataSetChanged();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Picking a date only updates text_date; the new month takes effect on the next load.
     */
    @Event(R.id.text_date)
    private void onClickk2(View view){
        switch (view.getId()){
            case R.id.text_date:
                new Date2Dialog(getActivity(),new Date2Dialog.AlertClickListener() {
                    @Override
                    public void onBack(String string,Date date) {
                        text_date.setText(string);
                    }
                }).showDialog();
                break;
        }
    }

    /**
     * Status codes sent with the request, indexed by pos in the same order as text_1 to text_6.
     */
    String[] status={"260","220","230","240","290","310"};

    @Event({R.id.text_1,R.id.text_2,R.id.text_3,R.id.text_4,
    R.id.text_5,R.id.text_6})
    private void onClickk(View v){
        text_1.setTextColor(getResources().getColor(R.color.app_text_color));
        text_2.setTextColor(getResources().getColor(R.color.app_text_color));
        text_3.setTextColor(getResources().getColor(R.color.app_text_color));
        text_4.setTextColor(getResources().getColor(R.color.app_text_color));
        text_5.setTextColor(getResources().getColor(R.color.app_text_color));
        text_6.setTextColor(getResources().getColor(R.color.app_text_color));

        line_1.setVisibility(View.INVISIBLE);
        line_2.setVisibility(View.INVISIBLE);
        line_3.setVisibility(View.INVISIBLE);
        line_4.setVisibility(View.INVISIBLE);
        line_5.setVisibility(View.INVISIBLE);
        line_6.setVisibility(View.INVISIBLE);
        contnet_date.setVisibility(View.GONE);


        switch (v.getId()){
            case R.id.text_1:
                text_1.setTextColor(getResources().getColor(R.color.app_style_color));
                line_1.setVisibility(View.VISIBLE);
                pos=0;
                break;

            case R.id.text_2:
                text_2.setTextColor(getResources().getColor(R.color.app_style_color));
                line_2.setVisibility(View.VISIBLE);
                pos=1;
                break;

            case R.id.text_3:
                text_3.setTextColor(getResources().getColor(R.color.app_style_color));
                line_3.setVisibility(View.VISIBLE);
                pos=2;
                break;

            case R.id.text_4:
                text_4.setTextColor(getResources().getColor(R.color.app_style_color));
                line_4.setVisibility(View.VISIBLE);
                pos=3;
                break;

            case R.id.text_5:
                text_5.setTextColor(getResources().getColor(R.color.app_style_color));
                line_5.setVisibility(View.VISIBLE);
                pos=4;
                break;

            case R.id.text_6:
                // Only the sixth tab shows the date row.
                contnet_date.setVisibility(View.VISIBLE);
                text_6.setTextColor(getResources().getColor(R.color.app_style_color));
                line_6.setVisibility(View.VISIBLE);
                pos=5;
                break;
        }
        // A tab change always restarts at page 1 with the new status.
        initData();
    }

    /**
     * Page numbers start at 1; pull-up raises it and initData resets it.
     */
    int page=1;

    List<OrderModel> data=new ArrayList<>();
}
