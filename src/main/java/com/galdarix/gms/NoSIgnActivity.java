/*
 * Lets the user attach photos, taken with the camera or picked from the gallery, to refuse an
 * order, then submits their uploaded URLs. onCreate reads the order from the intent and seeds the
 * image list with one placeholder entry. showPhotoDialog and takePhoto start the picker or camera,
 * and onActivityResult processes the returned image and inserts it before the placeholder. It then
 * calls upLoadImage, whose callback either stores the photo's URL or drops the entry. Saving is
 * refused until every photo has a URL; then the comma-joined URLs go to httpNoSign, and result
 * code 102 is set on success.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.adapter.ImageNoSignAdapter;
import com.dialog.DeletePhotoDialog;
import com.dialog.PhotoDialog;
import com.model.ImageModel;
import com.model.OrderModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.util.UpLoadImageTool2;
import com.widget.TTGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoSIgnActivity extends BaseActivity {
    /**
     * Stays null if the extras or the "data" entry are missing or not an OrderModel, because
     * onCreate only logs that failure.
     */
    OrderModel orderModel;
    @ViewInject(R.id.text_title)
    TextView text_title;
    @ViewInject(R.id.image_grid_view)
    TTGridView gridView;
    ImageNoSignAdapter adapter;
    /**
     * Handed to the adapter at creation; the save check reads this list, while the other methods
     * go through adapter.getData().
     */
    List<ImageModel> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th);
        x.view().inject(this);
        text_title.setText("拒签");
        try {
            orderModel = (OrderModel) getIntent().getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seed entry marked isaddImg; new photos are inserted in front of it so it stays last
        // while it is present.
        ImageModel model = new ImageModel();
        model.isaddImg = true;
        images.add(model);
        adapter = new ImageNoSignAdapter(NoSIgnActivity.this, images);
        gridView.setAdapter(adapter);
    }

    @Event({R.id.btn_save, R.id.content_back})
    private void onClickk(View v) {
        switch (v.getId()) {
            case R.id.content_back:
                finish();
                break;
            case R.id.btn_save:

                // A size of 1 means only the placeholder is present, so no photo has been added
                // yet.
                if (images.size() == 1) {
                    toast("请上传照片");
                } else {
                    // Builds "url1,url2" from the uploaded URLs, skipping the placeholder; the
                    // trailing comma is removed below. A photo still uploading has no URL yet,
                    // and nothing is sent.
                    StringBuffer reason = new StringBuffer();
                    for (ImageModel model : images) {
                        if (!model.isaddImg) {
                            if (model.pathUrl == null) {
                                toast("请等待照片上传完成");
                                return;
                            }
                            reason.append(model.pathUrl + ",");
                        }
                    }
                    if (reason.length() > 0) {
                        reason = reason.deleteCharAt(reason.length() - 1);
                    }
                    showPrograssDialog("提交");
                    // The progress dialog opened just above is closed in the callback on both
                    // success and failure.
                    HttpRequestControll.httpNoSign(getApplicationContext(), orderModel.omsOrderId, reason.toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse response) {
                            closeDialog();
                            if (response.success) {
                                toast("提交成功");
                                // Sets 102 with the incoming intent so the caller can tell a
                                // submitted refusal from the back button, which finishes with the
                                // default canceled result.
                                setResult(102,getIntent());
                                finish();
                            } else {
                                toast(response.errorMsg);
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Written by takePhoto and by onActivityResult; the camera branch reads its path from the
     * preference rather than this field.
     */
    String path;
    int pos;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the camera request from takePhoto and 56 the gallery pick from
        // showPhotoDialog.
        if (resultCode == RESULT_OK && (requestCode == 55 || requestCode == 56)) {
            try {
                // Gallery results are resolved from their content URI to a file path. Camera
                // results use the path takePhoto stored in preferences, cleared here so it is not
                // reused. Both are then passed through saveImage.
                if (requestCode == 56) {
                    path = HaierUtils.getImageUrl(NoSIgnActivity.this, data.getData());
                    path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 90);
                } else {
                    path = PreferenceUtils.getString(getApplicationContext(), "imagePath", "");
                    PreferenceUtils.putString(getApplication(), "imagePath", "");
                    path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 180);
                }
                ImageModel model = new ImageModel();
                model.path = path;
                // Inserting before the last entry keeps the placeholder last, e.g. [p] becomes
                // [A,p] and A uploads from index 0. At 23 photos plus p, the insert gives 25
                // entries, so p is removed and the new photo, now last at index 23, uploads.
                adapter.getData().add(adapter.getData().size() - 1, model);
                if (adapter.getData().size() > 24) {
                    adapter.getData().remove(adapter.getData().size() - 1);
                    adapter.notifyDataSetChanged();
                    upLoadImage(adapter.getData().size() - 1, path);
                } else {
                    adapter.notifyDataSetChanged();
                    upLoadImage(adapter.getData().size() - 2, path);
                }
                // Asks the media scanner to index the saved file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a gallery result with no data, only shows this toast. If
                // it happens before the insert, no photo is added.
                HaierUtils.toast(getApplicationContext(), "处理图片地址==" + path);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 异步提交
     */
    private void upLoadImage(final int num, final String imagePath) {
        try {
            // The callback works on this entry, wherever deletions have moved it by then.
            final ImageModel image = adapter.getData().get(num);
            // num is passed to the tool too, but the callback ignores its pos argument. On success
            // it sets pathUrl, which the save check requires before submitting.
            new UpLoadImageTool2(NoSIgnActivity.this, imagePath, num, new UpLoadImageTool2.UPLoadCallBack() {
                @Override
                public void onBack(boolean success, String path, int pos) {
                    try {
                        if (success) {
                            image.isFaild = false;
                            image.pathUrl = path;
                            toast("图片上传成功");
                        } else {
                            adapter.getData().remove(image);
                            adapter.notifyDataSetChanged();
                            toast("图片上传失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDeleteDialog(int pos) {
        new DeletePhotoDialog(NoSIgnActivity.this, pos, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int pos) {
                try {
                    // Removing an entry whose upload is still running leaves that callback to
                    // update a detached entry or remove nothing.
                    adapter.getData().remove(pos);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).showDialog();
    }

    public void showPhotoDialog(int position) {
        try {
            new PhotoDialog(NoSIgnActivity.this, true, position, new PhotoDialog.PhotoClickListener() {
                @Override
                public void onBack(int choice, int position) {
                    try {
                        // Choice 0 opens the camera; any other value opens the gallery picker with
                        // request code 56, which onActivityResult handles.
                        if (choice == 0) {
                            takePhoto();
                        } else {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 56);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Const.IMAGE_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A new name normally does not exist yet, so its directory is created; if it does exist,
        // the old file is deleted before the camera writes to it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        path = file.getPath();
        // Stored in preferences because onActivityResult reads the camera path from there, not
        // from the field.
        PreferenceUtils.putString(getApplicationContext(), "imagePath", path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Request code 55 marks a camera result for onActivityResult.
        startActivityForResult(intent, 55);
    }
}
