/*
 * Shows a confirmation screen whose message depends on the "type" extra; the back button closes
 * it.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SuccessActivity extends BaseActivity {

	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.success_text)
	TextView success_text;
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		x.view().inject(this);
		Intent intent = getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			// A missing "type" leaves 0, so the auth message shows. Values other than 0 and 1 keep
			// the layout's own text.
			type = intent.getExtras().getInt("type");
		}
		titleText.setText(getString(R.string.activity_success_title));
		switch (type) {
		case 0:
			success_text.setText(getString(R.string.activity_success_auth));
			break;
		case 1:
			success_text.setText(getString(R.string.activity_success_order));
			break;
		default:
			break;
		}
		
	}
	
	@Event(value={R.id.back_button},type=View.OnClickListener.class)
	private void onClick(View v){
		finish();
	}

}
