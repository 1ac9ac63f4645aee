/*
 * Shows one image full screen in a draggable view. The image comes from a local file path, a URL,
 * or both, passed in the "path" and "urlPath" extras, and either source is sized to the screen
 * dimensions held in Comm.
 */
package com.galdarix.gms;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.util.Comm;
import com.util.HaierUtils;
import com.widget.DragImageView;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BigImageActivity extends BaseActivity {

    @ViewInject(R.id.big_image)
    DragImageView bigImg;

    /**
     * Load options for the URL image: decoded at screen size with no corner rounding.
     */
    ImageOptions op = new ImageOptions.Builder().setSize(Comm.pWidth, Comm.pHeight)
            .setRadius(0).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        x.view().inject(this);

        try {
            // The view receives the activity and the screen size before any image is set.
            bigImg.setmActivity(this);
            bigImg.setScreen_W(Comm.pWidth);
            bigImg.setScreen_H(Comm.pHeight);
            String path = getIntent().getExtras().getString("path");
            if(!TextUtils.isEmpty(path)){
                // The local file is loaded through a helper that takes the screen width and
                // height.
                Bitmap bitmap = HaierUtils.getBitmap(path,Comm.pWidth,Comm.pHeight);
                bigImg.setImageBitmap(bitmap);
            }
            String urlPath = getIntent().getExtras().getString("urlPath");

            Log.e("urlPath",""+urlPath);

            // When both extras are present, the URL bind runs after the local bitmap is set. If
            // the extras are missing, the exception is caught and the view stays empty.
            if(!TextUtils.isEmpty(urlPath)){
               x.image().bind(bigImg, urlPath, op);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.content_back}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.content_back:
              finish();
                break;
        }
    }

}
