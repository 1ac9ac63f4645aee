/*
 * Shows a static about screen whose only actions are closing it and calling one fixed phone
 * number; views are bound by xUtils injection in onCreate, which has to run before the title text
 * is set.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.util.HaierUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutOursActivity extends BaseActivity {
    @ViewInject(R.id.text_title)
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ours);
        x.view().inject(this);
        titleText.setText("关于我们");
    }
    /**
     * xUtils binds this handler to both views; the back view closes the screen and the phone view
     * passes the number to HaierUtils.makePhone with the application context.
     */
    @Event({R.id.content_back,R.id.content_phone})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.content_back:
                finish();
                break;
            case R.id.content_phone:
                HaierUtils.makePhone(getApplication(),"0000-00000000");
                break;
            default:
                break;
        }
    }
}
