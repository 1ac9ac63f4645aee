/*
 * Shows a paged, two-tab order list with pull-down reload and pull-up paging. pos selects the tab.
 * It picks the status code sent from status, and it picks getData or getData2, which call
 * different endpoints but share the same parsing. initData resets to page 1 and reloads. A pull-up
 * increments page, and the callbacks replace the list on page 1 and append to it on later pages.
 * Tapping a row opens order details only on tab 0.
 */
package com.galdarix.gms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.Order2Adapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.OrderDetailsQDActivity;
import com.galdarix.gms.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OrderModel2;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Fragment5 extends BaseFragment {

    @ViewInject(R.id.text_title)
    TextView text_title;

    @ViewInject(R.id.line_1)
    View line_1;

    @ViewInject(R.id.line_2)
    View line_2;

    @ViewInject(R.id.text_1)
    TextView text_1;

    @ViewInject(R.id.text_2)
    TextView text_2;

    @ViewInject(R.id.listview)
    PullToRefreshListView listView;

    Order2Adapter adapter;
    List<OrderModel2> data = new ArrayList<>();
    /**
     * The initData call in onStart sets this to 1 before the first request is sent.
     */
    int page = 0;
    /**
     * Holds the status code for each tab, indexed by pos. pos must stay 0 or 1 to index this
     * array.
     */
    String[] status = {"260","220"};
    /**
     * Defaults to 0, so the first tab is active until the user taps text_2.
     */
    int pos ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment5,null);
        x.view().inject(this,view);
        text_title.setText("抢单");

        adapter = new Order2Adapter(getActivity(),data);
        listView.setAdapter(adapter);
        // BOTH enables pull-down (full reload through initData) and pull-up (the next page of the
        // open tab).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page before the request. The callback then appends because
                // page is no longer 1; for example, pull-ups from page 1 fetch pages 2, 3 and so
                // on.
                page++;
                if (pos == 0){
                    getData();
                }else {
                    getData2();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on tab 1 rows do nothing.
                if (pos == 0){
                    Intent intent = new Intent();
                    // position is offset by one because the pull-to-refresh list places its own
                    // header row ahead of the adapter rows. Tapping the first order gives position
                    // 1, which reads data.get(0).
                    intent.putExtra("data",data.get(position - 1));
                    intent.putExtra("pos",pos);
                    intent.setClass(getActivity(),OrderDetailsQDActivity.class);
                    startActivity(intent);
                }



            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    public  void  initData(){
        // Starting at 1 makes the callback clear the list instead of appending to it.
        page = 1;
        data.clear();
        adapter.setData(data);
        adapter.setPos(pos);
        adapter.notifyDataSetChanged();

        if (pos == 0){
            getData();
        }else {
            getData2();
        }
    }
    public void  getData(){
        showPrograssDialog("加载");
        HttpRequestControll.httpQDOrderList(getActivity(), page,"",status[pos],new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse hResponse) {
                try {
                    closeDialog();
                    if (listView.isRefreshing()){
                        listView.onRefreshComplete();
                    }
                    if (hResponse.success){
                        // The response content must be a JSON object with a "list" array. A
                        // missing key or bad JSON throws, and the catch below prints the error and
                        // leaves the list unchanged.
                        JSONObject object = new JSONObject(hResponse.content);
                        Gson gson = new Gson();
                        List<OrderModel2> list = gson.fromJson(object.getJSONArray("list").toString(),new TypeToken<List<OrderModel2>>(){}.getType());
                        // Page 1 replaces the rows; any later page adds its rows after the
                        // existing ones.
                        if (page == 1){
                            data.clear();
                        }
                        data.addAll(list);
                        adapter.setData(data);
                        adapter.setPos(pos);
                        adapter.notifyDataSetChanged();
                    }else{
                        toast(hResponse.errorMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

   public void  getData2(){
       showPrograssDialog("加载");
       // Matches getData apart from the endpoint, which is used while pos is 1.
       HttpRequestControll.httpQDPriceOrderList(getActivity(), page,"", status[pos], new HttpRequestUtil.HttpRonspontCallBack() {
           @Override
           public void callBack(HttpResponse hResponse) {
               try {
                   closeDialog();
                   if (listView.isRefreshing()){
                       listView.onRefreshComplete();
                   }
                   if (hResponse.success){
                       JSONObject object = new JSONObject(hResponse.content);
                       Gson gson = new Gson();
                       List<OrderModel2> list = gson.fromJson(object.getJSONArray("list").toString(),new TypeToken<List<OrderModel2>>(){}.getType());
                       if (page == 1){
                           data.clear();
                       }
                       data.addAll(list);
                       adapter.setData(data);
                       adapter.setPos(pos);
                       adapter.notifyDataSetChanged();
                   }else{
                       toast(hResponse.errorMsg);
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
           }
       });
   }


    @Event({R.id.text_1,R.id.text_2})
    private void onClickk(View view){
        text_1.setTextColor(getResources().getColor(R.color.app_text_color));
        text_2.setTextColor(getResources().getColor(R.color.app_text_color));
        line_1.setVisibility(View.INVISIBLE);
        line_2.setVisibility(View.INVISIBLE);

        switch (view.getId()){
            case R.id.text_1:
                text_1.setTextColor(getResources().getColor(R.color.app_style_color));
                line_1.setVisibility(View.VISIBLE);
                // The first tab keeps its rows on screen until initData below clears them and
                // reloads.
                pos = 0;
                break;
            case R.id.text_2:
                text_2.setTextColor(getResources().getColor(R.color.app_style_color));
                line_2.setVisibility(View.VISIBLE);
                pos = 1;
                // Switching to the second tab empties the adapter and passes it the new pos right
                // away, so rows from the first tab are never drawn with the layout for the second
                // tab.
                data.clear();
                adapter.setData(data);
                adapter.setPos(pos);
                adapter.notifyDataSetChanged();
                break;
        }
        // Both tabs reset to page 1 and fetch with the status and endpoint of the chosen tab.
        initData();

    }
}
