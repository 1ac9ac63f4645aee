/*
 * Collects pickup photos for an order and submits their uploaded URLs. The order comes from the
 * "data" intent extra, and the grid starts with a single add tile. The photo and delete dialogs
 * call back into showPhotoDialog and showDeleteDialog. A picture from takePhoto or the gallery
 * returns through onActivityResult, which inserts a local tile before the add tile and starts
 * upLoadImage for it; the upload callback then fills in the tile's URL or removes the tile. Saving
 * needs at least three photos, each with a URL, posts them with the order's omsOrderId and closes
 * with result 102 on success.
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

import com.adapter.ImageAdapter;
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

public class THActivity extends BaseActivity {
    @ViewInject(R.id.image_grid_view)
    TTGridView gridView;
    @ViewInject(R.id.text_title)
    TextView text_title;
    ImageAdapter adapter;
    int pos;
    /**
     * Path of the photo being handled; set by takePhoto, then replaced in onActivityResult by the
     * path of the saved, resized copy.
     */
    String path;
    OrderModel orderModel;
    /**
     * Holds the real photo tiles plus the add tile, marked by isaddImg, that onCreate creates.
     */
    List<ImageModel> images = new ArrayList<>();//订单图片列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th);
        x.view().inject(this);
        text_title.setText("提货");
        try {
            // If the extra is missing or of another type, the exception is only printed and
            // orderModel stays null.
            orderModel = (OrderModel) this.getIntent().getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add tile is kept as the last entry; onActivityResult inserts each new photo just
        // before it.
        ImageModel mod = new ImageModel();
        mod.isaddImg = true;
        images.add(mod);
        adapter = new ImageAdapter(this, images);
        gridView.setAdapter(adapter);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Event(value = {R.id.btn_save, R.id.content_back})
    private void onClickk(View v) {
        switch (v.getId()) {
            case R.id.content_back://退出当前页面
                finish();
                break;
            case R.id.btn_save:
                // The size counts the add tile too, so three photos plus that tile give 4, the
                // least that passes.
                if (images.size() < 4) {
                    toast("请上传照片至少三张照片");
                    return;
                }
                // Joins the uploaded URLs of real photos with commas and drops the trailing comma
                // below, e.g. "u1,u2,u3". With no photos the buffer stays empty and nothing is
                // deleted. A photo still uploading has no URL yet, and nothing is sent.
                StringBuffer buffer = new StringBuffer();
                for (ImageModel mod : images) {
                    if (!mod.isaddImg) {
                        if (mod.pathUrl == null) {
                            toast("请等待照片上传完成");
                            return;
                        }
                        buffer.append(mod.pathUrl + ",");
                    }
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }

                showPrograssDialog("提交");
                // The callback closes the progress dialog first. On success it returns result 102
                // with the original intent, so the caller can tell a submitted pickup from leaving
                // via back, which sets no result.
                HttpRequestControll.httpTH(getApplicationContext(), orderModel.omsOrderId, buffer.toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if (response.success) {
                            toast("提交成功");
                            setResult(102, getIntent());
                            finish();
                        } else {
                            toast(response.errorMsg);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 拍照或相册选图返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 comes from takePhoto and 56 from the gallery pick in showPhotoDialog.
        if (resultCode == RESULT_OK && (requestCode == 55 || requestCode == 56)) {//拍照或相册
            try {
                //相册操作转换字节流尺寸
                if (requestCode == 56) {
                    // A gallery pick resolves its content Uri to a file path, then saveImage
                    // writes a scaled copy and its returned path replaces the original.
                    path = HaierUtils.getImageUrl(this, data.getData());
                    path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 90);
                } else {
                    //拍照操作转换字节流尺寸
                    path = PreferenceUtils.getString(getApplicationContext(), "imagePath", "");
                    PreferenceUtils.putString(getApplication(), "imagePath", "");
                    path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 180);
                }
                //本地图片显示
                ImageModel model = new ImageModel();
                model.path = path;
                // Worked example: [add] becomes [p1, add], so the new photo sits at size - 2. With
                // 23 photos and the add tile, a 24th photo makes the size 25, the trailing add
                // tile is dropped and the new photo sits at size - 1, leaving 24 photos and no
                // tile for adding more.
                adapter.getData().add(adapter.getData().size() - 1, model);
                if (adapter.getData().size() > 24) {
                    adapter.getData().remove(adapter.getData().size() - 1);
                    adapter.notifyDataSetChanged();
                    upLoadImage(adapter.getData().size() - 1, path);//上传图片显示URL
                } else {
                    adapter.notifyDataSetChanged();
                    upLoadImage(adapter.getData().size() - 2, path);//上传图片显示URL
                }
                // Asks the media scanner to index the saved file so it shows up in the device
                // gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            } catch (Exception e) {
                // Any failure here, a null data intent included, only prints and shows the path
                // reached so far; if it fails before the insert, no tile is added.
                e.printStackTrace();
                HaierUtils.toast(getApplicationContext(), "处理图片地址==" + path);
            }
        }
    }

    /**
     * 横竖屏切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 上传图片 返回URL显示结果
     *
     * @param position
     * @param path
     */
    private void upLoadImage(final int position, String path) {
        try {
            // The callback works on the tile at this position when the upload starts, wherever
            // deletions have moved it by then. On success it gets its URL; on failure it is
            // removed, so it is never submitted.
            final ImageModel image = adapter.getData().get(position);
            new UpLoadImageTool2(this, path, position, new UpLoadImageTool2.UPLoadCallBack() {
                @Override
                public void onBack(boolean flag, String url, int pos) {
                    try {
                        if (flag) {
                            image.isFaild = false;
                            image.pathUrl = url;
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
            }).execute(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除图片
     *
     * @param position
     */
    public void showDeleteDialog(int position) {
        new DeletePhotoDialog(this, position, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int position) {
                try {
                    // Removes the index the dialog hands back, the one it was opened with; an
                    // upload still running for that tile keeps its own reference to the model.
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).showDialog();
    }

    /**
     * 选择拍照或相册
     *
     * @param position
     */
    public void showPhotoDialog(int position) {
        try {
            new PhotoDialog(this, true, position, new PhotoDialog.PhotoClickListener() {
                @Override
                public void onBack(int type, int pos) {
                    // Type 0 opens the camera through takePhoto; any other value opens the gallery
                    // picker with request code 56.
                    try {
                        //拍照
                        if (type == 0) {
                            takePhoto();
                        } else {
                            //相册
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, 56);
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

    /**
     * 拍照
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named from the current time in milliseconds plus .jpg, under
        // Const.IMAGE_PATH on external storage. If it does not exist its folders are created, and
        // an existing file of that name is deleted first.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Const.IMAGE_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        path = file.getPath();
        // The path goes to preferences as well as the field, because onActivityResult reads the
        // camera path back from there.
        PreferenceUtils.putString(getApplicationContext(), "imagePath", path);
        Uri photoUri = Uri.fromFile(file);
        // EXTRA_OUTPUT makes the camera app write the full picture into this file, and the result
        // comes back with request code 55.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 55);
    }

}
