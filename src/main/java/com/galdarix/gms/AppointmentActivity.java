/*
 * Lets the user choose a future time for an order's delivery appointment and submit it. The chosen
 * time is kept only as text_1's text: the date dialog writes it, and btn_save reads it back. On
 * save the text is sent with the order's distributionJobOrderId, and on success the screen returns
 * result code 102 to its caller.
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

//预约
public class AppointmentActivity extends BaseActivity {

    OrderModel orderModel;

    @ViewInject(R.id.text_title)
    TextView text_title;

    @ViewInject(R.id.text_1)
    TextView  text_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinment);
        x.view().inject(this);

        // The order comes from the "data" extra; only its distributionJobOrderId is used.
        orderModel = (OrderModel)getIntent().getExtras().get("data");

        text_title.setText("预约");

    }

    @Event(value = {R.id.btn_save,R.id.content_back,R.id.text_1})
    private void onClick(View v) {
        switch (v.getId()) {
            //保存
            case R.id.btn_save:

                // Empty text means no time has been accepted yet, because the dialog callback
                // writes text only for times that are not in the past.
                if(isEmpty(text_1.getText().toString())){
                    toast("请选择时间");
                    return;
                }

                showPrograssDialog("提交");

                HttpRequestControll.httpAppoinment(getApplication(), orderModel.distributionJobOrderId, text_1.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse data) {
                        closeDialog();
                        if (data.success) {
                            toast("提交成功");
                            // Code 102 is set only here. Leaving through content_back returns the
                            // default canceled result instead.
                            AppointmentActivity.this.setResult(102, AppointmentActivity.this.getIntent());
                            AppointmentActivity.this.finish();
                        }else{
                            toast(data.errorMsg);
                        }
                    }
                });
                break;
            //返回
            case R.id.content_back:
                finish();
                break;

            case R.id.text_1:
                // The time string passed to onBack is what gets shown and later submitted; the
                // Date is used only for the check.
                new DateDialog(this, new DateDialog.AlertClickListener() {
                    @Override
                    public void onBack(String time, Date date) {

                        //时间不能小于当前时间
                        if(date.getTime() < new Date().getTime()){
                            // A time earlier than now, compared in milliseconds, is rejected and
                            // the previously shown time is kept.
                            toast("选择时间不小于当前时间");
                        }else
                          text_1.setText(time);

                    }
                }).showDialog();
                break;


        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }
}
