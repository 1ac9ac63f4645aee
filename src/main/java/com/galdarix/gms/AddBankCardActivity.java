/*
 * Lets the user add a bank card: the bank is picked from a list fetched from the server, then
 * holder name, card number, phone and branch are typed in, and everything is posted as JSON. The
 * bank list and bankId are shared between the two click paths, so a card can only be saved after
 * the picker has run and set bankId. Both requests are asynchronous; each shows a progress dialog
 * that its callback closes.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.BankModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddBankCardActivity extends BaseActivity {

    @ViewInject(R.id.text_title)
    TextView titleView;
    @ViewInject(R.id.add_bank_user_name)
    EditText nameEdt;
    @ViewInject(R.id.add_bank_num)
    EditText numEdt;
    @ViewInject(R.id.add_bank_phone)
    EditText phoneEdt;
    @ViewInject(R.id.bank_address)
    EditText bank_address;
    @ViewInject(R.id.add_bank_name)
    TextView bankNameEdt;
    /**
     * Banks from the last list request; picker row positions index straight into this list.
     */
    List<BankModel> data = new ArrayList<>();
    /**
     * Id of the chosen bank; it stays null until the picker sets it, and that keeps saving
     * blocked.
     */
    String bankId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        x.view().inject(this);
        titleView.setText(getString(R.string.activity_add_bank_title));
    }

    @Event({R.id.content_back, R.id.limit_btn,R.id.add_bank_name})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_back:
                finish();
                break;
            case R.id.limit_btn:
                // All four text fields and bankId must be non-empty; any gap, including a bank
                // never picked, only shows the alert toast.
                if(!TextUtils.isEmpty(bank_address.getText())&&!TextUtils.isEmpty(nameEdt.getText())&&!TextUtils.isEmpty(numEdt.getText())&&!TextUtils.isEmpty(phoneEdt.getText())&&!TextUtils.isEmpty(bankId)){
                    showPrograssDialog("添加银行卡");
                    JSONObject jObj = new JSONObject();
                    try {
                        // userId comes from saved preferences and falls back to an empty string
                        // when no login id is stored.
                        jObj.put("userId", PreferenceUtils.getString(getApplication(), Const.LOGIN_USER_ID, ""));
                        jObj.put("name", nameEdt.getText().toString());
                        jObj.put("no", numEdt.getText().toString());
                        jObj.put("phone", phoneEdt.getText().toString());
                        jObj.put("bankId", bankId);
                        jObj.put("BANK_BRA_NAME", bank_address.getText().toString());
                    } catch (Exception e) {
                        // A failing put is only logged, and the request still goes out with the
                        // fields that were added before it.
                        e.printStackTrace();
                    }
                    HttpRequestControll.httpOperateBankCard(getApplication(), jObj.toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse response) {
                            try {
                                closeDialog();
                                // On success the screen closes; on failure it stays open with the
                                // typed values, so the user can save again.
                                if (response.success) {
                                    toast("保存成功");
                                    finish();
                                } else {
                                    toast("保存失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_add_bank_alert));
                }
                break;
            case R.id.add_bank_name:
                // Each tap fetches the full bank list again instead of reusing data.
                showPrograssDialog();
                HttpRequestControll.httpAllBankCard(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        try {
                            // A failed request closes the dialog and shows nothing else.
                            if (response.success) {
                                Gson gson = new Gson();
                                // The content is parsed as a JSON array of BankModel; a parse
                                // error lands in the catch below and no picker appears.
                                data = gson.fromJson(response.content, new TypeToken<List<BankModel>>() {
                                }.getType());
                                // Names are added in the same order as data, so picker row i is
                                // the bank at data.get(i).
                                List<String> array = new ArrayList<>();
                                for (BankModel bm : data) {
                                    array.add(bm.bankName);
                                }
                                OptionsPickerView pvOptions = new OptionsPickerView.Builder(AddBankCardActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        // options1 is the selected row; picking the third name
                                        // gives options1 = 2, so both the label and bankId come
                                        // from data.get(2).
                                        bankNameEdt.setText(data.get(options1).bankName);
                                        bankId = data.get(options1).id;
                                    }
                                }).build();
                                pvOptions.setPicker(array);
                                pvOptions.show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showDialog() {
    }
}
