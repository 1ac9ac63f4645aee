/*
 * Shows one order passed in through the intent extras "data" (an OrderModel2) and "pos", and lets
 * the user act on it from the bottom buttons. onCreate fills the header, contacts and times
 * straight from the model. getData then starts three asynchronous requests keyed by omsOrderId,
 * which fill the product rows, the quoted price and the waybill number. onStart calls getData
 * again, so every return to the screen refreshes them. Button handlers either chain dialogs that
 * end in a request and finish the screen on success, or open a child activity with request code
 * 101; a 102 result from that child closes this screen as well.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.PriceDialog;
import com.dialog.QDAlertDialog;
import com.dialog.TTAlertDialog;
import com.model.OrderModel2;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.DateUtils;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailsQDActivity extends BaseActivity {
    /**
     * 标题
     */
    @ViewInject(R.id.text_title)
    TextView text_title;
    /**
     * 订单来源，编号等等
     */
    @ViewInject(R.id.text_source_code)
    TextView text_source_code;
    @ViewInject(R.id.text_lb_code)
    TextView text_lb_code;
    @ViewInject(R.id.text_order_form_code)
    TextView text_order_form_code;
    /**
     * Set only when getOrderSource finds a resource for the source code; for any other code the
     * image keeps whatever the layout gives it.
     */
    @ViewInject(R.id.image_form)
    ImageView image_form;
    /**
     * 品牌
     */
    @ViewInject(R.id.order_detail_order_pp)
    TextView order_detail_order_pp;
    /**
     * 订单类型
     */
    @ViewInject(R.id.text_order_type)
    TextView text_order_type;
    /**
     * 服务报价
     */
    @ViewInject(R.id.order_detail_order_price)
    TextView order_detail_order_price;

    /**
     * 发货信息
     */
    @ViewInject(R.id.text_address1)
    TextView text_address1;
    @ViewInject(R.id.text_people)
    TextView text_people;
    @ViewInject(R.id.text_phone1)
    TextView text_phone1;
    @ViewInject(R.id.text_date1)
    TextView text_date1;

    /**
     * 收货信息
     */
    @ViewInject(R.id.text_address2)
    TextView text_address2;
    @ViewInject(R.id.text_date2)
    TextView text_date2;
    @ViewInject(R.id.text_date3)
    TextView text_date3;
    @ViewInject(R.id.text_date4)
    TextView text_date4;
    @ViewInject(R.id.text_date5)
    TextView text_date5;
    @ViewInject(R.id.text_remake)
    TextView text_remake;

    /**
     * Filled by the waybill request in getData, not from the model.
     */
    @ViewInject(R.id.text_order_bk_no)
    TextView text_order_bk_no;
    /**
     * Reset to the product-detail heading on each successful waybill response before the package
     * total is appended, so repeated refreshes do not stack the suffix.
     */
    @ViewInject(R.id.text_pro)
    TextView text_pro;
    /**
     * Cleared and refilled with one inflated item_product row per element of the response's "Item"
     * array.
     */
    @ViewInject(R.id.content_pro)
    LinearLayout content_pro;
    @ViewInject(R.id.line1)
    View line1;
    @ViewInject(R.id.line2)
    View line2;
    @ViewInject(R.id.line3)
    View line3;
    @ViewInject(R.id.line4)
    View line4;
    @ViewInject(R.id.line5)
    View line5;
    @ViewInject(R.id.line6)
    View line6;
    @ViewInject(R.id.text_phone2)
    TextView text_phone2;

    @ViewInject(R.id.btn_1)
    TextView btn1;

    @ViewInject(R.id.btn_2)
    TextView btn2;
    @ViewInject(R.id.btn_3)
    TextView btn3;
    @ViewInject(R.id.btn_4)
    TextView btn4;
    @ViewInject(R.id.btn_5)
    TextView btn5;
    @ViewInject(R.id.btn_6)
    TextView btn6;
    @ViewInject(R.id.btn_7)
    TextView btn7;
    /**
     * Read from the extras and only forwarded to THActivity under the same key; Bundle.getInt
     * yields 0 when the key is absent.
     */
    int pos;
    /**
     * Set once in onCreate; every request and child activity takes its ids from it, and onStart
     * runs after onCreate, so it is set before getData reads it.
     */
    OrderModel2 orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_qd);
        x.view().inject(this);
        // The launching intent must carry extras holding a "data" OrderModel2; with no extras, or
        // another type under "data", this line throws.
        orderModel = (OrderModel2) getIntent().getExtras().get("data");
        pos = getIntent().getExtras().getInt("pos");
        text_title.setText("订单详情");
        text_source_code.setText("订单号:" + orderModel.orderCode);
        text_lb_code.setText("LB单号:" + orderModel.lbxCode);
        text_order_form_code.setText("来源单号:" + orderModel.sourceCode);
        order_detail_order_pp.setText("品牌:" + orderModel.brandName);
        // Converted through BigDecimal and truncated by intValue, so a value of 30.9 still selects
        // the 30 case.
        int sourceIcon = getOrderSource(new BigDecimal(orderModel.orderSource).intValue());
        if (sourceIcon > -1) {
            image_form.setImageResource(sourceIcon);
        }
        // Any type code missing from getOrderType's table leaves this label empty.
        text_order_type.setText(getOrderType(new BigDecimal(orderModel.orderType).intValue()));
        // Interim value from the model; the price request in getData overwrites it with a
        // two-decimal figure once it succeeds.
        order_detail_order_price.setText("服务报价:" + (isEmpty(orderModel.networkAccountsReceivable) ? "" : orderModel.networkAccountsReceivable));
        text_address1.setText(orderModel.deliveryAddress);
        text_phone1.setText(orderModel.deliveryContact + "(" + orderModel.deliveryContactTel + ")");
        text_date1.setText(orderModel.endSignTime);
        // The requests are asynchronous, so the fields set below appear before any response
        // arrives; onStart, which follows onCreate, calls getData again.
        getData();
        text_address2.setText(orderModel.receiverAddress);
        text_date2.setText("预约时间:" + DateUtils.dateForSimpleDateFormat(orderModel.bookingTime, "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date3.setText("预约上门:" + DateUtils.dateForSimpleDateFormat(orderModel.bookingDoorTime, "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date4.setText("配送时间:" + DateUtils.dateForSimpleDateFormat(orderModel.distributionTime, "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date5.setText("签收时间:" + DateUtils.dateForSimpleDateFormat(orderModel.signatureTime, "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_remake.setText("备注:" + orderModel.remark);
    }


    /**
     * xUtils binds every listed id to this handler during inject; the intent is built up front but
     * only filled by the cases that open a child activity.
     */
    @Event({R.id.content_back, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.order_detail_bottom_contect_content2})
    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Three dialogs run in sequence (notice, price entry, confirmation), and only when
            // each is accepted does httpQD send omsOrderId with the entered price.
            case R.id.btn_2: {
                //quedan
                new TTAlertDialog(this, "抢单注意事项",
                        "1、提交报价的金额为全部的服务费用，一经提交不可修改；\n\n2、请根据订单需求提供合理报价，虚假报价将被平台限制接单。\n",
                        "知道了", "取消", new TTAlertDialog.AlertClickListener() {
                    @Override
                    public void onBack(boolean isOk) {
                        if (isOk) {

                            new PriceDialog(OrderDetailsQDActivity.this, new PriceDialog.AlertClickListener() {
                                @Override
                                public void onBack(String msg) {

                                    // Stored in the field before the empty check, so the
                                    // confirmation callback below reads the most recent entry; an
                                    // empty entry stops the chain with a toast.
                                    price = msg;

                                    if (isEmpty(msg)) {
                                        toast("请输入有效价格");
                                        return;
                                    }


                                    new QDAlertDialog(OrderDetailsQDActivity.this,
                                            "",
                                            "",
                                            "", "", new QDAlertDialog.AlertClickListener() {
                                        @Override
                                        public void onBack(boolean isOk) {

                                            if (isOk) {
                                                showPrograssDialog("加载");
                                                HttpRequestControll.httpQD(OrderDetailsQDActivity.this, orderModel.omsOrderId, price, new HttpRequestUtil.HttpRonspontCallBack() {
                                                    @Override
                                                    public void callBack(HttpResponse httpResponse) {
                                                        closeDialog();
                                                        if (httpResponse.success) {
                                                            toast("提交成功");
                                                            // Success closes the screen without setting a result
                                                            // for the caller.
                                                            finish();
                                                        } else {
                                                            toast(httpResponse.errorMsg);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    }).showDialog();


                                }
                            }).showDialog();


                        }
                    }
                }).showDialog();
            }
            break;
            case R.id.content_back: {
                finish();
            }
            break;

            // Opens THActivity with the converted model and pos under request code 101; if it
            // returns result code 102, onActivityResult finishes this screen too.
            case R.id.btn_3: {
                //退货
                intent.putExtra("data", orderModel.toOrderModel());
                intent.putExtra("pos", pos);
                intent.setClass(this, THActivity.class);
                startActivityForResult(intent, 101);


            }
            break;
            // After confirmation, httpPS is keyed by distributionJobOrderId rather than
            // omsOrderId; success closes this screen.
            case R.id.btn_4: {
                //配送
                new TTAlertDialog(this, "提示", "要配送吗?", "配送", "取消", new TTAlertDialog.AlertClickListener() {
                    @Override
                    public void onBack(boolean isOk) {
                        if (isOk) {
                            showPrograssDialog("提交");
                            HttpRequestControll.httpPS(OrderDetailsQDActivity.this.getApplication(), orderModel.distributionJobOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
                                @Override
                                public void callBack(HttpResponse httpResponse) {
                                    closeDialog();
                                    if (httpResponse.success) {
                                        toast("提交成功");
                                        finish();
                                    } else {
                                        toast(httpResponse.errorMsg);
                                    }
                                }
                            });
                        }
                    }
                }).showDialog();

            }
            break;
            // Goes through getOrderFrom, which opens SIgnActivity only after its request succeeds.
            case R.id.btn_5: {
                //签收

                getOrderFrom();
            }
            break;
            // Opens NoSIgnActivity with the converted model but without pos, under the same
            // request code 101.
            case R.id.btn_6: {
                //无法签收
                intent.putExtra("data", orderModel.toOrderModel());
                intent.setClass(this, NoSIgnActivity.class);
                startActivityForResult(intent, 101);


            }
            break;
        }
    }

    /**
     * Last string entered in PriceDialog, shared between the price callback and the httpQD call
     * nested in it.
     */
    String price;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101 && resultCode == 102) {
                finish();
            } else if (resultCode == RESULT_OK && requestCode == 999) {
                String result = data.getStringExtra("ResultToPartner");
                Log.e("msg", result);
                JSONObject josn = new JSONObject(result);
                if (josn.getBoolean("verifysuccess")) {
                    updateStatus();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    /**
     * One progress dialog is shown for three independent requests, and each callback calls
     * closeDialog, so the first response to arrive dismisses it. Each callback catches its own
     * parse errors, so a bad response leaves only its own views unchanged.
     */
    public void getData() {
        showPrograssDialog("加载");
        HttpRequestControll.httpOrderDetails(getApplication(), orderModel.omsOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse httpResponse) {
                closeDialog();
                try {
                    if (httpResponse.success) {
                        JSONObject josn = new JSONObject(httpResponse.content);
                        // Each element needs "itemName" and "itemNum", while "itemDesc" is
                        // optional; for example {"itemName":"A","itemNum":"2"} builds "A" + "*" +
                        // "" + "*（" + "2" + ")", which renders as "A**（2)".
                        JSONArray array = josn.getJSONArray("Item");
                        LayoutInflater inflater = LayoutInflater.from(getApplication());
                        // Clearing first keeps a refresh from appending a second copy of every
                        // row.
                        content_pro.removeAllViews();
                        for (int i = 0; i < array.length(); i++) {
                            // Inflating with a null parent means the layout params on the item
                            // root are not applied when the row is added.
                            View view = inflater.inflate(R.layout.item_product, null);
                            TextView text = (TextView) view.findViewById(R.id.text_1);
                            String desc = array.getJSONObject(i).has("itemDesc") ? array.getJSONObject(i).getString("itemDesc") : "";
                            text.setText(array.getJSONObject(i).getString("itemName") + "*" + desc + "*（" + array.getJSONObject(i).getString("itemNum") + ")");
                            content_pro.addView(view);
                        }
                    } else {
                        toast(httpResponse.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HttpRequestControll.httpOrderPrice(getApplication(), orderModel.omsOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse httpResponse) {
                closeDialog();
                try {
                    if (httpResponse.success) {
                        JSONObject josn = new JSONObject(httpResponse.content);
                        // Formatted with the default locale to two decimals, so a price of 12.5
                        // shows as 12.50.
                        order_detail_order_price.setText("服务报价:" + String.format("%.2f", josn.getDouble("price")));
                    } else {
                        toast(httpResponse.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HttpRequestControll.httpOrderGetBKNo(getApplication(), orderModel.omsOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse httpResponse) {
                closeDialog();
                try {
                    if (httpResponse.success) {
                        JSONObject josn = new JSONObject(httpResponse.content);
                        // "BK_NO" is required and a missing key skips the heading update through
                        // the catch; "TOTAL_PACKAGE_NUM" is optional and leaves the parentheses
                        // empty.
                        text_order_bk_no.setText("运单号:" + josn.getString("BK_NO"));
                        text_pro.setText("产品明细");
                        text_pro.append("(总包裹数:" + (josn.has("TOTAL_PACKAGE_NUM") ? josn.getString("TOTAL_PACKAGE_NUM") : "") + ")");
                    } else {
                        toast(httpResponse.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called only from onActivityResult after a successful verification. It posts
     * distributionJobOrderId, and on success opens SIgnActivity under 101, so a 102 result there
     * also closes this screen.
     */
    public void updateStatus() {
        showPrograssDialog("核销");
        HttpRequestControll.httpUpdateHx(getApplication(), orderModel.distributionJobOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse httpResponse) {
                closeDialog();
                try {
                    if (httpResponse.success) {
                        Intent intent = new Intent(OrderDetailsQDActivity.this.getApplication(), SIgnActivity.class);
                        intent.putExtra("data", orderModel.toOrderModel());
                        startActivityForResult(intent, 101);
                    } else {
                        toast(httpResponse.errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Queries the order by omsOrderId. On success, either outcome of the
     * verificationStatus/orderform check opens SIgnActivity with the same extras under 101. A
     * missing or non-numeric key throws inside the try, so nothing opens and only a stack trace is
     * printed.
     */
    public void getOrderFrom() {
        showPrograssDialog("核销验证");
        HttpRequestControll.httpOrderForm(getApplication(), orderModel.omsOrderId, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse httpResponse) {
                closeDialog();
                try {
                    if (httpResponse.success) {
                        JSONObject josn = new JSONObject(httpResponse.content);
                        if (josn.getInt("verificationStatus") == 20 && "20".equals(josn.getString("orderform"))) {
                            Intent intent = new Intent(OrderDetailsQDActivity.this.getApplication(), SIgnActivity.class);
                            intent.putExtra("data", orderModel.toOrderModel());
                            startActivityForResult(intent, 101);
                        } else {

                            Intent intent = new Intent(OrderDetailsQDActivity.this.getApplication(), SIgnActivity.class);
                            intent.putExtra("data", orderModel.toOrderModel());
                            startActivityForResult(intent, 101);
                        }
                    } else {
                        toast(httpResponse.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Codes 10 and 20 share one icon and 30 has another; any other code returns -1, which onCreate
     * treats as no icon.
     */
    public int getOrderSource(int code) {
        int id = -1;
        switch (code) {
            case 10:
                id = R.mipmap.tm;
                break;
            case 20:
                id = R.mipmap.tm;
                break;
            case 30:
                id = R.mipmap.jd;
                break;
        }
        return id;
    }

    /**
     * Maps the numeric order type to its display label, for example 33 to "退货"; any code not
     * listed returns an empty string.
     */
    public String getOrderType(int code) {
        String msg = "";
        switch (code) {
            case 10:
                msg = "三包";
                break;
            case 20:
                msg = "干线";
                break;
            case 30:
                msg = "配送";
                break;
            case 31:
                msg = "安装";
                break;
            case 32:
                msg = "维修";
                break;
            case 33:
                msg = "退货";
                break;
            case 34:
                msg = "摆展";
                break;
            case 35:
                msg = "撤展";
                break;
            case 36:
                msg = "检测";
                break;
            case 37:
                msg = "治理";
                break;
            case 38:
                msg = "保养";
                break;
            case 40:
                msg = "支装";
                break;
            case 60:
                msg = "干支到家";
                break;
            case 70:
                msg = "干支到楼下";
                break;
            case 80:
                msg = "调拨单";
                break;
        }
        return msg;
    }


}
