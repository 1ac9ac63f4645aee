/*
 * Shows a pull-to-refresh list of orders filtered by a search keyword, a stored network id
 * preference and an assignment flag, and fetches it from one of two endpoints depending on which
 * of two tabs is selected. onStart, a pull-down, Enter in the keyword box, a tab click and a
 * picker choice all end in getData. getData reads the shared fields type, isAppoin and keyword,
 * shows a progress dialog, and its callback puts the parsed list into the data field and hands it
 * to the adapter. onCreateView must run before onStart, because the adapter and the injected views
 * it uses are set up there.
 */
package com.galdarix.gms.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.OrderAppoinAdapter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OrderAppoinModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Tab highlighting uses text_1/line_1 for tab 0 and text_2/line_2 for tab 1.
 */
public class Fragment3 extends BaseFragment {

    @ViewInject(R.id.text_1)
    TextView text_1;

    @ViewInject(R.id.text_2)
    TextView text_2;

    @ViewInject(R.id.keyword)
    EditText keyword;

    @ViewInject(R.id.text_appoin)
    TextView text_appoin;

    @ViewInject(R.id.line_1)
    View line_1;

    @ViewInject(R.id.line_2)
    View line_2;

    @ViewInject(R.id.listview)
    PullToRefreshListView listView;

    /**
     * data is the list the adapter shows. The request callbacks replace the field with a new list
     * rather than filling it, so each reload re-passes it through adapter.setData.
     */
    OrderAppoinAdapter adapter;
    List<OrderAppoinModel> data = new ArrayList<>();

    /**
     * Assignment filter sent with every request: "0" for picker index 0 and "1" for any other
     * index.
     */
    String isAppoin = "0";

    /**
     * 0 sends the query to httpAppoinOrder1 and 1 sends it to httpAppoinOrder2. The same value
     * goes to the adapter through setPos.
     */
    int type = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment3,null);
        // Fills the @ViewInject fields and binds the @Event handlers. Every later use of listView,
        // keyword or text_appoin depends on this step.
        x.view().inject(this,view);

        adapter = new OrderAppoinAdapter(getActivity(),data);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so onPullUpToRefresh below never runs and there is no paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Emptying the adapter first means old rows disappear while the new request is in
                // flight.
                data.clear();
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        keyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                try{
                    // Checking ACTION_DOWN makes one Enter press start one search; without it, the
                    // key-up event would send a second request.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Any exception while hiding the keyboard or reloading is printed and
                        // ignored by the surrounding catch.
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        data.clear();
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        getData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        data.clear();
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        getData();
    }

    @Event(R.id.btn_content1)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_content1:

                // This local list holds the two picker labels. Inside this case it hides the data
                // field, so the callback reads these labels and not the orders.
                final List<String> data = new ArrayList<>();
                data.add("未指派");
                data.add("已指派");

                OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // Maps the picked row to the filter value. For example, the second row
                        // (options1 == 1) gives "1" and shows "已指派".
                        if (options1 == 0){
                            isAppoin = "0";
                        }else{
                            isAppoin = "1";
                        }
                        text_appoin.setText(data.get(options1));
                        // The list is not cleared first, so the current rows stay until the
                        // response replaces them.
                        getData();
                    }
                })
                        .setSubmitColor(getResources().getColor(R.color.app_style_color))
                        .setCancelColor(getResources().getColor(R.color.app_style_color))
                        .build();
                pvOptions.setPicker(data);
                pvOptions.show();

                break;
        }
    }

    /**
     * A single handler for both tabs. It first resets both labels and underlines to the inactive
     * style, then highlights only the tab that was clicked.
     */
    @Event({R.id.text_1, R.id.text_2})
    private void onClickk(View view){
        text_1.setTextColor(getResources().getColor(R.color.app_text_color));
        text_2.setTextColor(getResources().getColor(R.color.app_text_color));
        line_1.setVisibility(View.INVISIBLE);
        line_2.setVisibility(View.INVISIBLE);

        switch (view.getId()){
            case R.id.text_1:
                text_1.setTextColor(getResources().getColor(R.color.app_style_color));
                line_1.setVisibility(View.VISIBLE);

                type = 0;
                // Tells the adapter which tab is active so it can lay out rows for that tab.
                adapter.setPos(type);

                break;
            case R.id.text_2:
                text_2.setTextColor(getResources().getColor(R.color.app_style_color));
                line_2.setVisibility(View.VISIBLE);

                type = 1;
                adapter.setPos(type);
                break;
        }




        // Refetches from the endpoint that matches the new type.
        getData();

    }

    public void getData(){
        if (type == 0){
            showPrograssDialog("加载");
            HttpRequestControll.httpAppoinOrder1(getActivity(), keyword.getText().toString(), PreferenceUtils.getString(getActivity(), Const.LOGIN_BAS_NET_WORK_ID,""),  isAppoin, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse hResponse) {
                    closeDialog();
                    try{
                        // Ends the pull-down animation only when a pull started this request;
                        // loads from a click or from onStart have no animation to end.
                        if (listView.isRefreshing()){
                            listView.onRefreshComplete();
                        }
                        // A failed response shows its error message and then still goes on to
                        // parse its content.
                        if (!hResponse.success){
                            toast(hResponse.errorMsg);
                        }
                        Gson gson = new Gson();
                        // The field is replaced by the parsed list rather than filled, so later
                        // clear() calls act on this new list. A missing or null body gives an
                        // empty list.
                        data = gson.fromJson(hResponse.content,new TypeToken<List<OrderAppoinModel>>(){}.getType());
                        if (data == null){
                            data = new ArrayList<>();
                        }
                        // The adapter needs the new list reference because the data field was
                        // replaced above.
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // Same flow as the type 0 branch, but the query goes to the second endpoint.
            showPrograssDialog("加载");
            HttpRequestControll.httpAppoinOrder2(getActivity(), keyword.getText().toString(), PreferenceUtils.getString(getActivity(), Const.LOGIN_BAS_NET_WORK_ID,""),  isAppoin, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse hResponse) {
                    closeDialog();
                    try{
                        if (listView.isRefreshing()){
                            listView.onRefreshComplete();
                        }
                        if (!hResponse.success){
                            toast(hResponse.errorMsg);
                        }
                        Gson gson = new Gson();
                        data = gson.fromJson(hResponse.content,new TypeToken<List<OrderAppoinModel>>(){}.getType());
                        if (data == null){
                            data = new ArrayList<>();
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
