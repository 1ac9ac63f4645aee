/*
 * Gathers the sign-off for one order: up to three photos in a grid, a note and a single location
 * fix, then posts them. While the grid has room, its list ends with an add tile. A photo that is
 * taken or picked is scaled, put in before that tile and uploaded at once. The adapter's callbacks
 * route taps to the pick, delete and resend dialogs. The sign button sends only when every photo
 * has an uploaded URL and at least two photos exist, then posts the URLs as a JSON array with the
 * note and the coordinates.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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
 * 签收 (older screens, extra "serviceNo"): 2-3 photos of the delivered goods, each uploaded on its
 * own, a note and the location taken once on opening, then the sign is sent.
 */
public class OperateSignActivity extends BaseActivity {
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.image_grid_view)
    HaierGridView gridView;
    @ViewInject(R.id.activity_appoinment_note)
    EditText noteText;
    /**
     * Starts with only the add tile; onActivityResult and removeImage keep it at three entries or
     * fewer.
     */
    List<ImageModel> images = new ArrayList<>();
    ImagePickUpAdapter adapter;
    /**
     * path is overwritten for each photo; for the camera, onActivityResult reads the path back
     * from preferences, not from this field.
     */
    String serviceNo, path;
    /**
     * These stay 0.0 if no location arrives before the sign is sent.
     */
    double lng, lat;
    AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_sign);
        x.view().inject(this);
        serviceNo = getIntent().getExtras().getString("serviceNo");
        titleText.setText(getString(R.string.activity_operate_sign));
        images.add(addImage());
        adapter = new ImagePickUpAdapter(this, images) {
            @Override
            protected void showPhotoDialog(int index) {
                OperateSignActivity.this.showPhotoDialog(index);
            }

            @Override
            protected void showDeleteDialog(int index) {
                OperateSignActivity.this.showDeleteDialog(index);
            }

            @Override
            protected void showDeleteSendDialog(int index) {
                OperateSignActivity.this.showDeleteSendDialog(index);
            }
        };
        gridView.setAdapter(adapter);
        // A failure creating or starting the location client is only logged, which leaves the
        // coordinates at zero.
        try {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null) {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            // One fix only: the client stops after its first answer, so the coordinates are those
            // from when the screen opened.
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client holds its updates and the listener, and through it this screen, until destroyed.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    private static ImageModel addImage() {
        ImageModel image = new ImageModel();
        // The add tile is a model with isaddImg set and no path; the submit loop skips it.
        image.isaddImg = true;
        return image;
    }

    /** Removes a photo and brings the add tile back when the grid has room again. */
    private void removeImage(int position) {
        adapter.getData().remove(position);
        // Example: with three photos, deleting one leaves two and no tile, so a tile is added at
        // the end. With two photos and a tile, the tile is still last after a delete and nothing
        // is added.
        if (adapter.getData().size() < 3 && !adapter.getData().get(adapter.getData().size() - 1).isaddImg) {
            adapter.getData().add(addImage());
        }
        adapter.notifyDataSetChanged();
    }

    public void showPhotoDialog(int pos) {
        new PhotoDialog(this, true, pos, new PhotoDialog.PhotoClickListener() {
            @Override
            public void onBack(int mark, int position) {
                // mark 0 opens the camera and any other value the gallery; request codes 55 and 56
                // tell the two answers apart in onActivityResult.
                if (mark == 0) {
                    takePhoto();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 56);
                }
            }
        }).showDialog();
    }

    public void showDeleteDialog(int pos) {
        new DeletePhotoDialog(this, pos, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int position) {
                removeImage(position);
            }
        }).showDialog();
    }

    public void showDeleteSendDialog(int pos) {
        new DeleteSendPhotoDialog(this, pos, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {
            @Override
            public void onBack(int mark, int position) {
                if (mark == 0) {
                    // Resend uploads the photo's local path again for the same position.
                    upLoadImage(position, adapter.getData().get(position).path);
                } else {
                    removeImage(position);
                }
            }
        }).showDialog();
    }

    private void takePhoto() {
        try {
            // The file is named by the current time in ms, so each photo gets its own name.
            File imageFile = new File(Environment.getExternalStorageDirectory() + "/haierimage/", System.currentTimeMillis() + ".jpg");
            imageFile.getParentFile().mkdirs();
            path = imageFile.getPath();
            // Kept in preferences because onActivityResult reads the camera photo's path from
            // there.
            PreferenceUtils.putString(getApplicationContext(), Const.IMAGE_PATH, path);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file, so the result
            // handler works from the saved path rather than from the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, 55);
        } catch (Exception e) {
            e.printStackTrace();
            HaierUtils.toast(getApplicationContext(), "创建地址失败");
        }
    }

    private void upLoadImage(int pos, String imgPath) {
        // The model is captured here, so the callback updates this photo even if the list changes
        // while the upload runs.
        final ImageModel image = adapter.getData().get(pos);
        new UpLoadImageTool2(this, imgPath, pos, new UpLoadImageTool2.UPLoadCallBack() {
            @Override
            public void onBack(boolean result, String url, int pos) {
                // isFaild and pathUrl together decide whether the sign can be sent: a failed photo
                // blocks it until it is sent again or deleted.
                image.isFaild = !result;
                if (result) {
                    image.pathUrl = url;
                }
                adapter.notifyDataSetChanged();
                HaierUtils.toast(getApplicationContext(), result ? "图片上传成功" : "图片上传失败");
            }
        }).execute(imgPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any other request code are ignored.
        if (resultCode != RESULT_OK || (requestCode != 55 && requestCode != 56)) {
            return;
        }
        // 56 is a gallery pick, resolved from the returned Uri; 55 is the camera, whose path was
        // saved before launching it.
        path = requestCode == 56 ? HaierUtils.getImageUrl(this, data.getData())
                : PreferenceUtils.getString(getApplicationContext(), Const.IMAGE_PATH, "");
        // The photo goes through saveImage with 480 and 800 before upload; an empty path from it
        // stops here.
        path = HaierUtils.saveImage(this, path, 480, 800, false);
        if (TextUtils.isEmpty(path)) {
            HaierUtils.toast(getApplicationContext(), "获取图片数据失败");
            return;
        }
        ImageModel image = new ImageModel();
        image.path = path;
        // Put in just before the last entry, which is the add tile whenever one is shown.
        adapter.getData().add(adapter.getData().size() - 1, image);
        // Example: two photos and the tile make four entries after the insert, so the tile is
        // removed and the new photo, now last at index 2, is uploaded. Otherwise the new photo
        // sits at size - 2, just before the tile.
        if (adapter.getData().size() > 3) {
            adapter.getData().remove(adapter.getData().size() - 1);
            upLoadImage(adapter.getData().size() - 1, path);
        } else {
            upLoadImage(adapter.getData().size() - 2, path);
        }
        adapter.notifyDataSetChanged();
    }

    @Event({R.id.back_button, R.id.limit_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.limit_btn:
                JSONArray array = new JSONArray();
                for (ImageModel image : adapter.getData()) {
                    if (image.isaddImg) {
                        continue;
                    }
                    // A single photo that failed, or has no URL yet, stops the whole send.
                    if (image.isFaild || TextUtils.isEmpty(image.pathUrl)) {
                        HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
                        return;
                    }
                    array.put(image.pathUrl);
                }
                // At least two uploaded photos are needed; with only one, the same alert is shown.
                if (array.length() < 2) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
                    return;
                }
                showPrograssDialog("数据处理");
                // Longitude is sent before latitude, each as a decimal string, "0.0" when no fix
                // arrived.
                HttpRequestControll.httpOrderSign(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo,
                        array.toString(), noteText.getText().toString(), "" + lng, "" + lat, new HttpRequestUtil.HttpRonspontCallBack() {
                            @Override
                            public void callBack(HttpResponse result) {
                                closeDialog();
                                if (result.success) {
                                    HaierUtils.toast(getApplicationContext(), getString(R.string.http_order_sign_success));
                                    finish();
                                } else {
                                    HaierUtils.toast(getApplicationContext(), result.errorMsg);
                                }
                            }
                        });
                break;
        }
    }
}
