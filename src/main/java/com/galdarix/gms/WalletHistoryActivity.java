/*
 * Shows the user's wallet records as a pull-to-refresh list fetched page by page, filtered by the
 * keyword field and by a status chosen from a drop-down popup. The fields page, data and status
 * hold the shared query state. Enter in the keyword field, a status choice or a pull down resets
 * page to 1, makes a new data list and fetches again, while a pull up fetches the next page into
 * the same list. Each request remembers the list it was made for, so a reply arriving after a
 * reset is dropped instead of mixing old and new records. Results are appended to data and pushed
 * to the adapter.
 */
package com.galdarix.gms;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.WalletRecordAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.WalletRecordModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.DateUtils;
import com.util.HaierUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WalletHistoryActivity extends BaseActivity {


    @ViewInject(R.id.wallet_history_record)
    PullToRefreshListView recordListView;
    @ViewInject(R.id.date_text)
    TextView date_text;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.keyword)
    TextView keyword;

    @ViewInject(R.id.title_content)
    View title_content;


    WalletRecordAdapter adapter;

    /**
     * Replaced rather than cleared on every reset; the reply callback compares list identity
     * against this field.
     */
    List<WalletRecordModel> data = new ArrayList<WalletRecordModel>();
    /**
     * Next page to request; advanced only after a successful reply.
     */
    int page = 1;
    int size    = 20;
    String type = "0";
    String date;
    String startDate;
    String endDate;
    /**
     * Status filter sent with every request; the popup sets it to "", "0" or "1".
     */
    String status = "";
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        x.view().inject(this);
        init();
        // Keyword searches start from Enter in the field rather than from a button.
        keyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Acting only on ACTION_DOWN keeps one Enter press from fetching twice.
                    // Returning false lets the field still handle the key.
                    if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // If getCurrentFocus returns null, the exception is caught before the
                        // reset, so that search is skipped.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        page = 1;
                        data = new ArrayList<WalletRecordModel>();
                        getDataFromHttp(status);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        });
    }

    private void init(){
        try{
            titleText.setText(getString(R.string.activity_wallet_history_title));
            adapter = new WalletRecordAdapter(this,data);
            recordListView.setAdapter(adapter);
            recordListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            // OnRefreshListener2 separates pull down, which restarts the list, from pull up, which
            // continues it.
            recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Unlike the keyword search, pull down hands the empty list to the adapter at
                    // once, so old rows disappear before the reply arrives.
                    page=1;
                    data = new ArrayList<WalletRecordModel>();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    getDataFromHttp(status);
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // Continues from the current page without resetting, so the reply is appended
                    // to the records already shown.
                    getDataFromHttp(status);
                }
            });
            int year = DateUtils.getYear();
            int month = DateUtils.getMonth();
            // The label shows the current year and month, joined by the characters 年 and 月.
            date_text.setText(year + "年" + month + "月");
            startDate = DateUtils.getFirstDayOfMonth(year,month);
            endDate   = DateUtils.getEndDayOfMonth(year, month);
            // The first fetch uses the default empty status and whatever the keyword field holds
            // at start.
            getDataFromHttp(status);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Event(type = View.OnClickListener.class,value ={R.id.back_button,R.id.date_text,R.id.sx_btn})
    private void onClick(View v){
        try {
            switch (v.getId()){
                case R.id.back_button:
                    finish();
                    break;
                case R.id.sx_btn:
                    showPop();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getDataFromHttp(final String status){
        // Captures the list that is current when the request is sent; the check in the reply
        // depends on this reference.
        final List<WalletRecordModel> list = data;
        HttpRequestControll.httpWalletRecord(getApplication(),page,keyword.getText().toString(),status,new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    // A reset since this request started (search, status, pull down) has made a new
                    // list and sent its own request, so this reply belongs to the old one.
                    if (list != data) return;
                    if (response.success) {
                        // Advanced even when the page came back empty: if page 1 succeeds, page
                        // becomes 2 and the next pull up requests page 2.
                        page++;
                        List<WalletRecordModel> temp = new Gson().fromJson(response.content, new TypeToken<List<WalletRecordModel>>(){}.getType());
                        // A null or empty page adds nothing, but the adapter is still refreshed.
                        if(temp!=null&&temp.size()>0)
                            data.addAll(temp);
                        // The adapter is given the current field because the keyword search
                        // resets it without handing it over.
                        adapter.setData(data);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        // On failure the page stays the same, so the next pull up asks for it
                        // again.
                        HaierUtils.toast(getApplicationContext(),response.errorMsg);
                    }
                    // Stops the spinner after success or failure; a dropped stale reply leaves
                    // this to the reply of the newer request.
                    if(recordListView.isRefreshing())
                        recordListView.onRefreshComplete();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    private void showPop(){
        try{
            // The popup and its listeners are built anew on each press, replacing the previous
            // popupWindow field.
            View popup = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_search_wallet_history, null);
            popup.findViewById(R.id.status1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each status option repeats the reset used for pull down, then closes the
                    // popup; only the value stored in status differs.
                    status = "";
                    page = 1;
                    data = new ArrayList<WalletRecordModel>();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    getDataFromHttp(status);
                    popupWindow.dismiss();
                }
            });
            popup.findViewById(R.id.status2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    status = "0";
                    page = 1;
                    data = new ArrayList<WalletRecordModel>();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    getDataFromHttp(status);
                    popupWindow.dismiss();
                }
            });
            popup.findViewById(R.id.status3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    status = "1";
                    page = 1;
                    data = new ArrayList<WalletRecordModel>();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    getDataFromHttp(status);
                    popupWindow.dismiss();
                }
            });
            // Spans the width held in Comm.pWidth and is 60dp tall, converted to pixels for the
            // screen density.
            popupWindow = new PopupWindow(popup, Comm.pWidth, HaierUtils.dip2px(getApplicationContext(), 60));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touchable with a background drawable, so a touch outside the
            // popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Alpha is kept at 1.0 here and on dismiss, so the screen behind is not dimmed.
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false passes every touch on to the popup's own handling.
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            // Anchored just below the title bar.
            popupWindow.showAsDropDown(title_content);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
