/*
 * Shows one of two bundled text assets, chosen by the "type" extra: "1" loads yinsishengming.txt
 * and any other value loads yonghuxieyi.txt, each with its own title.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementActivity extends BaseActivity {
    @ViewInject(R.id.text_title)
    TextView text_title;
    @ViewInject(R.id.text)
    TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        x.view().inject(this);

        // getExtras() is used without a check, so the screen must be started with extras; a
        // missing type falls to the second asset.
        String type = getIntent().getExtras().getString("type");
        try {
            InputStream fis = null;
            if("1".equals(type)){
                fis= getAssets().open("yinsishengming.txt");
                text_title.setText("隐私政策");
            } else{
                fis = getAssets().open("yonghuxieyi.txt");
                text_title.setText("用户协议");
            }
            // The whole asset is taken from one read into a buffer sized by available(), and the
            // bytes are decoded with the platform default charset.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            text.setText(content);
            Log.d("aa", content);
        } catch (IOException e) {
            // An IO failure is only logged and leaves the text unset, although the title may
            // already have been set.
            e.printStackTrace();
        }
    }

    @Event(R.id.content_back)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.content_back:
                finish();
                break;
            default:
                break;
        }
    }
}
