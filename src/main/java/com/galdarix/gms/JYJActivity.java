/*
 * Lets the worker enter the customer's code for one order and has the server check it. onCreate
 * reads the two extras and shows the outer order id. The confirm button posts the logged-in user
 * id, serviceNo, orderOutId and the code. On a successful call it passes the server's flag back
 * through setResult and finishes. A failed call only shows the server's error and keeps the screen
 * open for another try.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 极有家 verification (extras "serviceNo", "orderOutId"): the worker types the customer's code, the
 * server checks it against the order, and the answer goes back to the caller as RESULT_OK with
 * "ResultToPartner" = {"verifysuccess": bool}.
 */
public class JYJActivity extends BaseActivity {
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.jyj_order_text)
    TextView orderText;
    @ViewInject(R.id.jyj_code_edit)
    EditText codeEdit;
    String serviceNo, orderOutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyj);
        x.view().inject(this);
        // getExtras() must not be null here, so the screen has to be started with its extras.
        serviceNo = getIntent().getExtras().getString("serviceNo");
        orderOutId = getIntent().getExtras().getString("orderOutId");
        titleText.setText(getString(R.string.activity_jyj_title));
        orderText.setText(orderOutId);
    }

    @Event({R.id.back_button, R.id.limit_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.limit_btn:
                // An empty code is stopped here, before any request is made.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_jyj_alert));
                    return;
                }
                showPrograssDialog("核销");
                HttpRequestControll.httpJYJVerify(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo,
                        orderOutId, codeEdit.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                            @Override
                            public void callBack(HttpResponse result) {
                                // The dialog closes on every answer, before the answer is read.
                                closeDialog();
                                try {
                                    if (result.success) {
                                        // The server's answer ({"verifysuccess": bool}) is what the caller reads.
                                        boolean ok = new JSONObject(result.content).getBoolean("verifysuccess");
                                        // A fresh object carries only verifysuccess, so no other
                                        // field of the server's content reaches the caller.
                                        JSONObject answer = new JSONObject();
                                        answer.put("verifysuccess", ok);
                                        setResult(RESULT_OK, new Intent().putExtra("ResultToPartner", answer.toString()));
                                        finish();
                                    } else {
                                        // No result is set on failure, and the screen stays open
                                        // so the code can be corrected and sent again.
                                        HaierUtils.toast(getApplicationContext(), result.errorMsg);
                                    }
                                } catch (Exception e) {
                                    // A content with a missing or unreadable verifysuccess ends
                                    // here: the screen stays open with no message and no result.
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }
}
