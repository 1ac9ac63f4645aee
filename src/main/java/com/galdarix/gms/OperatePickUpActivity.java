/*
 * Drives a pickup photo screen that collects up to three photos, uploads each as soon as it is
 * added, and submits the pickup with a condition text, a note and the device location. The grid's
 * item list always ends in an "add" placeholder until three photos fill it. Picking a photo goes
 * through the photo dialog to the camera (request 55) or gallery (request 56), then
 * onActivityResult, which resizes the image, inserts it and starts its upload. Upload callbacks
 * fill in pathUrl or isFaild, and the submit button reads those before posting. A one-shot
 * location fix started in onCreate writes lng and lat, which submission sends as they stand.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adapter.ImagePickUpAdapter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dialog.DeletePhotoDialog;
import com.dialog.DeleteSendPhotoDialog;
import com.dialog.PhotoDialog;
import com.model.ImageModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.util.UpLoadImageTool2;
import com.widget.HaierGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提货图片录入页
 */

public class OperatePickUpActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.image_grid_view)
    HaierGridView gridView;
    /**
     * Seeded with the placeholder and handed to the adapter; every later edit goes through
     * adapter.getData() followed by notifyDataSetChanged.
     */
    List<ImageModel> images = new ArrayList<>();
    /**
     * Latest camera target file or resized image path, overwritten by each capture or pick.
     */
    String path;
    ImagePickUpAdapter adapter;
    /**
     * The first three come from the intent extras and are sent unchanged with the pickup; msg is
     * the condition text sent with it, reset by pickup_btn1.
     */
    String serviceNo, name, phone, msg;
    @ViewInject(R.id.pickup_btn1)
    Button pickupBtn1;
    @ViewInject(R.id.pickup_btn2)
    Button pickupBtn2;
    @ViewInject(R.id.activity_appoinment_note)
    EditText noteText;

    //高德定位
    public AMapLocationClient mLocationClient = null;
    public MyLocationListener mLocationListener;
    /**
     * Primitive doubles start at 0.0, so a submit before the first fix sends "0.0" for both.
     */
    double lng, lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);
        x.view().inject(this);
        serviceNo = getIntent().getExtras().getString("serviceNo");
        name = getIntent().getExtras().getString("name");
        phone = getIntent().getExtras().getString("phone");
        try {
            msg = "完好";
            titleText.setText(getString(R.string.activity_pickup));
            // The placeholder item is the grid's add cell; photos are always inserted before it so
            // it stays last.
            ImageModel newImage = new ImageModel();
            newImage.isaddImg = true;
            images.add(newImage);
            adapter = new ImagePickUpAdapter(this, images);
            gridView.setAdapter(adapter);
            // Location is requested once here, so the fix usually arrives while the user is still
            // taking photos.
            registerMapListern();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two actions for one entry: mark 0 re-uploads it from its local path, mark 1 deletes
     * it.
     */
    public void showDeleteSendDialog(final int pos) {
        final DeleteSendPhotoDialog dialog = new DeleteSendPhotoDialog(this, pos, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {

            @Override
            public void onBack(int mark, int position) {

                try {
                    if (mark == 0) {
                        upLoadImage(position, adapter.getData().get(position).path);
                    }

                    if (mark == 1) {
                        adapter.getData().remove(position);
                        // Deleting from a full list brings the placeholder back: [p1,p2,p3] minus
                        // p2 gives [p1,p3], size 2 with a photo last, so an add cell is appended.
                        if (adapter.getData().size() < 3 && !adapter.getData().get(adapter.getData().size() - 1).isaddImg) {
                            ImageModel newImage = new ImageModel();
                            newImage.isaddImg = true;
                            adapter.getData().add(adapter.getData().size(), newImage);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Delete-only variant of the dialog above, with the same placeholder restore after removal.
     */
    public void showDeleteDialog(final int pos) {
        final DeletePhotoDialog dialog = new DeletePhotoDialog(this, pos, new DeletePhotoDialog.DeletePhotoClickListener() {

            @Override
            public void onBack(int position) {
                try {
                    adapter.getData().remove(position);
                    if (adapter.getData().size() < 3 && !adapter.getData().get(adapter.getData().size() - 1).isaddImg) {
                        ImageModel newImage = new ImageModel();
                        newImage.isaddImg = true;
                        adapter.getData().add(adapter.getData().size(), newImage);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Mark 0 opens the camera; any other mark opens the gallery, and both answer in
     * onActivityResult.
     */
    public void showPhotoDialog(final int pos) {
        PhotoDialog photoDialog = new PhotoDialog(OperatePickUpActivity.this, true, pos, new PhotoDialog.PhotoClickListener() {
            @Override
            public void onBack(int mark, int position) {
                try {
                    if (mark == 0)//拍照
                    {
                        takePhoto();
                    } else {// 读取相册图片
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 56);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        photoDialog.showDialog();
    }

    /**
     * The camera writes straight into a new timestamped file, so the result intent carries no
     * image data and the path must be remembered separately.
     */
    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Falls back to the download cache directory when external storage is not mounted.
                imageFile = new File(Environment.getExternalStorageDirectory() + "/haierimage/", System.currentTimeMillis() + ".jpg");
            } else {
                imageFile = new File(Environment.getDownloadCacheDirectory() + "/haierimage/", System.currentTimeMillis() + ".jpg");
            }
            if (!imageFile.exists()) {
                File parentDir = imageFile.getParentFile();
                parentDir.mkdirs();
            } else {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
            path = imageFile.getPath();
            // onActivityResult reads the path back from preferences rather than the field, so it
            // is still available if this instance is recreated while the camera is open.
            PreferenceUtils.putString(this.getApplicationContext(), Const.IMAGE_PATH, path);// 缓存这个地址
            Uri cameraUri = Uri.fromFile(imageFile);// 指定图片存放路径
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Request code 55 marks the camera branch in onActivityResult.
            startActivityForResult(openCameraIntent, 55);
        } catch (Exception e) {
            e.printStackTrace();
            HaierUtils.toast(this.getApplicationContext(), "创建地址失败");
        }
    }

    /**
     * Runs UpLoadImageTool2 for one local file; pos is passed through to the callback, which only
     * logs it.
     */
    private void upLoadImage(final int pos, String imgPath) {
        try {
            // The model object is captured before the upload starts, and the callback writes its
            // result into that object.
            final ImageModel image = adapter.getData().get(pos);
            new UpLoadImageTool2(this, imgPath, pos,
                    new UpLoadImageTool2.UPLoadCallBack() {

                        @Override
                        public void onBack(boolean result,
                                           String url, int pos)
                        {
                            try {
                                Log.e("pos==",pos+"");
                                // The entry at the index the upload started with gets the server URL
                                // or the failed flag shown in the grid, wherever deletions have
                                // moved it by then.
                                if (result) {
                                    image.isFaild = false;
                                    image.pathUrl = url;
                                    adapter.notifyDataSetChanged();
                                    HaierUtils.toast(getApplicationContext(), "图片上传成功");
                                } else {
                                    image.isFaild = true;
                                    adapter.notifyDataSetChanged();
                                    HaierUtils.toast(getApplicationContext(), "图片上传失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).execute(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both photo sources, turning each into a resized local file before adding it to the
     * grid; a cancelled result or an empty path adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 55 || requestCode == 56) {
                // Passed to HaierUtils.saveImage as the 480 by 800 size for the resized copy.
                int width = 480, high = 800;
                if (requestCode == 56) {
                    // A gallery result is a content Uri, which is resolved to a file path before
                    // resizing.
                    path = HaierUtils.getImageUrl(this, data.getData());
                    if (TextUtils.isEmpty(path)){
                        HaierUtils.toast(this.getApplicationContext(), "获取图片数据失败");
                        return;
                    }
                    path = HaierUtils.saveImage(this, path, width, high, false);
                    if (TextUtils.isEmpty(path)){
                        HaierUtils.toast(this.getApplicationContext(), "获取图片数据失败");
                        return;
                    }

                } else {
                    // The camera result is the file named in takePhoto, recovered from
                    // preferences.
                    path = PreferenceUtils.getString(this.getApplicationContext(), Const.IMAGE_PATH, "");
                    path = HaierUtils.saveImage(this, path, width, high, false);
                    if (TextUtils.isEmpty(path)){
                        HaierUtils.toast(this.getApplicationContext(), "获取图片数据失败");
                        return;
                    }
                    // 通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(path));
                    scannerIntent.setData(contentUri);
                    sendBroadcast(scannerIntent);

                }
                ImageModel image = new ImageModel();
                image.path = path;
                // Inserting at size minus 1 puts the new photo just before the placeholder.
                adapter.getData().add(adapter.getData().size() - 1, image);
                // Third photo: [p1,p2,add] becomes [p1,p2,p3,add], size 4, so the placeholder is
                // dropped and p3 at index 2 uploads. Second photo: [p1,p2,add], size 3, so index 1
                // (size minus 2) uploads.
                if (adapter.getData().size() > 3) {
                    adapter.getData().remove(adapter.getData().size() - 1);
                    upLoadImage(adapter.getData().size() - 1, adapter.getData().get(adapter.getData().size() - 1).path);
                } else {
                    upLoadImage(adapter.getData().size() - 2, adapter.getData().get(adapter.getData().size() - 2).path);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Single xUtils-bound click handler for back, the two condition buttons and submit.
     */
    @Event({R.id.back_button, R.id.pickup_btn2, R.id.pickup_btn1,R.id.limit_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // Marks the goods intact and restyles the pair so this button shows as selected.
            case R.id.pickup_btn1:
                msg = "完好";
                pickupBtn1.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                pickupBtn1.setTextColor(getResources().getColor(R.color.white));
                pickupBtn2.setBackgroundResource(R.drawable.button_bg_default);
                pickupBtn2.setTextColor(getResources().getColor(R.color.app_text_color));
                break;
            // Reporting a problem hands over to OperateProblemActivity with the service number and
            // closes this screen.
            case R.id.pickup_btn2:
                Intent inten = new Intent();
                inten.setClass(this, OperateProblemActivity.class);
                inten.putExtra("serviceNo", serviceNo);
                startActivity(inten);
                finish();
                break;
            case R.id.limit_btn:
                // Any photo still uploading (empty pathUrl) or failed blocks submission with the
                // same alert.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (!adapter.getData().get(i).isaddImg) {
                        if (adapter.getData().get(i).isFaild || TextUtils.isEmpty(adapter.getData().get(i).pathUrl)) {
                            HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
                            return;
                        }
                    }
                }
                // The size counts the placeholder: [p1,add] is 2 and alerts, while [p1,p2,add] is
                // 3 and submits two URLs, so two uploaded photos are the minimum.
                if (adapter.getData().size() < 3) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
                } else {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (!adapter.getData().get(i).isaddImg) {
                            array.put(adapter.getData().get(i).pathUrl);
                        }
                    }

                    showPrograssDialog("数据处理");
                    // Sends user ID (empty if none stored), order data, the URL array as JSON
                    // text, condition, note and the coordinates as decimal strings.
                    HttpRequestControll.httpOrderPickUp(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo, name, phone, array.toString(), msg, noteText.getText().toString(),""+lng,""+lat, new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse result) {
                            // The progress dialog closes on every response; only success finishes
                            // the screen, and a failure keeps the photos for another try.
                            closeDialog();
                            if (result.success) {
                                HaierUtils.toast(getApplicationContext(), getString(R.string.http_order_pickup_success));
                                finish();
                            } else {
                                HaierUtils.toast(getApplicationContext(), result.errorMsg);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /***
     * 定位
     */
    private void registerMapListern() {
        try {
            mLocationClient = new AMapLocationClient(this);
            mLocationListener = new MyLocationListener();
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            setLocationOption();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * High-accuracy, single-shot request with address lookup and mock locations disallowed;
     * starting here means one fix per screen.
     */
    private void setLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client holds its updates and the listener, and through it this screen, until destroyed.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Inner class so the callback can write the activity's lat and lng fields directly.
     */
    public class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // 获取城市信息
                Log.e("location.toString()", location.getCity()+"");
                // Each non-null callback overwrites the stored coordinates; a null location keeps
                // the previous values.
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }

    }

}
