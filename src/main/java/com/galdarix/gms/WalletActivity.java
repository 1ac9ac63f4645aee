/*
 * Shows the wallet balances and the user's bank cards, and leads to cash-out, history and adding a
 * card. init sets placeholder amounts and attaches the card list. onResume calls getDataFromHttp
 * each time the screen shows; it makes two requests, one filling the four amount texts and one
 * replacing the card list. A long press on a card asks for confirmation, deletes the card on the
 * server and only then removes the row. The cash button parses the shown withdrawable amount and
 * passes it to WalletCashActivity as the "money" extra.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.BankCardAdapter2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.BankModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.HaierUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {
    @ViewInject(R.id.card_button)
    ImageView cardBtn;
    @ViewInject(R.id.wallet_amount_text)
    TextView amountText;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.wallet_last_text)
    TextView lastText;
    @ViewInject(R.id.record_list_view)
    ListView recordListView;
    @ViewInject(R.id.wallet_cash_status_image1)
    ImageView image1;
    @ViewInject(R.id.wallet_cash_status_image2)
    ImageView image2;
    @ViewInject(R.id.wallet_cash_status_image3)
    ImageView image3;
    @ViewInject(R.id.cash_status_text1)
    TextView status_text1;
    @ViewInject(R.id.cash_status_text2)
    TextView status_text2;
    @ViewInject(R.id.cash_status_text3)
    TextView status_text3;
    @ViewInject(R.id.line1)
    View line1;
    @ViewInject(R.id.line2)
    View line2;
    @ViewInject(R.id.line3)
    View line3;
    @ViewInject(R.id.line4)
    View line4;
    @ViewInject(R.id.text_jjdz)
    TextView text_jjdz;
    @ViewInject(R.id.text_tx)
    TextView text_tx;
    @ViewInject(R.id.status_content)
    View status_content;
    /**
     * Replaced by each card-list response; deletion looks up the card id here by row position, so
     * it has to keep the adapter's row order.
     */
    List<BankModel> data = new ArrayList<>();
    BankCardAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        x.view().inject(this);
        init();
    }

    /**
     * 界面构造方法
     */
    private void init() {
        try {
            titleText.setText(getString(R.string.activity_wallet_title));
            cardBtn.setVisibility(View.VISIBLE);
            // lastText must always parse as a number of the device's locale, because the cash
            // button sends it as "money". The "0.00" placeholder keeps it parseable before data
            // arrives.
            lastText.setText("0.00");
            amountText.setText("0.00");
            // The adapter starts on the empty list, and rows appear once the card request answers.
            adapter = new BankCardAdapter2(this, data);
            recordListView.setAdapter(adapter);
            recordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showDeleteDialog(position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件集合
     *
     * @param v
     */
    @Event(value = {R.id.back_button, R.id.wallet_cash, R.id.wallet_history,R.id.add_bank_card_content}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Any failure, such as lastText not parsing, is only printed, and no screen starts.
        try {
            switch (v.getId()) {
                case R.id.back_button://返回

                    finish();
                    break;
                case R.id.wallet_history://钱包历史

                    startActivity(new Intent(this, WalletHistoryActivity.class));
                    break;
                case R.id.wallet_cash://提现

                    Intent intent = new Intent();
                    intent.setClass(this, WalletCashActivity.class);
                    // NumberFormat.getInstance uses the default locale, the same one String.format
                    // uses when lastText is filled, so for example "120.50" parses to 120.5 here.
                    intent.putExtra("money",NumberFormat.getInstance().parse(lastText.getText().toString()).doubleValue());
                    startActivity(intent);
                    break;
                case R.id.add_bank_card_content://添加银行卡
                    startActivity(new Intent(this, AddBankCardActivity.class));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面显示时方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes balances and cards whenever the screen comes back, for example
        // after a cash-out or after adding a card.
        getDataFromHttp();
    }

    /**
     * 设置提现状态
     */
    private void setStatusView(int status) {
        // Every line, text and icon is first reset to the neutral colour and image, then steps are
        // lit cumulatively: 0 lights step 1, 1 lights steps 1 and 2, and 2 lights steps 1 to 3
        // plus the fourth line. Any other status leaves all steps neutral.
        line1.setBackgroundColor(getResources().getColor(R.color.activity_wallet_line));
        line2.setBackgroundColor(getResources().getColor(R.color.activity_wallet_line));
        line3.setBackgroundColor(getResources().getColor(R.color.activity_wallet_line));
        line4.setBackgroundColor(getResources().getColor(R.color.activity_wallet_line));

        status_text1.setTextColor(getResources().getColor(R.color.activity_wallet_line));
        status_text2.setTextColor(getResources().getColor(R.color.activity_wallet_line));
        status_text3.setTextColor(getResources().getColor(R.color.activity_wallet_line));

        image1.setImageResource(R.mipmap.wallet_cost_status_image1);
        image2.setImageResource(R.mipmap.wallet_cost_status_image2);
        image3.setImageResource(R.mipmap.wallet_cost_status_image3);

        if (status == 0) {
            line1.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text1.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image1.setImageResource(R.mipmap.wallet_cost_status_success_image1);
        }
        if (status == 1) {
            line1.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text1.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image1.setImageResource(R.mipmap.wallet_cost_status_success_image1);

            line2.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text2.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image2.setImageResource(R.mipmap.wallet_cost_status_success_image2);
        }
        if (status == 2) {
            line1.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text1.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image1.setImageResource(R.mipmap.wallet_cost_status_success_image1);

            line2.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text2.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image2.setImageResource(R.mipmap.wallet_cost_status_success_image2);

            line3.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
            status_text3.setTextColor(getResources().getColor(R.color.activity_wallet_success_line));
            image3.setImageResource(R.mipmap.wallet_cost_status_success_image2);

            line4.setBackgroundColor(getResources().getColor(R.color.activity_wallet_success_line));
        }
    }

    /**
     * 从服务器获取金额及银行卡信息
     */
    private void getDataFromHttp() {
        // Each callback updates only its own views; the amounts are read from backData, while the
        // card list below reads content.
        HttpRequestControll.httpPeolpleAmount(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    if (response.success) {
                        JSONObject object = new JSONObject(response.backData);
                        // The withdrawable figure is cash plus frozen, so cashAmout 100 and
                        // frozenAmout 20.5 give "120.50", while text_tx shows cash alone as
                        // "100.00". A missing key throws JSONException, which is caught below, and
                        // texts already set stay.
                        lastText.setText(String.format("%.2f", object.getDouble("cashAmout") + object.getDouble("frozenAmout")));
                        amountText.setText(String.format("%.2f", object.getDouble("amoutAll")));
                        text_jjdz.setText(String.format("%.2f",object.getDouble("receiveAmout")));
                        text_tx.setText(String.format("%.2f",object.getDouble("cashAmout")));
                    } else {
                        toast(response.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HttpRequestControll.httpUserBankCard(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    if (response.success) {
                        Gson gson = new Gson();
                        // Gson builds a new list that replaces data and is handed to the adapter,
                        // so data and the adapter's rows start out in the same order.
                        data = gson.fromJson(response.content, new TypeToken<List<BankModel>>() {
                        }.getType());
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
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
     * 删除银行卡对话框
     */
    private void showDeleteDialog(final int pos) {
        try {
            // DeleteDialog hands back the position it was created with, and the delete request
            // then uses that position.
            new DeleteDialog(this, pos, new DeleteDialog.DeleteClickListener() {
                @Override
                public void onBack(final int position) {
                    try {
                        // The progress dialog shown here is closed first thing in the response
                        // callback, whatever the outcome.
                        showPrograssDialog("删除银行卡");
                        // The card id is read from data at the long-pressed position, and on
                        // success the same position is removed from the adapter's list.
                        HttpRequestControll.httpdeleteUseerBankCard(getApplication(), data.get(position).user_card_id, new HttpRequestUtil.HttpRonspontCallBack() {
                            @Override
                            public void callBack(HttpResponse response) {
                                try {
                                    closeDialog();
                                    if (response.success) {
                                        toast("删除成功");
                                        adapter.getData().remove(position);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // On failure the server's message is shown and the row
                                        // stays.
                                        HaierUtils.toast(getApplicationContext(), response.errorMsg);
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
            }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
