/*
 * Shows a paged list of the logged-in user's notices. Rows first come from the local
 * NotificationService store. Once a year and month are picked in the date dialog, isNet turns on,
 * and both pull-down and pull-up ask the server through getDataFromHttp for that month's range.
 * The refresh listener, the dialog callback, the HTTP callback and the handler all share the same
 * state: data, page, adapter, isNet and the date range. Each of them either swaps the list view
 * between the real adapter and the empty placeholder, or refreshes the adapter in place.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.EmptyNoticeAdapter;
import com.adapter.NoticeAdapter;
import com.db.NotificationService;
import com.dialog.WalletDateDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.NoticeModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    TextView titleText;

    @ViewInject(R.id.card_button)
    ImageView cardBtn;

    @ViewInject(R.id.notice_list_view)
    PullToRefreshListView noticeListView;

    /**
     * Backing list for the adapter. Resets replace it with a new list, so the adapter must be
     * handed the new reference again before it shows it.
     */
    List<NoticeModel> data = new ArrayList<>();

    NoticeAdapter adapter;

    /**
     * Next server page to request. It starts at 1 and rises after every successful response, so
     * the callback can tell the first page apart by reading 2 after it arrives.
     */
    int page = 1;
    /**
     * Row count per load, used both as the server page size and as the local store's slice length.
     */
    int size = 20;

    /**
     * False until a month is picked in the dialog. It decides whether refresh gestures go to the
     * server or to the local store through the handler.
     */
    boolean isNet = false;

    String user_id;

    /**
     * Bounds of the chosen month sent to the server. They stay null until the dialog's callback
     * sets them.
     */
    String startDate;
    String endDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        x.view().inject(this);
        // Falls back to an empty string when no user id is stored.
        user_id = PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, "");
        init();

    }

    private void init(){
        try{
            titleText.setText(getString(R.string.activity_wallet_notice_title));
            cardBtn.setVisibility(View.VISIBLE);
            cardBtn.setImageResource(R.drawable.wallet_date_img);

            adapter = new NoticeAdapter(this, data);
            noticeListView.setAdapter(adapter);
            // BOTH turns on pull-down (reload) and pull-up (load more) on the same list.
            noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
            noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    Log.e("onPullDownToRefresh","onPullDownToRefresh");
                    if (isNet){
                        page = 1;
                        // The list is emptied on screen before the request, so the first page that
                        // returns replaces the old rows instead of being added after them.
                        data = new ArrayList<NoticeModel>();
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        getDataFromHttp();
                    }else{
                        // In local mode the work is posted to the handler: what 0 reloads the
                        // first slice and what 1 appends the next one. It runs on the thread that
                        // created the handler, here the UI thread.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    if(isNet){
                        getDataFromHttp();
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                        // Positions here count the list's leading header row, so position 1 maps
                        // to data index 0. A bad index is caught below and only printed.
                        intent.putExtra("id",data.get(position - 1).id);
                        // The stored int flag becomes a boolean extra, with 1 meaning read.
                        intent.putExtra("isRead",data.get(position - 1).isRead == 1);
                        startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The first local load starts at offset 0, because data is still empty here, and takes
            // up to size rows.
            data = new NotificationService().getNoticeModels(user_id,data.size(),size);
            if (data.size() == 0){
                // With nothing stored, the placeholder adapter takes the list's place. Later loads
                // attach the real adapter again.
                noticeListView.setAdapter(new EmptyNoticeAdapter(getApplicationContext()));
            }else{
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Event(value = { R.id.back_button, R.id.card_button }, type = View.OnClickListener.class)
    private void onClick(View v) {
        try{
            switch (v.getId()){
                case R.id.back_button:
                    finish();
                    break;
                case R.id.card_button:
                    WalletDateDialog dialog = new WalletDateDialog(this, new WalletDateDialog.WalletDateClickListener() {
                        @Override
                        public void onBack(int year,int month) {
                            // From now on the refresh gestures go to the server for the chosen
                            // month.
                            isNet = true;
                            // The range covers the whole chosen month, from midnight on its first
                            // day to the last second of its last day.
                            startDate = DateUtils.getFirstDayOfMonth(year,month)+" 00:00:00";
                            endDate = DateUtils.getEndDayOfMonth(year,month)+" 23:59:59";
                            titleText.setText(year+"年"+month+"月");
                            // The adapter is not given this empty list here. The callback finds
                            // data empty and takes the branch that hands it over and attaches the
                            // adapter again.
                            data = new ArrayList<NoticeModel>();
                            page = 1;
                            getDataFromHttp();
                        }
                    });
                    dialog.showDialog();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void getDataFromHttp(){
        // The user id is read again from preferences for each request. page, size and the month
        // range decide which slice the server returns.
        HttpRequestControll.httpNotifys(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), page,size,startDate,endDate,new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse result) {
                try{
                    if (result.success){
                        // page rises on every success, even one with no rows. So 2 in the empty
                        // branch below means the very first page came back empty.
                        page += 1;
                        List<NoticeModel> list = new Gson().fromJson(result.content, new TypeToken<List<NoticeModel>>() {
                        }.getType());
                        // Gson returns null for empty content, so both null and an empty list
                        // count as no rows.
                        if (list != null && list.size() > 0){
                            // Rows already on screen only need a change notice. An empty list may
                            // have the placeholder attached, so the real adapter is set back.
                            if (data.size() > 0){
                                data.addAll(list);
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
                            }else{
                                data.addAll(list);
                                adapter.setData(data);
                                noticeListView.setAdapter(adapter);
                            }
                        }else{
                            // Only an empty first page shows the placeholder. An empty later page
                            // leaves the rows already loaded in place.
                            if(page == 2) {
                                noticeListView.setAdapter(new EmptyNoticeAdapter(getApplicationContext()));
                            }
                        }
                    }else{
                        // A failure before any page has loaded shows the placeholder. Later
                        // failures keep the current rows and only show the error toast.
                        if(page == 1){
                            noticeListView.setAdapter(new EmptyNoticeAdapter(getApplicationContext()));
                        }
                        HaierUtils.toast(getApplicationContext(),result.errorMsg);
                    }
                    // The refresh indicator is cleared after success and failure alike, so the
                    // list does not stay stuck in its loading state.
                    if (noticeListView.isRefreshing()) {
                        noticeListView.onRefreshComplete();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Serves the local-store path for both gestures. msg.what picks between a full reload (0) and
     * an append (1).
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    case 0:
                        // Reloads from offset 0. For example, with size 20 this returns at most
                        // the first 20 stored notices.
                        data = new NotificationService().getNoticeModels(user_id, 0, size);

                        if(data.size() == 0){
                            noticeListView.setAdapter(new EmptyNoticeAdapter(getApplicationContext()));
                        }else{
                            adapter.setData(data);
                            // setAdapter is used instead of a change notice because the
                            // placeholder may be attached at this point.
                            noticeListView.setAdapter(adapter);
                        }

                        if (noticeListView.isRefreshing()) {
                            noticeListView.onRefreshComplete();
                        }
                        break;
                    case 1:
                        // The offset equals the number of rows already shown. For example, with 20
                        // rows on screen, this fetches stored rows 20 through 39.
                        data.addAll(new NotificationService().getNoticeModels(user_id, data.size(), size));
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        if (noticeListView.isRefreshing()) {
                            noticeListView.onRefreshComplete();
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

}
