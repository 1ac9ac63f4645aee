/*
 * Lets the user withdraw wallet money. It shows the withdrawable amount passed in the intent, has
 * the user pick cash orders and a bank card in other screens, and submits the chosen order codes
 * with the card and the user id. The picks come back through onActivityResult, told apart only by
 * result code (99 for a card, 111 for orders). They fill the bank field, the order list and the
 * total shown in the amount field. The submit button checks for orders, then a card, then an
 * amount before posting.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.BankModel;
import com.model.CashOrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WalletCashActivity extends BaseActivity {
	@ViewInject(R.id.cash_money_alert)
	TextView aletText;
	@ViewInject(R.id.text_title)
	TextView titleText;
	@ViewInject(R.id.cash_money)
	TextView moneyEdt;
	@ViewInject(R.id.bank_user_name)
	TextView userNameText;
	@ViewInject(R.id.bank_image)
	ImageView bankImg;
	@ViewInject(R.id.bank_name)
	TextView bankNameText;
	@ViewInject(R.id.bank_num)
	TextView bankNumText;
	@ViewInject(R.id.content)
	LinearLayout content;


	/**
	 * Set only when the card picker returns result 99; while it is null, submission stops with a
	 * toast.
	 */
	BankModel bank;
	double money;
	/**
	 * Orders picked in CashOrderActivity, replaced as a whole on result 111; while empty, the
	 * submit button opens the picker instead of submitting.
	 */
	List<CashOrderModel> data = new ArrayList<CashOrderModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_cash);
		x.view().inject(this);
		init();
	}

	private void init(){
		try {
			titleText.setText(getString(R.string.activity_wallet_cash_title));
			userNameText.setText(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_NAME, ""));
			// Throws if the intent has no extras; the catch then skips the rest of the setup,
			// including the alert text.
			money = getIntent().getExtras().getDouble("money");
			aletText.setText(Html.fromHtml("<html>当前可提现金额<font color=#c7003a>"+money+"</font>元<html>"));
			userNameText.setText(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_NAME,""));
			getDataFromHttp();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Event(
			type = View.OnClickListener.class, value = {
			R.id.content_back,R.id.limit_btn,R.id.choose_bank_card_content,
	})
	private void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.content_back:
					finish();
					break;
				case R.id.choose_bank_card_content://选择银行卡
					Intent intent2 = new Intent(this, BankCardActivity.class);
					intent2.putExtra("add",true);
					startActivityForResult(intent2, 1);
					break;
				case R.id.limit_btn:
					// A press with no orders sends the empty list, serialized as "[]", to the
					// picker; it uses request code 1 like the card picker, so the reply is told
					// apart by result code alone.
					if(data.size()==0){
						Intent intent4 = new Intent(this,CashOrderActivity.class);
						intent4.putExtra("data",new Gson().toJson(data));
						startActivityForResult(intent4, 1);
						return;
					}
					if(bank==null){
						HaierUtils.toast(getApplicationContext(),getString(R.string.activity_cash_wallet_alert2));
						return;
					}
					if(TextUtils.isEmpty(moneyEdt.getText())){
						HaierUtils.toast(getApplicationContext(),getString(R.string.activity_cash_wallet_alert3));
						return;
					}
					// Joins order codes with commas: codes A1 and B2 give "A1,B2,", and removing
					// the last character leaves "A1,B2".
					StringBuffer codeBuffer = new StringBuffer();
					for(CashOrderModel m:data){
						codeBuffer.append(m.orderCode+",");
					}
					if(codeBuffer.length()>0)
					codeBuffer.deleteCharAt(codeBuffer.length()-1);
					JSONObject obj = new JSONObject();
					obj.put("orderCode",codeBuffer.toString());
					obj.put("bankId",bank.user_card_id);
					obj.put("userId",PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID,""));
					// The dialog is closed in the callback on both success and failure.
					showPrograssDialog("提现");
					HttpRequestControll.amoutCash(getApplication(), obj.toString(), new HttpRequestUtil.HttpRonspontCallBack() {
						@Override
						public void callBack(HttpResponse response) {
							closeDialog();
							if(response.success){
								toast("提现成功");
								finish();
							}else{
								toast(response.errorMsg);
							}
						}
					});
					break;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// requestCode is not checked because both pickers are started with 1.
			if (resultCode == 99) {
				bank = (BankModel) data.getExtras().getSerializable("bankCard");
				bankImg.setVisibility(View.VISIBLE);
				x.image().bind(bankImg, bank.bankImage);
				bankNameText.setText(bank.bankName);
				bankNumText.setText("(尾号" + bank.bankCard + ")");
			}
			if (resultCode == 111) {
                // Old rows are cleared so the list shows only the latest selection.
                content.removeAllViews();
                String json = data.getExtras().getString("data");
                // The parameter named data shadows the field, hence this.data.
                this.data = new Gson().fromJson(json,new TypeToken<List<CashOrderModel>>(){}.getType());
                LayoutInflater inflater = LayoutInflater.from(getApplication());
                double total = 0.00;
                for(CashOrderModel model:this.data){
                    View v = inflater.inflate(R.layout.item_cash_order_select,null);
                    TextView cityText = (TextView)v.findViewById(R.id.city_text);
                    cityText.setText(model.orderCode+"    提现金额:"+model.amout);
                    // Each amount goes through BigDecimal and is summed as a double; 10.5 and 3.25
                    // give 13.75, shown as "13.75" by the %.2f format.
                    total+=new BigDecimal(model.amout).doubleValue();
                    content.addView(v);
                }
                moneyEdt.setText(String.format("%.2f",total));
			}
		}catch (Exception ex){
			ex.printStackTrace();
            // Any failure in either branch, such as a missing extra or an amount BigDecimal cannot
            // parse, ends with this toast.
            toast("统计金额报错");
		}
	}

	private void getDataFromHttp(){}
}
