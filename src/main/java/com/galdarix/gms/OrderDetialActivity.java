/*
 * Shows one service order's details and drives the next step on it, keyed by the "serviceNo" extra
 * the activity is started with. Every onResume sends two requests. The detail response is parsed
 * into orderDetailModel and drawn by setView, which also picks the bottom action bar from
 * serviceStatus. The node response refills the NoteAdapter list with notes and up to two rows of
 * thumbnails. Taps go through one onClick to phone calls, a map chooser and follow-up screens; for
 * sign-off, getOrderFrom or getOrderFrom2 look up the order source and may start JYJActivity with
 * request code 999, whose result in onActivityResult leads to updateStatus and then the sign
 * screen.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adapter.ProductAdapter;
import com.dialog.MapDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.NodeModel;
import com.model.OrderDetailModel;
import com.model.OrderFromModel;
import com.model.OrderStatusDate;
import com.model.VerificationCallBackModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Click handlers, getOrderFrom, getOrderFrom2 and updateStatus all read orderDetailModel, so they
 * rely on the detail request having finished at least once; each wraps its work in a try block,
 * which catches the exception raised when it has not.
 */
public class OrderDetialActivity extends BaseActivity{
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.note_list_view)
    ListView noteListView;
    /**
     * Node list shown in noteListView; it starts empty in init and is replaced by the parsed node
     * response, which is then handed to the adapter with setData.
     */
    List<NodeModel> data;
    /**
     * The adapter keeps its own reference to the list, so assigning a new list to data alone does
     * not change what is shown; setData must also be called, as the node callback does.
     */
    NoteAdapter adapter;
    @ViewInject(R.id.order_detail_bottom_phone)
    TextView bottomPhoneText;
    @ViewInject(R.id.order_detail_bottom_phone2)
    TextView bottomPhoneText2;
    @ViewInject(R.id.order_detail_bottom_contect)
    TextView bottomContectText;
    @ViewInject(R.id.order_detail_bottom_contect2)
    TextView bottomContectText2;
    @ViewInject(R.id.order_detail_operate_text)
    TextView operateText;
    @ViewInject(R.id.order_detail_appointment_time_text)
    TextView appoinTimeText;
    @ViewInject(R.id.order_detail_sign_time_text)
    TextView signTimeText;
    @ViewInject(R.id.order_detail_bottom_content)
    LinearLayout bottomContent;
    @ViewInject(R.id.order_detail_bottom_content2)
    LinearLayout bottomContent2;
    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;
    //设置各种节点的显示
    public static String[] status={"已到货","已预约","已提货","已签收"};
    /**
     * Read once in onCreate and sent as the key of all four requests; most follow-up intents use
     * orderDetailModel.serviceNo instead, while the JYJActivity launch passes this field.
     */
    String serviceNo;
    /**
     * Null until the first successful detail response, then replaced on each later one; setView
     * and every handler read it.
     */
    OrderDetailModel orderDetailModel;
    @ViewInject(R.id.order_detail_order_type)
    TextView typeText;
    @ViewInject(R.id.order_detail_order_id)
    TextView serviceNoText;
    @ViewInject(R.id.order_detail_order_from)
    ImageView formImg;
    @ViewInject(R.id.order_detail_order_price)
    TextView order_detail_order_price;
    @ViewInject(R.id.order_detail_pickup_address)
    TextView pickupAddressText;
    @ViewInject(R.id.order_detail_pickup_time_text1)
    TextView pickupTimeText1;
    @ViewInject(R.id.order_detail_pickup_time_text2)
    TextView pickupTimeText2;
    @ViewInject(R.id.order_detail_list_view)
    ListView productListView;
    @ViewInject(R.id.order_detail_pickup_phone)
    TextView pickupPhoneText;
    @ViewInject(R.id.pickup_phone_content)
    View pickupPhoneContent;
    @ViewInject(R.id.order_detail_pickup_phone2)
    TextView pickupPhoneText2;
    @ViewInject(R.id.pickup_phone_content2)
    LinearLayout pickup_phone_content2;
    @ViewInject(R.id.order_detail_user_address)
    TextView userAddressText;
    @ViewInject(R.id.order_detail_user_phone)
    TextView userPhoneText;
    @ViewInject(R.id.user_phone_content2)
    LinearLayout user_phone_content2;
    @ViewInject(R.id.order_detail_user_phone2)
    TextView userPhoneText2;
    @ViewInject(R.id.problem_button)
    View problem_button;
    @ViewInject(R.id.order_detail_status_time_content)
    LinearLayout order_detail_status_time_content;
    @ViewInject(R.id.change_button)
    View change_button;
    @ViewInject(R.id.line)
    View line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        x.view().inject(this);
        // getExtras() must be non-null and carry "serviceNo"; the value is sent to the server as
        // is.
        serviceNo=getIntent().getExtras().getString("serviceNo");
        // Only builds placeholder labels and an empty note list; the data load happens in
        // onResume, which runs after onCreate.
        init();
    }

    private void init() {
        try {
            // Each time label starts as its prefix plus the shared time text, so it reads sensibly
            // before data arrives; setView always overwrites the first pickup label but the other
            // three only when their time field is non-empty, so otherwise these placeholders stay.
            pickupTimeText1.setText(getString(R.string.activity_order_detail_pickup_time)+""+getString(R.string.activity_order_detail_time_text));
            pickupTimeText2.setText(getString(R.string.activity_order_detail_pickup_time2)+""+getString(R.string.activity_order_detail_time_text));
            appoinTimeText.setText(getString(R.string.activity_order_detail_appointment_time)+""+getString(R.string.activity_order_detail_time_text));
            signTimeText.setText(getString(R.string.activity_order_detail_sign_time)+""+getString(R.string.activity_order_detail_time_text));
            // An empty list lets getCount return 0 instead of failing before the node response
            // arrives.
            data=new ArrayList<>();
            adapter=new NoteAdapter(data);
            noteListView.setAdapter(adapter);
            // The list sits inside scrollView, so its height is recalculated here and again after
            // every data change.
            HaierUtils.setListViewHeightBasedOnChildren(noteListView);
            scrollView.smoothScrollTo(0,20);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole screen from orderDetailModel and must only run after it is set, as the
     * detail callback does.
     */
    public void setView(){
        // Clearing first stops repeated calls, one per onResume, from stacking extra sets of the
        // four status cells.
        order_detail_status_time_content.removeAllViews();
        // Four equal cells share the row: with pWidth 1080 and 20 dp converting to 60 px, each
        // cell is (1080 - 60) / 4 = 255 px wide and 60 dp tall.
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((Comm.pWidth-HaierUtils.dip2px(getApplicationContext(),20))/4
                ,HaierUtils.dip2px(getApplicationContext(),60));
        LayoutInflater inflater=LayoutInflater.from(getApplicationContext());
        for (int i = 0; i < status.length; i++) {
            View view=inflater.inflate(R.layout.item_order_detail_status_time,null);
            TextView time= (TextView) view.findViewById(R.id.order_detail_time);
            TextView statusText= (TextView) view.findViewById(R.id.order_detail_status_text);
            statusText.setText(status[i]);
            view.setLayoutParams(param);
            // Shown for a step that has no matching entry in statusDate.
            String date="未服务";
            // The loop does not stop at a match, so if statusDate holds two entries with the same
            // label, the later one wins; the date is cut from a full yyyy-MM-dd HH:mm:ss stamp to
            // MM-dd HH:mm.
            for (OrderStatusDate orderStatusDate:orderDetailModel.statusDate){
                if (status[i].equals(orderStatusDate.status)){
                    date=DateUtils.dateForSimpleDateFormat(orderStatusDate.date,"yyyy-MM-dd HH:mm:ss","MM-dd HH:mm");
                }
            }
            time.setText(date);
            order_detail_status_time_content.addView(view);
        }
        // The order number is set before the source checks because the 4PL case appends "(4PL)" to
        // it.
        serviceNoText.setText("订单号: "+orderDetailModel.serviceNo);
        // Each recognised orderFrom string sets its own badge; the 4PL variant reuses the first
        // badge, and an unmatched source leaves whatever image was there before.
        if ("天猫".equals(orderDetailModel.orderFrom)){
            formImg.setImageResource(R.drawable.order_order_from_tm);
        }
        if ("极有家".equals(orderDetailModel.orderFrom)){
            formImg.setImageResource(R.drawable.order_order_from_jyj);
        }
        if ("其他".equals(orderDetailModel.orderFrom)){
            formImg.setImageResource(R.drawable.order_order_from_others);
        }
        if ("4PL-天猫".equals(orderDetailModel.orderFrom)){
            formImg.setImageResource(R.drawable.order_order_from_tm);
            serviceNoText.append("(4PL)");
        }
        // The delivery type is joined with a dash only when present: serviceType "A" with
        // deliveryType "B" gives "A-B", and an empty deliveryType gives just "A".
        typeText.setText(orderDetailModel.serviceType+(TextUtils.isEmpty(orderDetailModel.deliveryType)?"":("-"+orderDetailModel.deliveryType)));
        pickupAddressText.setText(orderDetailModel.pickupAddress);
        // Unlike the other time labels, this one is always overwritten, using getPickupTime on
        // serviceDate.
        pickupTimeText1.setText(getString(R.string.activity_order_detail_pickup_time)+DateUtils.getPickupTime(orderDetailModel.serviceDate));

        // An empty pickup_time keeps the placeholder from init; otherwise the stamp is shortened
        // to MM.dd HH:mm.
        if(!TextUtils.isEmpty(orderDetailModel.pickup_time)){
            pickupTimeText2.setText(getString(R.string.activity_order_detail_pickup_time2)+DateUtils.dateForSimpleDateFormat(orderDetailModel.pickup_time,"yyyy-MM-dd HH:mm:ss","MM.dd HH:mm"));
        }
        // A new ProductAdapter is made on each call, and the height is then recomputed because the
        // list lives inside the scroll view.
        productListView.setAdapter(new ProductAdapter(getApplicationContext(),orderDetailModel.products));
        HaierUtils.setListViewHeightBasedOnChildren(productListView);
        pickupPhoneText.setText(orderDetailModel.pickupName+"("+orderDetailModel.pickupPhone+")");
        pickupPhoneContent.setTag(orderDetailModel.pickupPhone);
        // INVISIBLE rather than GONE keeps the empty second-phone row's space, so the rows below
        // do not shift.
        if (TextUtils.isEmpty(orderDetailModel.pickupPhone2)){
            pickup_phone_content2.setClickable(false);
            pickup_phone_content2.setVisibility(View.INVISIBLE);
        }else{
            pickup_phone_content2.setClickable(true);
            pickup_phone_content2.setVisibility(View.VISIBLE);
            pickupPhoneText2.setText(orderDetailModel.pickupName+"("+orderDetailModel.pickupPhone2+")");
            pickup_phone_content2.setTag(orderDetailModel.pickupPhone2);
        }
        userAddressText.setText(orderDetailModel.userAddress);
        // Same rule as pickup_time: the label is replaced only when the field is present.
        if(!TextUtils.isEmpty(orderDetailModel.appointment_time)){
            appoinTimeText.setText(getString(R.string.activity_order_detail_appointment_time)+DateUtils.dateForSimpleDateFormat(orderDetailModel.appointment_time,"yyyy-MM-dd HH:mm:ss","MM.dd HH:mm"));
        }
        if(!TextUtils.isEmpty(orderDetailModel.service_time)){
            signTimeText.setText(getString(R.string.activity_order_detail_sign_time)+DateUtils.dateForSimpleDateFormat(orderDetailModel.service_time,"yyyy-MM-dd HH:mm:ss","MM.dd HH:mm"));
        }
        userPhoneText.setText(orderDetailModel.username+"("+orderDetailModel.userPhone+")");
        // Mirrors the second pickup phone row, except that no tag is set here.
        if(TextUtils.isEmpty(orderDetailModel.userPhone2)){
            user_phone_content2.setClickable(false);
            user_phone_content2.setVisibility(View.INVISIBLE);
        }else{
            user_phone_content2.setClickable(true);
            user_phone_content2.setVisibility(View.VISIBLE);
            userPhoneText2.setText(orderDetailModel.username+"("+orderDetailModel.userPhone2+")");
        }
        // The title shows the raw serviceStatus string from the server.
        titleText.setText(orderDetailModel.serviceStatus);
        // An empty price shows as 0.00; any other value is shown as received, with no formatting.
        if (TextUtils.isEmpty(orderDetailModel.price))
            order_detail_order_price.setText("服务报价:  0.00元");
        else order_detail_order_price.setText("服务报价:  "+orderDetailModel.price+"元");
        // Only the three pending statuses fill the main action bar: each sets the action label and
        // a contact whose phone falls back to the second number when the first is empty, e.g.
        // "待提货" with an empty pickupPhone shows pickupPhone2.
        if ("待预约".equals(orderDetailModel.serviceStatus)){
            operateText.setText("预约");
            bottomContectText.setText(orderDetailModel.username+"(客户)");
            bottomPhoneText.setText(TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
        }else if("待提货".equals(orderDetailModel.serviceStatus)) {
            operateText.setText("提货");
            // With no pickup name only the role label "提货人" is shown, so no empty name is printed
            // in front of it.
            bottomContectText.setText(TextUtils.isEmpty(orderDetailModel.pickupName)?"提货人":(orderDetailModel.pickupName+"(提货人)"));
            bottomPhoneText.setText(TextUtils.isEmpty(orderDetailModel.pickupPhone)?orderDetailModel.pickupPhone2:orderDetailModel.pickupPhone);
        }else if ("待签收".equals(orderDetailModel.serviceStatus)){
            operateText.setText("签收");
            bottomContectText.setText(orderDetailModel.username+"(客户)");
            bottomPhoneText.setText(TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
        }else{
            bottomContent.setVisibility(View.GONE);
            bottomContectText2.setText(orderDetailModel.username+"(客户)");
            bottomPhoneText2.setText(TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
            boolean flag=false;
            // flag is true for three of the four badge sources, all but "其他".
            if ("天猫".equals(orderDetailModel.orderFrom)
                    ||"4PL-天猫".equals(orderDetailModel.orderFrom)
                    ||"极有家".equals(orderDetailModel.orderFrom)){
                flag=true;
            }
            // The second bar shows only when hxStatus is "0" or "3", the status is not "问题件", and
            // flag is set; for example, hxStatus "3" with a listed source shows it, while hxStatus
            // "1" hides it.
            if (("0".equals(orderDetailModel.hxStatus)||"3".equals(orderDetailModel.hxStatus))&&(!"问题件".equals(orderDetailModel.serviceStatus))&&flag){
                bottomContent2.setVisibility(View.VISIBLE);
            }else{
                bottomContent2.setVisibility(View.GONE);
            }
        }
    }

   /**
    * Opens BigImageActivity for a tapped note thumbnail; the tag holds the image path string set
    * in getView, passed on as "urlPath".
    */
   View.OnClickListener imageClick=new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           try {
               String path= (String) v.getTag();
               Intent intent=new Intent(OrderDetialActivity.this,BigImageActivity.class);
               intent.putExtra("urlPath",path);
               startActivity(intent);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
   };
    /**
     * One handler for every listed view id; the Intent is built up front, and only some cases fill
     * it and start it.
     */
    @Event({R.id.back_button,R.id.order_detail_operate_text,R.id.free_button,R.id.pickup_phone_content2,
            R.id.order_detail_pickup_address,R.id.pickup_phone_content,R.id.problem_button,R.id.order_detail_bottom_contect_content2,
            R.id.user_phone_content,R.id.user_phone_content2,R.id.order_detail_bottom_contect_content,R.id.order_detail_hexiao_text,
            R.id.order_detail_user_address,R.id.change_button})
    private void onClick(View v){
        try {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.back_button:
                    finish();
                    break;
                case R.id.problem_button:
                    intent.setClass(OrderDetialActivity.this, OperateProblemActivity.class);
                    intent.putExtra("serviceNo", orderDetailModel.serviceNo);
                    startActivity(intent);
                    break;
                case R.id.change_button:
                    //改约
                    intent.putExtra("name", orderDetailModel.username);
                    intent.putExtra("phone", orderDetailModel.userPhone);
                    intent.putExtra("type", 1);
                    intent.putExtra("serviceNo", orderDetailModel.serviceNo);
                    intent.setClass(OrderDetialActivity.this, OperateAppointmentActivity.class);
                    startActivity(intent);
                    break;
                // Both address texts open the map chooser with their own address string.
                case R.id.order_detail_pickup_address:
                    showMapDialog(orderDetailModel.pickupAddress);
                    break;
                // The direct phone rows dial the exact stored field with no fallback, unlike the
                // bottom bars.
                case R.id.pickup_phone_content:
                    HaierUtils.makePhone(getApplicationContext(), orderDetailModel.pickupPhone);
                    break;
                case R.id.pickup_phone_content2:
                    HaierUtils.makePhone(getApplicationContext(), orderDetailModel.pickupPhone2);
                    break;
                case R.id.order_detail_user_address:
                    showMapDialog(orderDetailModel.userAddress);
                    break;
                case R.id.user_phone_content:
                    HaierUtils.makePhone(getApplicationContext(), orderDetailModel.userPhone);
                    break;
                case R.id.user_phone_content2:
                    HaierUtils.makePhone(getApplicationContext(), orderDetailModel.userPhone2);
                    break;
                // Dials pickupPhone only when the order is "待提货", and userPhone for every other
                // status, each falling back to the second phone as the bar shows it.
                case R.id.order_detail_bottom_contect_content:
                    if ("待提货".equals(orderDetailModel.serviceStatus)) {
                        HaierUtils.makePhone(getApplicationContext(), TextUtils.isEmpty(orderDetailModel.pickupPhone)?orderDetailModel.pickupPhone2:orderDetailModel.pickupPhone);
                    } else
                        HaierUtils.makePhone(getApplicationContext(), TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
                    break;
                // getOrderFrom2 also accepts source STATUS "3", while getOrderFrom, used by the
                // operate button, accepts only "0".
                case R.id.order_detail_hexiao_text:
                    getOrderFrom2();
                    break;
                // The three statuses differ, so at most one branch runs; for "待签收" no screen opens
                // here, and the source lookup in getOrderFrom decides which one does.
                case R.id.order_detail_operate_text:
                    if ("待预约".equals(orderDetailModel.serviceStatus)) {
                        intent.putExtra("type", 0);
                        intent.putExtra("name", orderDetailModel.username);
                        intent.putExtra("phone", orderDetailModel.userPhone);
                        intent.putExtra("serviceNo", orderDetailModel.serviceNo);
                        intent.setClass(OrderDetialActivity.this, OperateAppointmentActivity.class);
                        startActivity(intent);
                    }
                    if ("待提货".equals(orderDetailModel.serviceStatus)) {
                        intent.putExtra("name", orderDetailModel.pickupName);
                        intent.putExtra("phone", orderDetailModel.pickupPhone);
                        intent.putExtra("serviceNo", orderDetailModel.serviceNo);
                        intent.setClass(OrderDetialActivity.this, OperatePickUpActivity.class);
                        startActivity(intent);
                    }
                    if ("待签收".equals(orderDetailModel.serviceStatus)) {
                        getOrderFrom();
                    }

                    break;
                case R.id.free_button:
                    intent.setClass(OrderDetialActivity.this, SpecialFreeActivity.class);
                    intent.putExtra("serviceNo", orderDetailModel.serviceNo);
                    startActivity(intent);
                    break;
                // The second bar always dials the customer, with the same fallback rule as its
                // label.
                case R.id.order_detail_bottom_contect_content2:
                    HaierUtils.makePhone(getApplicationContext(), TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
                    break;
            }
        }catch (Exception e){
          e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==999){
            try {
                // The extra is a JSON string; a missing extra or a missing "verifysuccess" key
                // throws, the catch swallows it, and nothing happens.
                String msg=data.getStringExtra("ResultToPartner");
                Log.e("msg",msg);
                JSONObject object=new JSONObject(msg);
                boolean flag=object.getBoolean("verifysuccess");
                // True leads to updateStatus and, through it, the sign screen; false opens
                // VerificationCauseActivity with the order's number and current status.
                if (flag){
                    updateStatus();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                    intent.putExtra("serviceStatus",orderDetailModel.serviceStatus);
                    intent.setClass(OrderDetialActivity.this,VerificationCauseActivity.class);
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the verification for serviceNo and then, whatever the outcome, opens the sign screen
     * if the order is still "待签收".
     */
    private void updateStatus() {
        //核销状态更新成功
        HttpRequestControll.httpPostOrder(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_ID,"")
                ,serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse result) {
                try {
                    // A failed post is stored locally as a VerificationCallBackModel with the
                    // current time, order number and user id, and HttpRequestService is then
                    // started.
                    if (!result.success){
                        //失败提交到数据库，记录成功
                        VerificationCallBackModel model=new VerificationCallBackModel();
                        model.setDate(System.currentTimeMillis());
                        model.setServiceNo(serviceNo);
                        model.setUser_id(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_ID,""));
                        DbManager dbManager=HaierUtils.getDbManager();
                        dbManager.saveOrUpdate(model);
                        startService(new Intent(getApplicationContext(),HttpRequestService.class));
                    }
                    // This check also runs after the failure branch, so the user can still go on
                    // to sign-off when the post failed.
                    if ("待签收".equals(orderDetailModel.serviceStatus)){
                        Intent intent=new Intent();
                        intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                        intent.setClass(OrderDetialActivity.this,OperateSignActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same lookup as getOrderFrom except that source STATUS "3" is also accepted; reached by
     * tapping order_detail_hexiao_text.
     */
    private void getOrderFrom2() {
       showPrograssDialog();
        HttpRequestControll.httpOrderFrom(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_ID,"")
                ,serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse result) {
                try {
                    // The progress dialog is closed before any parsing, so a parse error still
                    // leaves it closed.
                    closeDialog();
                    Intent intent=new Intent();
                    // Routing: STATUS "0" or "3" with IF_TMS "1" or "4" calls showTM, with "5" or
                    // "6" starts JYJActivity for result 999 carrying OUTERID2, and any other
                    // IF_TMS goes straight to OperateSignActivity when the order is "待签收"; e.g.
                    // STATUS "3" with IF_TMS "6" starts JYJActivity.
                    if (result.success){
                        OrderFromModel orderFromModel=new Gson().fromJson(result.content,OrderFromModel.class);
                        if ("0".equals(orderFromModel.STATUS)||"3".equals(orderFromModel.STATUS)){
                            Log.e("orderFromModel.ORDERIDS",""+orderFromModel.ORDERIDS);
                            if ("1".equals(orderFromModel.IF_TMS)||"4".equals(orderFromModel.IF_TMS)){
                                Log.e("orderFromModel",""+new Gson().toJson(orderFromModel));
                                HaierUtils.showTM(OrderDetialActivity.this,orderFromModel.OUTERID,orderFromModel.ORDERIDS
                                        ,Const.TM_ORDER_PARANT_ID,orderFromModel.SERVICE_TYPE);
                            }else if ("5".equals(orderFromModel.IF_TMS)||"6".equals(orderFromModel.IF_TMS)){
                                intent.putExtra("serviceNo",serviceNo);
                                intent.putExtra("orderOutId",orderFromModel.OUTERID2);
                                intent.setClass(OrderDetialActivity.this,JYJActivity.class);
                                startActivityForResult(intent,999);
                            }else{
                                if ("待签收".equals(orderDetailModel.serviceStatus)){
                                    intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                                    intent.setClass(OrderDetialActivity.this,OperateSignActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            if ("待签收".equals(orderDetailModel.serviceStatus)){
                                intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                                intent.setClass(OrderDetialActivity.this,OperateSignActivity.class);
                                startActivity(intent);
                            }
                        }
                    }else{
                        // A failed lookup only shows errorMsg; no screen is opened.
                        HaierUtils.toast(getApplicationContext(),result.errorMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Called from the operate button when the order is "待签收"; STATUS "3" falls to the else branch
     * here, so STATUS "3" with IF_TMS "1" opens OperateSignActivity instead of calling showTM.
     */
    private void getOrderFrom() {
        showPrograssDialog();
        HttpRequestControll.httpOrderFrom(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_ID,"")
                ,serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse result) {
                try {
                    closeDialog();
                    Intent intent=new Intent();
                    if (result.success){
                        OrderFromModel orderFromModel=new Gson().fromJson(result.content,OrderFromModel.class);
                        if ("0".equals(orderFromModel.STATUS)){
                            Log.e("orderFromModel.ORDERIDS",""+orderFromModel.ORDERIDS);
                            if ("1".equals(orderFromModel.IF_TMS)||"4".equals(orderFromModel.IF_TMS)){
                                Log.e("orderFromModel",""+new Gson().toJson(orderFromModel));
                                HaierUtils.showTM(OrderDetialActivity.this,orderFromModel.OUTERID,orderFromModel.ORDERIDS
                                        ,Const.TM_ORDER_PARANT_ID,orderFromModel.SERVICE_TYPE);
                            }else if ("5".equals(orderFromModel.IF_TMS)||"6".equals(orderFromModel.IF_TMS)){
                                intent.putExtra("serviceNo",serviceNo);
                                intent.putExtra("orderOutId",orderFromModel.OUTERID2);
                                intent.setClass(OrderDetialActivity.this,JYJActivity.class);
                                startActivityForResult(intent,999);
                            }else{
                                if ("待签收".equals(orderDetailModel.serviceStatus)){
                                    intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                                    intent.setClass(OrderDetialActivity.this,OperateSignActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            if ("待签收".equals(orderDetailModel.serviceStatus)){
                                intent.putExtra("serviceNo",orderDetailModel.serviceNo);
                                intent.setClass(OrderDetialActivity.this,OperateSignActivity.class);
                                startActivity(intent);
                            }
                        }
                    }else{
                        HaierUtils.toast(getApplicationContext(),result.errorMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    int lat;
    int lng;

    /**
     * Lets the user pick a map app for an address; the dialog reports the choice as mark and hands
     * the address back.
     */
    private void showMapDialog(final String address) {
        MapDialog dialog=new MapDialog(OrderDetialActivity.this, address
                , new MapDialog.MapClickListener() {
            @Override
            public void onBack(int mark,String address) {
                try {
                    // Mark 1 builds an intent URI and parses it with Intent.getIntent, mark 2
                    // starts a VIEW intent tied to one app package, and any other mark does
                    // nothing.
                    if (mark==1){
                        //百度地图
                        String geouri="intent://map/geocoder?address="+Uri.encode(address)+"&src=dmo3#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                        Intent intent=Intent.getIntent(geouri);
                        startActivity(intent);
                    }
                    if (mark==2){
                        //高德地图
                        String url="androidamap://arroundpoi?sourceApplication=dmo3&keywords="+Uri.encode(address)+"&dev=0";
                        Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // With the package set, a device without that app makes startActivity
                        // throw ActivityNotFoundException, which the catch swallows.
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the appointment, pickup, sign or
        // verification screens shows the new status.
        getDataFromHttp();
    }

    /**
     * Two separate requests are sent one after the other, and their callbacks may arrive in either
     * order: the detail callback drives setView and the bars, and the node callback only the note
     * list.
     */
    private void getDataFromHttp() {
        try {
            showPrograssDialog("获取订单信息");

            //获取订单详情
            HttpRequestControll.httpOrderDetail(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    try {
                        closeDialog();
                        if (result.success) {
                            // scrollView and bottomContent are made visible again here because an
                            // earlier failed load hides both.
                            scrollView.setVisibility(View.VISIBLE);
                            orderDetailModel = new Gson().fromJson(result.content, OrderDetailModel.class);
                            setView();
                            // change_button and line appear for the pickup and sign-off states,
                            // and bottomContent is shown for the three pending states, since
                            // setView's else branch may have hidden it on an earlier load.
                            if ("待提货".equals(orderDetailModel.serviceStatus)||"待签收".equals(orderDetailModel.serviceStatus)){
                                change_button.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                            }
                            if ("待预约".equals(orderDetailModel.serviceStatus)||"待提货".equals(orderDetailModel.serviceStatus)
                                    ||"待签收".equals(orderDetailModel.serviceStatus)){
                                bottomContent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            scrollView.setVisibility(View.GONE);
                            bottomContent.setVisibility(View.GONE);
                            HaierUtils.toast(getApplicationContext(), result.errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //获取时间节点
            HttpRequestControll.httpOrderNode(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    try {
                        if (result.success) {
                            // Replaces the list reference; setData hands it to the adapter before
                            // the refresh, and the list height is recomputed afterwards.
                            data= new Gson().fromJson(result.content,new TypeToken<List<NodeModel>>(){}.getType());
                            Log.e("",""+new Gson().toJson(data));
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            HaierUtils.setListViewHeightBasedOnChildren(noteListView);
                            scrollView.smoothScrollTo(0, 20);
                        } else {
                            HaierUtils.toast(getApplicationContext(), result.errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the node list: each row shows "statusName:content", the date, and up to two rows of
     * clickable thumbnails bound from nodeImg.
     */
    class NoteAdapter extends BaseAdapter {
        List<NodeModel> data;
        public NoteAdapter(List<NodeModel> data){
            this.data=data;
        }

        public List<NodeModel> getData() {
            return data;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged afterwards.
         */
        public void setData(List<NodeModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // data must not be null; init supplies an empty list before any response.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // Recycled rows are reused without a holder, so every child view is looked up and
                // reset on each call.
                if (convertView==null){
                    convertView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_note,null);
                }
                TextView noteText= (TextView) convertView.findViewById(R.id.note_content_text);
                // For example, statusName "A" with content "B" shows "A:B".
                noteText.setText(data.get(position).statusName+":"+data.get(position).content);
                TextView noteDateText= (TextView) convertView.findViewById(R.id.note_date_text);
                noteDateText.setText(data.get(position).date);
                // Each thumbnail side is pWidth minus 100 dp worth of pixels, split three ways:
                // with pWidth 1080 and 100 dp as 300 px, each is (1080 - 300) / 3 = 260 px square,
                // with 10 dp margins on the left and right.
                int width=(Comm.pWidth-HaierUtils.dip2px(getApplicationContext(),100))/3;

                LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(width,width);
                p.setMargins(HaierUtils.dip2px(getApplicationContext(),10),0,HaierUtils.dip2px(getApplicationContext(),10),0);

                LinearLayout noteImageContent1= (LinearLayout) convertView.findViewById(R.id.note_image_content1);
                LinearLayout noteImageContent2= (LinearLayout) convertView.findViewById(R.id.note_image_content2);
                // Every child of both rows is reset first because recycled rows keep tags,
                // listeners and visibility from their previous node; the loop expects the second
                // row to have at least as many children as the first.
                for (int i = 0; i < noteImageContent1.getChildCount(); i++) {
                    noteImageContent1.getChildAt(i).setLayoutParams(p);
                    noteImageContent1.getChildAt(i).setVisibility(View.INVISIBLE);
                    noteImageContent1.getChildAt(i).setClickable(false);
                    noteImageContent2.getChildAt(i).setLayoutParams(p);
                    noteImageContent2.getChildAt(i).setVisibility(View.INVISIBLE);
                    noteImageContent2.getChildAt(i).setClickable(false);
                }
                ImageOptions op=new ImageOptions.Builder().setSize(102,102).setRadius(0).setLoadingDrawableId(R.drawable.default_image)
                        .setFailureDrawableId(R.drawable.default_image).build();

                // Both rows start hidden and stay hidden when nodeImg is null or empty.
                noteImageContent1.setVisibility(View.GONE);
                noteImageContent2.setVisibility(View.GONE);
                if (data.get(position).nodeImg!=null&&data.get(position).nodeImg.size()>0) {
                    // Up to three images use only the first row; more than three show both rows.
                    if (data.get(position).nodeImg.size() <= 3){
                        noteImageContent1.setVisibility(View.VISIBLE);
                    }
                    if (data.get(position).nodeImg.size() > 3) {
                        noteImageContent1.setVisibility(View.VISIBLE);
                        noteImageContent2.setVisibility(View.VISIBLE);
                    }
                    // Child i of row one shows image i and child i of row two shows image i + 3,
                    // so with five images row one shows 0 to 2, row two shows 3 and 4, and its
                    // third child stays invisible; with three children per row only the first six
                    // images appear.
                    for (int i = 0; i < noteImageContent1.getChildCount(); i++) {
                        if (i<data.get(position).nodeImg.size()) {
                            noteImageContent1.getChildAt(i).setClickable(true);
                            noteImageContent1.getChildAt(i).setTag(data.get(position).nodeImg.get(i));
                            noteImageContent1.getChildAt(i).setOnClickListener(imageClick);
                            // Each thumbnail loads with the shared options, showing default_image
                            // while loading or on failure.
                            x.image().bind((ImageView) noteImageContent1.getChildAt(i), data.get(position).nodeImg.get(i), op);
                            noteImageContent1.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        if ((i+3)<data.get(position).nodeImg.size()){
                            noteImageContent2.getChildAt(i).setClickable(true);
                            noteImageContent2.getChildAt(i).setTag(data.get(position).nodeImg.get(i+3));
                            noteImageContent2.getChildAt(i).setOnClickListener(imageClick);
                            x.image().bind((ImageView) noteImageContent2.getChildAt(i), data.get(position).nodeImg.get(i+3), op);
                            noteImageContent2.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch (Exception e){
              e.printStackTrace();
            }
            return convertView;
        }
    }
}
