/*
 * Lets the user set the pickup type and the assigned worker for one order, then submit both.
 * onCreate reads the order from the "data" extra. It seeds the type field and basNetWorkUserModel
 * from the order's MENTION_TYPE and assigned-user fields, so an order that already has both can be
 * saved unchanged. Taps on text_1 and text_2 open pickers that overwrite those two fields; the
 * second picker first fetches the user list from the server. btn_save checks both fields, sends
 * them with the order's MENTION_JOB_ORDER_ID, and closes the screen on success.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.BasNetWorkUserModel;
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

//预约人员
public class AppoinPeople1Activity extends BaseActivity {

    /**
     * The order that arrives in the "data" extra; it supplies the job order id and the starting
     * type and assignee.
     */
    OrderAppoinModel orderAppoinModel;
    /**
     * The assignee that will be submitted. It starts as a copy of the order's assigned user and is
     * replaced by whichever list entry the user picks; save requires its userId to be non-empty.
     */
    BasNetWorkUserModel basNetWorkUserModel;
    /**
     * Users from the latest server fetch. Picker row indexes are used directly as indexes into
     * this list, which works because the labels are built in the same order.
     */
    List<BasNetWorkUserModel> userModels  = new ArrayList<>();

    @ViewInject(R.id.text_1)
    TextView  text_1;

    @ViewInject(R.id.text_2)
    TextView  text_2;

    @ViewInject(R.id.text_title)
    TextView text_title;

    /**
     * Type code sent on save, set from the order or by the picker. If the order has no type and
     * none is picked, save stops at the type check.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoin_people);
        x.view().inject(this);

        orderAppoinModel = (OrderAppoinModel)getIntent().getExtras().get("data");
        type = orderAppoinModel.MENTION_TYPE;
        if(!isEmpty(type) && "10".equals(type)){ //10-提货；20-直提直送
            text_1.setText("提货");
        }else if(!isEmpty(type) && "20".equals(type)){ //10-提货；20-直提直送
            text_1.setText("直提直送");
        }

        // Copy of the order's current assignee. If it has no userId, the user must pick someone
        // before saving.
        basNetWorkUserModel = new BasNetWorkUserModel();
        basNetWorkUserModel.userId = orderAppoinModel.ASSIGNED_USER_ID;
        basNetWorkUserModel.userName = orderAppoinModel.ASSIGNED_USER_NAME;
        basNetWorkUserModel.mobilephone = orderAppoinModel.ASSIGNED_USER_TEL;

        if(!isEmpty(basNetWorkUserModel.userName))
            text_2.setText(basNetWorkUserModel.userName);

        text_title.setText("提货指派");

    }

    /**
     * xUtils binds this method as the click handler for the four listed view ids.
     */
    @Event(value = {R.id.btn_save,R.id.content_back,R.id.text_1,R.id.text_2})
    private void onClick(View v) {
        switch (v.getId()) {
            //保存
            case R.id.btn_save:

                // Checks run in order, type first and then assignee; each failure shows a prompt
                // and sends nothing.
                if(isEmpty(type)){
                    toast("选择提货类型");
                    return;
                }

                if(isEmpty(basNetWorkUserModel.userId)){
                    toast("选择指派人员");
                    return;
                }

                // The callback closes this dialog before it looks at the result, so it closes on
                // success and failure alike.
                showPrograssDialog("提交");

                // On success the activity finishes without setting a result. On failure the screen
                // stays open with the server's error message, so the user can retry.
                HttpRequestControll.httpAppointPeople1(getApplication(), orderAppoinModel.MENTION_JOB_ORDER_ID, basNetWorkUserModel,type, new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse data) {
                        closeDialog();
                        if (data.success) {
                            toast("提交成功");
                            AppoinPeople1Activity.this.finish();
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
                // Picker row 0 maps to code "10" and every other row to "20", so the order of this
                // list must match those codes.
                final List<String> data = new ArrayList<>();
                data.add("提货");
                data.add("直提直送");
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if(options1 == 0)
                             type = "10";
                        else
                            type = "20";

                        // The label comes from the same list the picker showed, so the text and
                        // the code stay in step.
                        text_1.setText(data.get(options1));
                    }
                }).build();
                pvOptions.setPicker(data);
                pvOptions.show();
                break;

            case R.id.text_2:

                // Users are requested for the network id stored under Const.LOGIN_BAS_NET_WORK_ID,
                // or for an empty string when none is stored.
                showPrograssDialog("加载");
                HttpRequestControll.httpBasNetWorkUser(getApplication(),  PreferenceUtils.getString(getApplication(), Const.LOGIN_BAS_NET_WORK_ID,""),new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse data) {
                       // Any exception here, such as malformed JSON or a null list, lands in the
                       // catch after the dialog has already closed. No picker appears and the
                       // current assignee is kept.
                       try{
                           closeDialog();
                            if (data.success) {
                                userModels = new Gson().fromJson(data.content, new TypeToken<List<BasNetWorkUserModel>>() {
                                }.getType());

                                List<String> strings = new ArrayList<>();
                                for (BasNetWorkUserModel m: userModels){
                                       // Each row reads "name(phone)", the same format written to
                                       // text_2 after a pick.
                                       strings.add(m.userName + "(" + m.mobilephone +")");
                                }

                                OptionsPickerView pvOptions = new OptionsPickerView.Builder(AppoinPeople1Activity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        // The picked model replaces the seeded assignee entirely,
                                        // so its userId is the one that save checks and sends.
                                        basNetWorkUserModel = userModels.get(options1);
                                        text_2.setText(userModels.get(options1).userName +"("+ userModels.get(options1).mobilephone +")");
                                    }
                                }).build();
                                pvOptions.setPicker(strings);
                                pvOptions.show();

                            }else{
                                toast(data.errorMsg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                break;


        }
    }

}
