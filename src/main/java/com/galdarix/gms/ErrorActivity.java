/*
 * Records an exception against an order through two pickers and a free-text note. Tapping text_1
 * fetches the categories and opens a picker that sets reasonModel. Tapping text_2, which needs a
 * category, fetches that category's descriptions and sets descriptionModel. Save needs both: it
 * copies the description's id and name into reasonModel, then submits that together with the order
 * id and the note. A successful submit returns result code 102 and closes the screen.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.ErrorModel;
import com.model.OrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ErrorActivity extends BaseActivity{

	@ViewInject(R.id.text_title)
	TextView text_title;
	@ViewInject(R.id.text_1)
	TextView text_1;
	@ViewInject(R.id.text_2)
	TextView text_2;
	@ViewInject(R.id.text_3)
	TextView text_3;
	/**
	 * Category picked in the first picker; before sending, the save step also writes the chosen
	 * description into it.
	 */
	ErrorModel reasonModel;
	ErrorModel descriptionModel;
	OrderModel orderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		x.view().inject(this);
		// The order has to arrive as the "data" extra; its omsOrderId is sent on save.
		orderModel=(OrderModel)(getIntent().getExtras().get("data"));
		text_title.setText("异常");
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Event(value={R.id.content_back,R.id.text_1,R.id.text_2,R.id.btn_save},type=View.OnClickListener.class)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.content_back:
			finish();
			break;
		case R.id.text_1:
			showPrograssDialog("加载");
			// The progress dialog is closed at the start of the callback, before the response is
			// parsed.
			HttpRequestControll.httpError1(getApplication(),new HttpRequestUtil.HttpRonspontCallBack() {

				@Override
				public void callBack(HttpResponse response) {
					try {
						closeDialog();
						if(response.success){
							final List<ErrorModel> list =new Gson().fromJson(response.content, new TypeToken<List<ErrorModel>>() {
							}.getType());
							// An empty list shows a message and opens no picker, so reasonModel keeps
							// its prior value.
							if(list.size()==0){
								toast("无数据");
								return;
							}
							List<String> data=new ArrayList<>();
							for(ErrorModel m:list){
								data.add(m.abnormalReasonName);
							}
							OptionsPickerView build = new OptionsPickerView.Builder(ErrorActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
								@Override
								public void onOptionsSelect(int options1, int option2, int options3, View v) {
									// The picker rows were built in list order, so options1
									// indexes the same model. A description belongs to its
									// category, so the one picked before is cleared.
									reasonModel=list.get(options1);
									text_1.setText(reasonModel.abnormalReasonName);
									descriptionModel=null;
									text_2.setText("");
								}
							}).build();
							build.setPicker(data);//条件选择器
							build.show();
						}else{
							toast(response.errorMsg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			break;
		case R.id.text_2:
			// Descriptions are requested by the chosen category's basAbnormalReasonId, so a
			// category must be picked first.
			if(reasonModel==null){
				toast("请选择异常大类");
				return;
			}
			showPrograssDialog("加载");
			HttpRequestControll.httpError2(getApplication(), reasonModel.basAbnormalReasonId,new HttpRequestUtil.HttpRonspontCallBack() {

				@Override
				public void callBack(HttpResponse response) {
					try {
						closeDialog();
						if(response.success){
							final List<ErrorModel> list =new Gson().fromJson(response.content, new TypeToken<List<ErrorModel>>() {
							}.getType());
							if(list.size()==0){
								toast("无数据");
								return;
							}
							// Picker rows are the description names in response order, which keeps
							// options1 aligned with list.
							List<String> data=new ArrayList<>();
							for(ErrorModel m:list){
								data.add(m.abnormalDescriptionName);
							}
							OptionsPickerView build = new OptionsPickerView.Builder(ErrorActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
								@Override
								public void onOptionsSelect(int options1, int option2, int options3, View v) {
									descriptionModel=list.get(options1);
									text_2.setText(descriptionModel.abnormalDescriptionName);
								}
							}).build();
							build.setPicker(data);//条件选择器
							build.show();
						}else{
							toast(response.errorMsg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			
			break;
		case R.id.btn_save:
			if(reasonModel==null){
				toast("请选择异常大类");
				return;
			}
			if(descriptionModel==null){
				toast("请选择异常小类");
				return;
			}
			// reasonModel itself is the payload, so the chosen description's id and name are
			// copied onto it before the request.
			reasonModel.basAbnormalDescriptionId=descriptionModel.basAbnormalDescriptionId;
			reasonModel.abnormalDescriptionName=descriptionModel.abnormalDescriptionName;
			showPrograssDialog("提交");
			// The note from text_3 is sent as typed, and an empty note is sent as well.
			HttpRequestControll.httpSaveError(getApplication(), orderModel.omsOrderId, reasonModel,text_3.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {

				@Override
				public void callBack(HttpResponse response) {
					closeDialog();
					if(response.success){
						toast("提交成功");
						// On success the incoming intent is handed back unchanged with code 102;
						// on failure the screen stays open and shows the server message.
						setResult(102, getIntent());
						finish(); 
					}else{
						toast(response.errorMsg);
					}
				}
			});
			
			break;
		default:
			break;
		}
	}


}
