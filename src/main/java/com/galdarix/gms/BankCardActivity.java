/*
 * Lists the user's saved bank cards. A long press on a row offers to delete that card; when the
 * screen is opened with the "add" extra set true, a tap picks a card and returns it to the caller.
 * The list is reloaded from the server in every onResume, so a card added through
 * AddBankCardActivity appears once the user comes back. Row positions index into data for the card
 * that is returned or deleted, and into the adapter's list for the row that is removed.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BankCardActivity extends BaseActivity {


    @ViewInject(R.id.cards_list_view)
    ListView listView;
    @ViewInject(R.id.text_title)
    TextView titleView;
    /**
     * Cards from the last successful fetch; each reload replaces the list rather than appending to
     * it.
     */
    List<BankModel> data = new ArrayList<>();
    BankCardAdapter2 adapter;
    /**
     * True only when the launching intent sets "add"; this turns row taps into card selection.
     */
    boolean isCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        x.view().inject(this);
        init();
    }

    private void init() {
        try {
            titleView.setText(getString(R.string.activity_bank_title));
            if(getIntent() != null && getIntent().getExtras()!=null)
                isCash = getIntent().getExtras().getBoolean("add");

            adapter = new BankCardAdapter2(this, data);
            listView.setAdapter(adapter);
            // A long press opens the delete confirmation for that row in either mode.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showDeleteDialog(position);
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });

            // Without this mode, a plain tap on a row does nothing.
            if(isCash){
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {
                        try {
                            Intent i = new Intent();
                            Bundle bundle = new Bundle();
                            // The chosen card is returned under "bankCard" with result code 99,
                            // and the screen closes.
                            bundle.putSerializable("bankCard", data.get(pos));
                            i.putExtras(bundle);
                            setResult(99, i);
                            BankCardActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onBack receives a row position, which is used both for the card id sent to the server and
     * for the row removed afterwards.
     */
    private void showDeleteDialog(int position) {
        try {
            new DeleteDialog(this, position, new DeleteDialog.DeleteClickListener() {
                @Override
                public void onBack(final int position) {
                    try {
                        showPrograssDialog("删除银行卡");
                        // The card id is read from data when the request is made, before the
                        // server replies.
                        HttpRequestControll.httpdeleteUseerBankCard(getApplication(), data.get(position).user_card_id, new HttpRequestUtil.HttpRonspontCallBack() {
                            @Override
                            public void callBack(HttpResponse response) {
                                try {
                                    closeDialog();
                                    if (response.success) {
                                        toast("删除成功");
                                        // The row is removed locally only on success, without a
                                        // refetch; the next onResume reloads the full list.
                                        adapter.getData().remove(position);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // On failure the server's error message is shown and the
                                        // list is left unchanged.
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

    @Event(value = {R.id.content_back, R.id.add_bank_card_content})
    private void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.content_back:
                finish();
                break;
            //添加银行卡
            case R.id.add_bank_card_content:
                Intent intent = new Intent();
                intent.setClass(this, AddBankCardActivity.class);
                // Started without expecting a result; the new card shows up through the reload in
                // onResume.
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on first display and on every return to this screen, so the list is refreshed after a
     * card is added.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataFromHttp();
    }

    /**
     * 获取数据
     */
    private void getDataFromHttp() {
        // No progress dialog is shown for this load. On failure the error is shown and the
        // previous rows are kept.
        HttpRequestControll.httpUserBankCard(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                try {
                    if (response.success) {
                        // Parsing replaces data with a new list and hands it to the adapter, so
                        // later position lookups use the fresh rows.
                        data = new Gson().fromJson(response.content, new TypeToken<List<BankModel>>() {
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

}
