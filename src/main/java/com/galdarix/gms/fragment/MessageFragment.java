/*
 * Shows a paged message list in an LFRecyclerView that supports pull-to-refresh and automatic
 * load-more, plus a button that clears the message count on the server. A refresh goes through
 * initData, which resets to page 1, while load-more increments page. Both end in getData, whose
 * callback replaces or appends rows depending on page. When the count-clearing request succeeds,
 * the string "更新" is posted on the default EventBus, and any subscriber for String events receives
 * it.
 */
package com.galdarix.gms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.MessageRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.R;
import com.model.MessageModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;
import me.leefeng.lfrecyclerview.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    LFRecyclerView listView;

    @ViewInject(R.id.text_title)
    TextView text_title;

    @ViewInject(R.id.btn_code)
    ImageView btn_code;

    MessageRecyclerAdapter adapter ;
    List<MessageModel> data = new ArrayList<>();
    /**
     * Starts at 1, so the first load in onCreateView replaces the list instead of appending to it.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_message,null);
        x.view().inject(this,view);
        text_title.setText("消息");

        // Changes the title-bar button's image to a delete selector; its click clears the message
        // count.
        btn_code.setBackgroundResource(R.drawable.selector_delete);

        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HttpRequestControll.clearMessageCount(getActivity(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse hResponse) {

                        if (hResponse.success){
                            // Only a successful response posts the event; a failure is silently
                            // ignored here.
                            EventBus.getDefault().post("更新");
                        }

                    }
                });

            }
        });

        listView.setRefresh(true);
        // Scrolling near the end calls onLoadMore, which fetches the next page.
        listView.setAutoLoadMore(true);
        adapter = new MessageRecyclerAdapter(getActivity(),data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {


            }

            @Override
            public void onLongClick(int position) {

            }
        });

        listView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page before the request; the callback appends because page is
                // then greater than 1.
                page++;
                getData();
            }
        });

      // The first load happens here, not in onStart, so it runs once for each view creation.
      getData();
        return view;
    }


    /**
     * Returns the input unchanged when it is null or has no leading BOM.
     */
    public String JSONTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\uFEFF")) {
            in = in.substring(1);
        }
        return in;
    }

    // 重新加载
    public void initData(){
        // Resetting to page 1 makes the callback clear the list before adding the fresh rows.
        page = 1;
        data.clear();
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        getData();
    }

    public void getData(){
        showPrograssDialog("加载");
        HttpRequestControll.httpFragment4(getActivity(), page, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse hResponse) {

                closeDialog();

                // Stops both the load-more and refresh indicators, whichever one started this
                // request.
                listView.stopLoadMore();
                listView.stopRefresh(true);
                if (hResponse.success){

                    Gson gson = new Gson();
                    // The content is expected to be a bare JSON array of messages.
                    List<MessageModel> list = gson.fromJson(hResponse.content,new TypeToken<List<MessageModel>>(){}.getType());
                    // Page 1 replaces the list; later pages add to the end. For example, the third
                    // load-more fetches page 4 and adds its rows after the existing ones.
                    if (page == 1){
                        data.clear();
                    }
                    data.addAll(list);
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }else {
                    toast(hResponse.errorMsg);
                }
            }
        });
    }


    /**
     * The empty id list binds this handler to no view.
     */
    @Event({})
    private void onClickk(View view){
        switch (view.getId()){

        }
    }
}
