/*
 * Reschedules an order: the user picks a new time in a DateDialog, past times are refused, and the
 * time is submitted with the order's distributionJobOrderId. The order comes from the "data" extra
 * read in onCreate. Saving requires a chosen time and shows a progress dialog while the request
 * runs; on success the activity finishes with result code 102.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dialog.DateDialog;
import com.model.OrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeActivity extends BaseActivity{

    @ViewInject(R.id.text_title)
    TextView text_title;

    @ViewInject(R.id.text_1)
    TextView text_1;

    OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinment);
        x.view().inject(this);
        // The extras must hold an OrderModel under "data", since its id is needed when saving.
        orderModel = (OrderModel)getIntent().getExtras().get("data");
        text_title.setText("改约");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Event(value = {R.id.content_back, R.id.text_1, R.id.btn_save}, type = View.OnClickListener.class)
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.content_back:
                finish();
                break;
            case R.id.text_1:
                DateDialog.AlertClickListener listener = new DateDialog.AlertClickListener() {
                    @Override
                    public void onBack(String time,Date date) {
                        // Times are compared in milliseconds, so a time equal to the current
                        // moment is accepted.
                        long bookTime = date.getTime();
                        long currentTime = new Date().getTime();
                        if(bookTime<currentTime)
                        {
                            toast("选择时间不小于当前时间");
                            return;
                        }

                        // The field is set only for a time that is not in the past, so the check
                        // in btn_save sees it empty until a valid time is picked.
                        text_1.setText(time);
                    }
                };
                new DateDialog(this,listener).showDialog();
                break;

            case R.id.btn_save:
                if(isEmpty(text_1.getText().toString()))
                {
                    toast("请选择时间");
                    return;
                }
                showPrograssDialog("提交");
                // The displayed time string is sent as is, together with distributionJobOrderId.
                HttpRequestControll.httpChange(getApplication(), orderModel.distributionJobOrderId, text_1.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if(response.success)
                        {
                            toast("提交成功");
                            // Returns the intent the screen was started with, under result code
                            // 102.
                            setResult(102, getIntent());
                            finish();
                        }
                        else {
                            // On failure the screen stays open so the user can retry.
                            toast(response.errorMsg);
                        }
                    }
                });
                break;
        }

    }
}
