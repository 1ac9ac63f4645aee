package com.alibaba.sdk.android.msf.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The photo grid's screen. Without extras it lets the worker pick a photo and answers with it as
 * extra "uri" (readable by the caller); with extras "uri" and "imgIndex" it shows that photo and,
 * when "editable", a delete button that answers with "imgIndex".
 */
public class PhotoActivity extends Activity {

	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri uri = getIntent().getParcelableExtra("uri");
		if (uri == null) {
			if (savedInstanceState == null) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(Intent.createChooser(pick, "选择照片"), PICK);
			}
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageURI(uri);
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (getIntent().getBooleanExtra("editable", false)) {
			Button delete = new Button(this);
			delete.setText("删除");
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("imgIndex", getIntent().getIntExtra("imgIndex", -1));
					setResult(RESULT_OK, data);
					finish();
				}
			});
			layout.addView(delete);
		}
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent result = new Intent();
			result.setData(data.getData());
			result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			result.putExtra("uri", data.getData());
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
