/*
 * Lists the payable orders fetched from the server, lets the user toggle them while keeping a
 * running total, and returns the toggled orders as JSON. onCreate reads earlier choices from the
 * "data" extra into selectData. Each onResume reloads the list, re-marks orders whose orderCode is
 * in selectData, and rebuilds amount from scratch. A row tap flips isMark and adjusts amount.
 * Confirm gathers the marked rows of data and finishes with result code 111.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.CashOrderAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.CashOrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现
 */
public class CashOrderActivity extends BaseActivity {

    @ViewInject(R.id.text_title)
    TextView titleView;

    @ViewInject(R.id.text_right)
    TextView text_right;

    @ViewInject(R.id.text_amount)
    TextView text_amount;

    @ViewInject(R.id.cards_list_view)
    ListView listView;

    CashOrderAdapter adapter;

    /**
     * The list shown on screen; it is replaced by each successful load and handed to the adapter.
     */
    List<CashOrderModel> data = new ArrayList<CashOrderModel>();
    /**
     * Orders to mark again after the next load: first from the intent, then from the marks in data
     * just before each reload.
     */
    List<CashOrderModel> selectData = new ArrayList<CashOrderModel>();


    boolean isCash;
    /**
     * Reset to zero and rebuilt from the marked rows on each load, then adjusted by each tap.
     */
    BigDecimal amount = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_order);
        x.view().inject(this);
        text_right.setText("确定");

        // With no extras, selectData stays empty and the first load marks nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String json = getIntent().getExtras().getString("data");
            selectData = new Gson().fromJson(json, new TypeToken<List<CashOrderModel>>() {
            }.getType());
        }
        init();
    }

    private void init() {
        try {
            titleView.setText("提现订单");

            adapter = new CashOrderAdapter(this, data);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // The flag is flipped before the total is changed, so the new state
                        // decides whether to add or subtract.
                        boolean mark = adapter.getData().get(position).isMark;
                        adapter.getData().get(position).isMark = !mark;
                        adapter.notifyDataSetChanged();
                        if (adapter.getData().get(position).isMark) {
                            // A tap changes the total by the tapped row's amout, summed as a
                            // decimal: add when it becomes marked, subtract when it is cleared.
                            amount = amount.add(BigDecimal.valueOf(adapter.getData().get(position).amout));
                        } else {
                            amount = amount.subtract(BigDecimal.valueOf(adapter.getData().get(position).amout));
                        }

                        text_amount.setText("合计金额:" + amount + "元");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.content_back, R.id.text_right}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_back:
                finish();
                break;
            case R.id.text_right:
                // Marked rows are collected from data, so only orders from the latest load can be
                // returned.
                List<CashOrderModel> tempList = new ArrayList<CashOrderModel>();
                for (CashOrderModel model : data) {
                    if (model.isMark) {
                        tempList.add(model);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", new Gson().toJson(tempList));
                // The result code is 111, not RESULT_OK, so the caller must check for 111.
                setResult(111, intent);
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, replacing data and re-marking rows whose orderCode matches an
        // entry in selectData; after a load, that is the rows marked in it.
        getDataFromHttp();
    }

    private void getDataFromHttp() {
        HttpRequestControll.getPayableAmoutOrder(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    if (response.success) {
                        List<CashOrderModel> temp = new Gson().fromJson(response.content, new TypeToken<List<CashOrderModel>>() {
                        }.getType());
                        // On the first load data is empty, so the choices from the intent are
                        // kept; on later loads the current marks are saved first, so taps made
                        // before leaving survive the reload.
                        if (!data.isEmpty()) {
                            selectData = new ArrayList<CashOrderModel>();
                            for (CashOrderModel model : data) if (model.isMark) selectData.add(model);
                        }
                        data = temp;
                        amount = BigDecimal.ZERO;
                        for (int i = 0; i < data.size(); i++) {
                            for (CashOrderModel model : selectData) {
                                // Rows are matched by orderCode because the loaded list holds new
                                // objects parsed from JSON.
                                if (data.get(i).orderCode.equals(model.orderCode))
                                    data.get(i).isMark = true;
                            }
                            if (data.get(i).isMark) amount = amount.add(BigDecimal.valueOf(data.get(i).amout));
                        }
                        text_amount.setText("合计金额:" + amount + "元");
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the list and total are left unchanged.
                        toast(response.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
