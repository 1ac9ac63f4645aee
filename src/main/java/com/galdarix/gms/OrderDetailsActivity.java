/*
 * Shows one order's details and the actions allowed for it. onCreate fills the labels from the
 * OrderModel passed in the intent and picks which action buttons to show from the "pos" extra.
 * Each onStart calls getData, which sends three separate requests (product rows, price, waybill
 * number with package count) whose callbacks overwrite parts of the screen. Buttons open child
 * screens under request code 101 or post a request directly. onActivityResult closes this screen
 * when a child answers 101 with result 102, or calls updateStatus when request 999 returns JSON
 * reporting success.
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

import com.dialog.TTAlertDialog;
import com.model.OrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.DateUtils;
import com.util.HaierUtils;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailsActivity extends BaseActivity {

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
     * Divider views placed between the action buttons; onCreate turns some of them on together
     * with the buttons they separate.
     */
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
    @ViewInject(R.id.text_order_form_code)
    TextView text_order_form_code;
    @ViewInject(R.id.text_source_code)
    TextView text_source_code;
    @ViewInject(R.id.text_lb_code)
    TextView text_lb_code;

    /**
     * Order being shown, read once from the "data" extra in onCreate and passed on unchanged to
     * every child screen; its omsOrderId keys the detail requests and its distributionJobOrderId
     * keys the status-changing requests.
     */
    OrderModel orderModel;
    /**
     * Value of the "pos" extra, which selects the button set in onCreate: 0, 1, 2 and 3 each show
     * a different set, and any other value shows none. It is also forwarded to the screens opened
     * by btn_1 to btn_3.
     */
    int pos;
    @ViewInject(R.id.text_title)
    TextView text_title;
    @ViewInject(R.id.text_address1)
    TextView text_address1;
    @ViewInject(R.id.text_phone1)
    TextView text_phone1;
    @ViewInject(R.id.text_date1)
    TextView text_date1;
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
    @ViewInject(R.id.text_pro)
    TextView text_pro;
    @ViewInject(R.id.text_people)
    TextView text_people;
    @ViewInject(R.id.text_address2)
    TextView text_address2;
    @ViewInject(R.id.text_phone2)
    TextView text_phone2;
    @ViewInject(R.id.order_detail_order_pp)
    TextView order_detail_order_pp;
    @ViewInject(R.id.text_pro2)
    TextView text_pro2;
    @ViewInject(R.id.content_pro)
    LinearLayout content_pro;
    @ViewInject(R.id.order_detail_order_price)
    TextView order_detail_order_price;
    @ViewInject(R.id.image_form)
    ImageView image_form;
    @ViewInject(R.id.text_order_bk_no)
    TextView text_order_bk_no;
    @ViewInject(R.id.text_order_type)
    TextView text_order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Injection must run before any field is used, because every view reference above stays
        // null until xUtils fills it from the layout just set.
        x.view().inject(this);

        // getExtras() must be non-null and "data" must hold an OrderModel, otherwise the cast or
        // the calls below fail and the screen cannot start.
        orderModel = (OrderModel) getIntent().getExtras().get("data");
        pos = getIntent().getExtras().getInt("pos");
        text_title.setText("订单详情");
        text_source_code.setText("订单号:" + orderModel.orderCode);
        text_order_form_code.setText("来源单号:" + orderModel.sourceCode);
        text_lb_code.setText("LB单号:" + orderModel.lbxCode);
        // The code goes through BigDecimal and intValue, which drops any fractional part (for
        // example 30.7 becomes 30) before the lookup; getOrderSource gives -1 when no icon
        // matches, and the check below then keeps the layout's own image.
        int sourceIcon = getOrderSource(new BigDecimal(orderModel.orderSource).intValue());
        if (sourceIcon > -1) {
            image_form.setImageResource(sourceIcon);
        }
        // An unknown type code yields an empty string, so the type label is simply left blank.
        text_order_type.setText(getOrderType(new BigDecimal(orderModel.orderType).intValue()));
        // This label is only a first value; a successful price reply in getData replaces it with
        // the server price formatted to two decimals.
        order_detail_order_price.setText("服务报价:" + (isEmpty(orderModel.networkAccountsReceivable)
                ? "" : orderModel.networkAccountsReceivable));
        text_address1.setText(orderModel.deliveryAddress);
        text_phone1.setText(orderModel.deliveryContact + "(" + orderModel.deliveryContactTel + ")");
        text_date1.setText(orderModel.endSignTime);
        order_detail_order_pp.setText("品牌:" + orderModel.brandName);

        text_address2.setText(orderModel.receiverAddress);
        // Each time is parsed with the full "yyyy-MM-dd HH:mm:ss" pattern and shown with only
        // month, day, hour and minute, using the output pattern exactly as written.
        text_date2.setText("预约时间:" + DateUtils.dateForSimpleDateFormat(orderModel.bookingTime,
                "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date3.setText("预约上门:" + DateUtils.dateForSimpleDateFormat(orderModel.bookingDoorTime,
                "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date4.setText("配送时间:" + DateUtils.dateForSimpleDateFormat(orderModel.distributionTime,
                "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_date5.setText("签收时间:" + DateUtils.dateForSimpleDateFormat(orderModel.signatureTime,
                "yyyy-MM-dd HH:mm:ss", "MM:dd HH:mm"));
        text_remake.setText("备注:" + orderModel.remark);

        // Two decimals in the default locale, so a volume of 1.5 shows as "(总体积:1.50m³)".
        text_pro2.setText("(总体积:" + String.format("%.2f", orderModel.totalPackageVolume) + "m³)");
        text_phone2.setText(orderModel.receiverMobile);
        text_people.setText(orderModel.receiverName);

        // Buttons not switched on here keep whatever visibility the layout gives them. Each branch
        // also shows the divider next to the buttons it enables, so the pairs must stay together
        // when a branch changes.
        if (pos == 0) {
            btn1.setVisibility(View.VISIBLE);

        } else if (pos == 1) {
            btn2.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

            btn3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            btn7.setVisibility(View.VISIBLE);

        } else if (pos == 2) {
            btn2.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

            btn4.setVisibility(View.VISIBLE);
        } else if (pos == 3) {
            btn2.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            btn6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from onStart, so the three requests repeat each time the screen comes back from a child
     * activity. A single progress dialog is shown, but each of the three callbacks calls
     * closeDialog, so the first reply to arrive closes it whatever the others are doing.
     */
    public void getData() {
        showPrograssDialog("加载");
        HttpRequestControll.httpOrderDetails(getApplication(), orderModel.omsOrderId, new HttpRequestUtil
                .HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                closeDialog();
                try {
                    if (response.success) {
                        JSONObject object = new JSONObject(response.content);
                        JSONArray array = object.getJSONArray("Item");

                        LayoutInflater layoutInflater = LayoutInflater.from(getApplication());
                        // Clearing first keeps repeated onStart calls from stacking duplicate
                        // product rows.
                        content_pro.removeAllViews();
                        for (int i = 0; i < array.length(); i++) {
                            // Inflating with a null parent means the row root's own layout_
                            // attributes are not applied when it is added.
                            View view = layoutInflater.inflate(R.layout.item_product, null);
                            TextView text1 = (TextView) view.findViewById(R.id.text_1);
                            String itemDesc = "";
                            // itemDesc is optional and defaults to empty, whereas itemName and
                            // itemNum are read with getString, which throws when they are absent.
                            // The catch below then ends the loop and keeps the rows already added.
                            if (array.getJSONObject(i).has("itemDesc")) {
                                itemDesc = array.getJSONObject(i).getString("itemDesc");
                            }
                            // For example itemName "A", no itemDesc and itemNum "2" give "A**（2)".
                            text1.setText(array.getJSONObject(i).getString("itemName") + "*" + itemDesc
                                    + "*（" + array.getJSONObject(i).getString("itemNum") + ")");
                            content_pro.addView(view);
                        }

                    } else {
                        toast(response.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        HttpRequestControll.httpOrderPrice(getApplication(), orderModel.omsOrderId, new HttpRequestUtil
                .HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                closeDialog();
                try {
                    if (response.success) {
                        JSONObject object = new JSONObject(response.content);
                        // getDouble accepts numbers and numeric strings; %.2f uses the default
                        // locale, so 88 shows as "88.00". If the reply fails or has no price, the
                        // label set in onCreate stays.
                        order_detail_order_price.setText("服务报价:" + String.format("%.2f",
                                object.getDouble("price")));
                    } else {
                        toast(response.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HttpRequestControll.httpOrderGetBKNo(getApplication(), orderModel.omsOrderId,
                new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        try {
                            if (response.success) {
                                JSONObject object = new JSONObject(response.content);
                                // Resetting the header before appending means the package count is
                                // not added twice when getData runs again; a missing
                                // TOTAL_PACKAGE_NUM leaves the count empty, as in "(总包裹数:)".
                                text_pro.setText("产品明细");
                                String tpn = "";
                                if (object.has("TOTAL_PACKAGE_NUM")) {
                                    tpn = object.getString("TOTAL_PACKAGE_NUM");
                                }
                                text_pro.append("(总包裹数:" + tpn);
                                text_pro.append(")");
                                // BK_NO is required: if it is missing the exception is caught
                                // after the header has already been updated, so the waybill label
                                // keeps its previous text.
                                text_order_bk_no.setText("运单号:" + object.getString("BK_NO"));
                            } else {
                                toast(response.errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * xUtils binds clicks on these view ids to this private method; an id added here needs its own
     * case below, and one missing from the list never reaches the switch.
     */
    @Event({R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
            R.id.btn_6, R.id.btn_7, R.id.order_detail_bottom_contect_content2, R.id.content_back})
    private void onClick(View v) {
        // One Intent is built up front and only filled by the cases that launch a child screen;
        // the back, call and btn_4 and btn_5 paths leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            //预约
            case R.id.btn_1:
                intent.putExtra("data", orderModel);
                intent.putExtra("pos", pos);
                intent.setClass(this, AppointmentActivity.class);
                // All child screens share request code 101, so onActivityResult treats them alike:
                // any of them returning result 102 also closes this screen.
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_2:

                //改约
                intent.putExtra("data", orderModel);
                intent.putExtra("pos", pos);
                intent.setClass(this, ChangeActivity.class);
                startActivityForResult(intent, 101);

                break;
            case R.id.btn_3:
                intent.putExtra("data", orderModel);
                intent.putExtra("pos", pos);
                intent.setClass(this, THActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_4:
                // Nothing is sent until the user confirms in the dialog; cancelling does nothing.
                // The confirmed request uses distributionJobOrderId rather than omsOrderId, and on
                // success this screen finishes right after the toast.
                TTAlertDialog alertDialog = new TTAlertDialog(this, "提示", "要配送吗?", "配送",
                        "取消", new TTAlertDialog.AlertClickListener() {
                    @Override
                    public void onBack(boolean isOk) {
                        if (isOk) {
                            showPrograssDialog("提交");
                            HttpRequestControll.httpPS(getApplication(), orderModel.distributionJobOrderId,
                                    new HttpRequestUtil.HttpRonspontCallBack() {
                                        @Override
                                        public void callBack(HttpResponse response) {
                                            closeDialog();
                                            if (response.success) {
                                                toast("提交成功");
                                                finish();
                                            } else {
                                                toast(response.errorMsg);
                                            }
                                        }
                                    });
                        }
                    }
                });
                alertDialog.showDialog();
                break;
            case R.id.btn_5:
                // Unlike the other buttons, btn_5 first asks the server through getOrderFrom and
                // opens the signing screen only from that reply.
                getOrderFrom();
                break;
            case R.id.btn_6:
                intent.putExtra("data", orderModel);
                intent.setClass(this, NoSIgnActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.content_back:
                finish();
                break;

            case R.id.btn_7:
                intent.putExtra("data", orderModel);
                intent.setClass(this, ErrorActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.order_detail_bottom_contect_content2:
                // The call goes to the receiver's mobile shown in the receiver section, not to the
                // delivery contact.
                HaierUtils.makePhone(getApplication(),orderModel.receiverMobile);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Result 102 from any request-101 child means the work on this order is finished, so
            // the details screen closes too.
            if (requestCode == 101 && resultCode == 102) {
                finish();
            } else if (resultCode == RESULT_OK && requestCode == 999) {
                // For request 999 the result must carry a JSON string under "ResultToPartner" with
                // a boolean "verifysuccess"; a null intent, a missing key or bad JSON throws and
                // is only printed by the catch, so no status update happens.
                String result = data.getStringExtra("ResultToPartner");
                Log.e("msg", result);
                JSONObject object = new JSONObject(result);
                boolean verified = object.getBoolean("verifysuccess");
                if (verified) {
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
        // Fetching here instead of in onCreate refreshes the products, price and waybill every
        // time the screen becomes visible again.
        getData();
    }

    /**
     * Called only after a verified request-999 result. It posts the status change for
     * distributionJobOrderId and, on success, opens SIgnActivity under request code 101, so that
     * screen answering 102 closes this one as well.
     */
    public void updateStatus() {
        showPrograssDialog("核销");
        HttpRequestControll.httpUpdateHx(getApplication(), orderModel.distributionJobOrderId, new
                HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        try {
                            if (response.success) {
                                Intent it = new Intent(getApplication(), SIgnActivity.class);
                                it.putExtra("data", orderModel);
                                startActivityForResult(it, 101);
                            } else {
                                toast(response.errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends the check for omsOrderId. For any successful reply whose JSON parses and holds an
     * integer verificationStatus, every branch below opens SIgnActivity with the order under
     * request code 101. A missing field or bad JSON is caught and printed, so no screen opens.
     */
    public void getOrderFrom() {
        showPrograssDialog("核销验证");
        HttpRequestControll.httpOrderForm(getApplication(), orderModel.omsOrderId,
                new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        try {
                            if (response.success) {
                                JSONObject object = new JSONObject(response.content);

                                // When verificationStatus is 20, orderform must also be present,
                                // because getString throws without it.
                                if (object.getInt("verificationStatus") == 20) {
                                    String orderform = object.getString("orderform");
                                    boolean redata = true;
                                    if ("20".equals(orderform)) {
                                        redata = false;
                                    } else if ("21".equals(orderform)) {
                                        redata = true;
                                    }

                                    if (redata) {
                                        Intent it = new Intent(getApplication(), SIgnActivity.class);
                                        it.putExtra("data", orderModel);
                                        startActivityForResult(it, 101);
                                    } else {
                                        Intent it = new Intent(getApplication(), SIgnActivity.class);
                                        it.putExtra("data", orderModel);
                                        startActivityForResult(it, 101);

                                    }

                                } else {
                                    Intent it = new Intent(getApplication(), SIgnActivity.class);
                                    it.putExtra("data", orderModel);
                                    startActivityForResult(it, 101);
                                }


                            } else {
                                toast(response.errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Maps a source code to an icon resource id: 10 and 20 share one icon, 30 has its own, and any
     * other code returns -1, which onCreate treats as "no icon".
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
     * Maps an order type code to its display label; a code not listed, for example 39, returns ""
     * so the type label stays empty.
     */
    public String getOrderType(int code) {
        String res = "";
        switch (code) {
            case 10:
                res = "三包";
                break;
            case 20:
                res = "干线";
                break;
            case 30:
                res = "配送";
                break;
            case 31:
                res = "安装";
                break;
            case 32:
                res = "维修";
                break;
            case 33:
                res = "退货";
                break;
            case 34:
                res = "摆展";
                break;
            case 35:
                res = "撤展";
                break;
            case 36:
                res = "检测";
                break;
            case 37:
                res = "治理";
                break;
            case 38:
                res = "保养";
                break;
            case 40:
                res = "支装";
                break;
            case 60:
                res = "干支到家";
                break;
            case 70:
                res = "干支到楼下";
                break;
            case 80:
                res = "调拨单";
                break;
        }
        return res;
    }

}
