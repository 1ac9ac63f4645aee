/*
 * Lets the user pick a worker for an order's delivery job and submit the assignment. onCreate
 * reads the order from the "data" extra and seeds basNetWorkUserModel with the order's assigned
 * user, so an existing assignee can be resubmitted unchanged. Tapping text_2 fetches the user list
 * from the server and opens a picker that replaces that model. btn_save requires a non-empty
 * userId and sends the model with the order's DISTRIBUTION_JOB_ORDER_ID. There is no type to
 * choose here.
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
public class AppoinPeople2Activity extends BaseActivity {

    OrderAppoinModel orderAppoinModel;
    /**
     * The assignee to submit. It starts as the order's assigned user and is replaced by a picked
     * entry.
     */
    BasNetWorkUserModel basNetWorkUserModel;
    /**
     * The server's user list from the latest fetch; picker row indexes are used directly as
     * indexes into it.
     */
    List<BasNetWorkUserModel> userModels = new ArrayList<>();

    @ViewInject(R.id.text_2)
    TextView text_2;

    @ViewInject(R.id.text_title)
    TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoin_people2);
        x.view().inject(this);
        orderAppoinModel = (OrderAppoinModel) getIntent().getExtras().get("data");
        basNetWorkUserModel = new BasNetWorkUserModel();
        basNetWorkUserModel.userId = orderAppoinModel.ASSIGNED_USER_ID;
        basNetWorkUserModel.userName = orderAppoinModel.ASSIGNED_USER_NAME;
        basNetWorkUserModel.mobilephone = orderAppoinModel.ASSIGNED_USER_TEL;
        text_title.setText("配送指派");

        // When there is no assigned name, the field keeps its layout text.
        if (!isEmpty(basNetWorkUserModel.userName))
            text_2.setText(basNetWorkUserModel.userName);

    }

    /**
     * xUtils wires this method as the click handler for the listed view ids.
     */
    @Event(value = {R.id.btn_save, R.id.content_back, R.id.text_1, R.id.text_2})
    private void onClick(View v) {
        switch (v.getId()) {
            //保存
            case R.id.btn_save:

                // Only the assignee is checked. If the seeded user has no id, the order cannot be
                // saved until someone is picked.
                if (isEmpty(basNetWorkUserModel.userId)) {
                    toast("选择指派人员");
                    return;
                }

                showPrograssDialog("提交");

                // The dialog closes on every reply. On success the activity finishes without
                // setting a result; on failure the server message is shown and the screen stays
                // open for a retry.
                HttpRequestControll.httpAppointPeople2(getApplication(), orderAppoinModel.DISTRIBUTION_JOB_ORDER_ID, basNetWorkUserModel, new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse data) {
                        closeDialog();
                        if (data.success) {
                            toast("提交成功");
                            AppoinPeople2Activity.this.finish();
                        } else {
                            toast(data.errorMsg);
                        }
                    }
                });
                break;
            //返回
            case R.id.content_back:
                finish();
                break;

            case R.id.text_2:

                showPrograssDialog("加载");
                // Users are requested for the network id stored under Const.LOGIN_BAS_NET_WORK_ID,
                // or for an empty string when none is stored.
                HttpRequestControll.httpBasNetWorkUser(getApplication(),  PreferenceUtils.getString(getApplication(), Const.LOGIN_BAS_NET_WORK_ID,""), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse data) {
                       // Parsing errors or a null list end in the catch after the dialog has
                       // closed, and the current assignee is left unchanged.
                       try{
                           closeDialog();
                           if (data.success) {
                               userModels = new Gson().fromJson(data.content, new TypeToken<List<BasNetWorkUserModel>>() {
                               }.getType());

                               List<String> strings = new ArrayList<>();
                               for (BasNetWorkUserModel m : userModels) {
                                   // Labels are built in list order, so a picker index selects the
                                   // matching model.
                                   strings.add(m.userName + "(" + m.mobilephone + ")");
                               }

                               OptionsPickerView pvOptions = new OptionsPickerView.Builder(AppoinPeople2Activity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                   @Override
                                   public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                       // The whole model is replaced, so save passes the picked
                                       // user's model.
                                       basNetWorkUserModel = userModels.get(options1);
                                       text_2.setText(userModels.get(options1).userName + "(" + userModels.get(options1).mobilephone + ")");
                                   }
                               }).build();
                               pvOptions.setPicker(strings);
                               pvOptions.show();

                           } else {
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
