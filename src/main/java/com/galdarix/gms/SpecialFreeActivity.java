/*
 * Shows one numbered input row per fee name and keeps a running total of all entered amounts.
 * initView splits the name list into twelve names, inflates a row for each and attaches an
 * EditInput watcher to it. Every keystroke in any row re-sums all rows into all_amount. The back
 * button closes the screen.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpecialFreeActivity extends BaseActivity {
	@ViewInject(R.id.back_button)
	View back_button;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.content)
	LinearLayout content;
	@ViewInject(R.id.all_amount)
	TextView all_amount;
	
	String serviceNo;
	String[] data;
	/**
	 * One EditText per fee name, in the same order as data. initView fills it before any watcher
	 * can fire.
	 */
	EditText[] edits=null;
	int pos=-1;
    String feeNames = "服务费,空跑费,仓储费,提货费,误工费,维修费,加急费,搬楼费,吊装费,平移费,远距离提货费,二次上门费";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_fee);
		x.view().inject(this);
		serviceNo = getIntent().getExtras().getString("serviceNo");
		initView();
	}
	
	public void initView(){
		data = feeNames.split(",");
		edits=new EditText[data.length];
		titleText.setText(getString(R.string.activity_cause_title));
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        for(int i=0;i<data.length;i++){
        	// Each row layout must hold the label at child 0 and the EditText at child 1. Labels
        	// count from 1, so the first row reads "1:" followed by its name.
        	LinearLayout view = (LinearLayout)inflater.inflate(R.layout.item_special_free, null);
        	edits[i]=(EditText)view.getChildAt(1); 
        	TextView textView = (TextView) view.getChildAt(0);
        	textView.setText("" + (i+1) + ":"+data[i]);
        	edits[i].addTextChangedListener(new EditInput());
        	content.addView(view);
        }
	}
	
	@Event(value={R.id.back_button,R.id.limit_btn},type=View.OnClickListener.class)
	private void btnClick(View v){
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	
	class EditInput implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Re-sums every field rather than adjusting by the change, and empty fields count
				// as 0. For example, 12.5 and 3 give 15.50. Text that is not a number, such as a
				// lone ".", throws, and the last total stays shown.
				double total=0;
				for(EditText edit:edits){
					if(!TextUtils.isEmpty(edit.getText()))
				    total += Double.parseDouble(edit.getText().toString());
				}
				all_amount.setText("合计:"+String.format("%.2f",total)+"元");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	

}
