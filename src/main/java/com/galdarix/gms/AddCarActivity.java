/*
 * Collects two car photos, a plate number and a car type, then returns them to the caller with
 * result code 99 in the extras path1, path2, carNum and carType. On start it reads the same extras
 * back to prefill the form. A photo comes from the camera (request 55) or the gallery (request
 * 56); it is rescaled, shown as a preview and uploaded, and only an uploaded URL in pathUrl counts
 * toward submitting. The imgId field records which view was tapped last and is read when a picture
 * comes back, so the tap has to come before the pick. The car type is chosen in CarTypeActivity
 * under request 98.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.DeletePhotoDialog;
import com.dialog.DeleteSendPhotoDialog;
import com.dialog.PhotoDialog;
import com.model.ImageModel;
import com.util.Comm;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.util.UpLoadImageTool2;
import com.widget.ProcessImageView;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCarActivity extends BaseActivity {
    @ViewInject(R.id.text_title)
    TextView titleText;
    @ViewInject(R.id.auth_car_image1)
    ProcessImageView carImg1;
    @ViewInject(R.id.auth_car_image2)
    ProcessImageView carImg2;
    @ViewInject(R.id.auth_car_num_edt)
    EditText carNumEdt;
    @ViewInject(R.id.auth_car_type)
    TextView carTypeText;
    /**
     * carType holds type, door and the three size parts joined by commas; carNum is the plate as
     * last read from the edit field.
     */
    String carNum, carType;
    /**
     * Per-slot state: path is the local file, pathUrl the uploaded URL, and isFaild is set after a
     * failed upload.
     */
    ImageModel imageUrl1, imageUrl2;
    /**
     * Local path of the latest picture; takePhoto sets it before the camera runs, and
     * onActivityResult overwrites it with the rescaled copy.
     */
    String path;
    /**
     * Id of the view last clicked or long-clicked; it decides which slot a returned picture or a
     * dialog action applies to.
     */
    int imgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        x.view().inject(this);
        init();
    }

    @Event(value = {R.id.auth_car_image_alert1, R.id.auth_car_image_alert2}, type = View.OnClickListener.class)
    private void imageAlertOnClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void init() {
        titleText.setText(getString(R.string.activity_addcar_title));
        // Each preview is half of the screen width less 120dp, minus 30dp more, at a 4:3 ratio;
        // with pWidth 1080, 120dp as 360px and 30dp as 90px, that gives (1080 - 360) / 2 - 90 =
        // 270 wide and 270 * 3 / 4 = 202 high.
        int smallWidth = (Comm.pWidth - HaierUtils.dip2px(getApplicationContext(), 120)) / 2 - HaierUtils.dip2px(getApplicationContext(), 30);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(smallWidth, smallWidth * 3 / 4);
        carImg1.setLayoutParams(param);
        carImg2.setLayoutParams(param);

        // Both slots start with a model, so the later checks on pathUrl never meet a null model.
        imageUrl1 = new ImageModel();
        imageUrl2 = new ImageModel();
        Intent intent = this.getIntent();
        // A prefill passes only uploaded URLs. The slots therefore show remote images and can be
        // submitted again without a new upload, while no local path is set for them.
        if (intent.getExtras() != null) {
            imageUrl1.pathUrl = intent.getExtras().getString("path1");
            imageUrl2.pathUrl = intent.getExtras().getString("path2");
            carNum = intent.getExtras().getString("carNum");
            carType = intent.getExtras().getString("carType");
        }
        if (!TextUtils.isEmpty(imageUrl1.pathUrl)) {
            x.image().bind(carImg1, imageUrl1.pathUrl);
        }
        if (!TextUtils.isEmpty(imageUrl2.pathUrl)) {
            x.image().bind(carImg2, imageUrl2.pathUrl);
        }
        if (!TextUtils.isEmpty(carNum)) {
            carNumEdt.setText(carNum);
        }
        if (!TextUtils.isEmpty(carType)) {
            // carType is kept comma-joined as this screen returns it: type, door, then the three
            // size parts. It is shown as the car type result shows it, the size's first part
            // left out; fewer than five parts leave the label as it is.
            String[] typeParts = carType.split(",");
            if (typeParts.length >= 5) {
                carTypeText.setText(typeParts[0] + "   " + typeParts[1] + "\n" + typeParts[3] + "    " + typeParts[4]);
            }

        }
    }

    @Event(value = {R.id.content_back, R.id.auth_car_image1, R.id.auth_car_image2, R.id.auth_car_limit_btn, R.id.car_types_content}, type = View.OnClickListener.class)
    private void imageClick(View v) {

        // One handler serves all five views through independent if blocks; the stored imgId also
        // marks the slot that a later picture result fills.
        imgId = v.getId();
        if (imgId == R.id.auth_car_image1) {
            // A slot whose upload failed offers retry or removal instead of opening or replacing
            // the picture.
            if (imageUrl1.isFaild) {
                showDeleteSendDialog(imgId);
                return;
            }
            // With no uploaded URL the slot counts as empty and a new picture is requested;
            // otherwise the uploaded image opens full screen.
            if (TextUtils.isEmpty(imageUrl1.pathUrl)) {
                showPhotoDialog();
            } else {
                Intent intent = new Intent(this, BigImageActivity.class);
                intent.putExtra("urlPath", imageUrl1.pathUrl);
                startActivity(intent);
            }
        }
        if (imgId == R.id.auth_car_image2) {
            if (imageUrl2.isFaild) {
                showDeleteSendDialog(imgId);
                return;
            }
            if (TextUtils.isEmpty(imageUrl2.pathUrl)) {
                showPhotoDialog();
            } else {
                Intent intent = new Intent(this, BigImageActivity.class);
                intent.putExtra("urlPath", imageUrl2.pathUrl);
                startActivity(intent);
            }
        }
        if (imgId == R.id.auth_car_limit_btn) {
            carNum = carNumEdt.getText().toString();
            // Checks run in order: both photos uploaded, then plate, then car type; only the first
            // missing item is reported.
            if (TextUtils.isEmpty(imageUrl1.pathUrl) || TextUtils.isEmpty(imageUrl2.pathUrl)) {
                HaierUtils.toast(getApplicationContext(), getString(R.string.activity_auth_user_toase_alert4));
            } else if (TextUtils.isEmpty(carNum)) {
                HaierUtils.toast(getApplicationContext(), getString(R.string.activity_auth_car_toase_alert1));
            } else if (TextUtils.isEmpty(carType)) {
                HaierUtils.toast(getApplicationContext(), getString(R.string.activity_auth_car_toase_alert2));
            } else {
                Intent intent = new Intent();
                intent.putExtra("path1", imageUrl1.pathUrl);
                intent.putExtra("path2", imageUrl2.pathUrl);
                intent.putExtra("carNum", carNum);
                intent.putExtra("carType", carType);
                // Result code 99 with these four extras has the same shape init reads back, so the
                // caller can reopen the screen prefilled.
                setResult(99, intent);
                finish();
            }
        }
        if (imgId == R.id.car_types_content) {
            Intent intent = new Intent(this, CarTypeActivity.class);
            // Request 98 is handled in onActivityResult, which rebuilds carType from the three
            // extras returned.
            startActivityForResult(intent, 98);
        }
        if (imgId == R.id.content_back)
            finish();
    }

    @Event(value = {R.id.auth_car_image1, R.id.auth_car_image2}, type = View.OnLongClickListener.class)
    private boolean imageLongClick(View v) {

        imgId = v.getId();
        // Removal is offered only for slots that hold an uploaded URL.
        if (imgId == R.id.auth_car_image1) {
            if (!TextUtils.isEmpty(imageUrl1.pathUrl)) {
                showDeleteDialog(imgId);
            }
        }
        if (imgId == R.id.auth_car_image2) {
            if (!TextUtils.isEmpty(imageUrl2.pathUrl)) {
                showDeleteDialog(imgId);
            }
        }
        // Returning true consumes the long press, so the click handler does not also fire.
        return true;
    }

    /**
     * Dialog for a slot whose upload failed: type 0 retries the upload from the kept local path,
     * and type 1 resets the slot to its placeholder image and a new model.
     */
    public void showDeleteSendDialog(final int id) {
        DeleteSendPhotoDialog dialog = new DeleteSendPhotoDialog(this, id, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {
            @Override
            public void onBack(int type, int id) {
                try {
                    if (type == 0) {
                        switch (id) {
                            case R.id.auth_car_image1:
                                upLoadImage(carImg1, imageUrl1.path);
                                break;
                            case R.id.auth_car_image2:
                                upLoadImage(carImg2, imageUrl2.path);
                                break;
                        }
                    }
                    if (type == 1) {
                        switch (id) {
                            case R.id.auth_car_image1:
                                carImg1.setImageResource(R.mipmap.auth_car_image1);
                                // The failure background that upLoadImage set is cleared along
                                // with the image.
                                carImg1.setBackgroundDrawable(null);
                                imageUrl1 = new ImageModel();
                                break;
                            case R.id.auth_car_image2:
                                carImg2.setImageResource(R.mipmap.auth_car_image2);
                                carImg2.setBackgroundDrawable(null);
                                imageUrl2 = new ImageModel();
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        dialog.showDialog();
    }

    /**
     * Same reset as type 1 above, for slots whose upload succeeded; only local state changes and
     * no request is made.
     */
    public void showDeleteDialog(int id) {
        DeletePhotoDialog dialog = new DeletePhotoDialog(this, id, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int id) {
                try {
                    switch (id) {
                        case R.id.auth_car_image1:
                            carImg1.setImageResource(R.mipmap.auth_car_image1);
                            carImg1.setBackgroundDrawable(null);
                            imageUrl1 = new ImageModel();
                            break;
                        case R.id.auth_car_image2:
                            carImg2.setImageResource(R.mipmap.auth_car_image2);
                            carImg2.setBackgroundDrawable(null);
                            imageUrl2 = new ImageModel();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        dialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the slots and carType unchanged.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case 55:
                    case 56:
                        // A gallery pick resolves the content URI to a file path before rescaling;
                        // this branch passes 90 as the last argument where the camera branch
                        // passes 180.
                        if (requestCode == 56) {
                            Uri uri = data.getData();
                            path = HaierUtils.getImageUrl(this, uri);
                            path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 90);
                        } else {
                            // The camera returns no path, so it is read back from the preference
                            // takePhoto wrote, which survives the activity being recreated, and is
                            // then cleared.
                            path = PreferenceUtils.getString(getApplicationContext(), "imagePath", "");
                            PreferenceUtils.putString(getApplication(), "imagePath", "");
                            path = HaierUtils.saveImage(getApplicationContext(), path, 720, 1440, false, 180);
                        }
                        // imgId still holds the slot tapped before the picker opened; a new model
                        // replaces the old one, so an earlier URL no longer counts until this
                        // upload succeeds.
                        if (imgId == R.id.auth_car_image1) {
                            imageUrl1 = new ImageModel();
                            imageUrl1.path = path;
                            // The preview is decoded from the local file at 320x240, so it shows
                            // while the upload runs.
                            carImg1.setImageBitmap(HaierUtils.getBitmap(imageUrl1.path, 320, 240));
                            upLoadImage(carImg1, imageUrl1.path);
                        }
                        if (imgId == R.id.auth_car_image2) {
                            imageUrl2 = new ImageModel();
                            imageUrl2.path = path;
                            carImg2.setImageBitmap(HaierUtils.getBitmap(imageUrl2.path, 320, 240));
                            upLoadImage(carImg2, imageUrl2.path);
                        }
                        // Asks the media scanner to index the saved file so it appears in the
                        // gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uriFile = Uri.fromFile(new File(path));
                        intent.setData(uriFile);
                        sendBroadcast(intent);
                        break;
                    case 98:
                        // carSizeTypeStr must hold at least three comma parts, since sizeParts[1]
                        // and sizeParts[2] are read. With fewer the catch below absorbs the error,
                        // but carType has already been updated by then.
                        String carTypeStr = data.getExtras().getString("carType");
                        String carDoorTypeStr = data.getExtras().getString("carDoorType");
                        String carSizeTypeStr = data.getExtras().getString("carSizeType");
                        // For example, carTypeStr A, door B and size x,y,z give carType A,B,x,y,z
                        // and the label "A   B" over "y    z". This matches what init shows for
                        // the same string.
                        carType = carTypeStr + "," + carDoorTypeStr + "," + carSizeTypeStr;
                        String[] sizeParts = carSizeTypeStr.split(",");

                        carTypeText.setText(carTypeStr + "   " + carDoorTypeStr + "\n" + sizeParts[1] + "    " + sizeParts[2]);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showPhotoDialog() {
        try {
            // Type 0 from the dialog opens the camera (request 55); any other value opens the
            // gallery picker (request 56).
            new PhotoDialog(this, false, 0, new PhotoDialog.PhotoClickListener() {
                @Override
                public void onBack(int type, int status) {
                    try {
                        if (type == 0) {
                            takePhoto();
                        } else {
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, 56);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).showDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void upLoadImage(final ProcessImageView imageView, final String path) {
        try {
            // The view stops taking clicks until the callback runs, so the slot can't be opened or
            // replaced while the upload is in progress.
            imageView.setClickable(false);
            new UpLoadImageTool2(this, path, 0, new UpLoadImageTool2.UPLoadCallBack() {
                @Override
                public void onBack(boolean isSuccess, String url, int userId) {
                    try {
                        imageView.setClickable(true);
                        if (isSuccess) {
                            // The slot is found from the view's id, so the URL goes into whichever
                            // model sits in that slot when the callback runs.
                            switch (imageView.getId()) {
                                case R.id.auth_car_image1:
                                    imageUrl1.pathUrl = url;
                                    imageUrl1.isFaild = false;
                                    break;
                                case R.id.auth_car_image2:
                                    imageUrl2.isFaild = false;
                                    imageUrl2.pathUrl = url;
                                    break;
                            }

                        } else {
                            // A failure keeps the local path for a retry, blanks the preview and
                            // shows the failure background; the next tap then opens the retry
                            // dialog.
                            HaierUtils.toast(getApplicationContext(), "图片上传失败");
                            switch (imageView.getId()) {
                                case R.id.auth_car_image1:
                                    imageUrl1.isFaild = true;
                                    carImg1.setImageDrawable(null);
                                    carImg1.setBackgroundResource(R.mipmap.faild_image2);
                                    break;
                                case R.id.auth_car_image2:
                                    imageUrl2.isFaild = true;
                                    carImg2.setImageDrawable(null);
                                    carImg2.setBackgroundResource(R.mipmap.faild_image2);
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void takePhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Each shot gets a new file in the external storage folder, named by the current time in
        // milliseconds.
        File file = new File(
                Environment.getExternalStorageDirectory() + "/haierimage/",
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Missing parent folders are created; a file that already has that name is deleted so the
        // camera writes a new one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        path = file.getPath();
        // The path is kept in preferences as well as in the field, because onActivityResult reads
        // it back from there.
        PreferenceUtils.putString(getApplication(), "imagePath", path);
        Uri uri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera writes the full picture to the EXTRA_OUTPUT file, and the request 55 branch
        // picks it up.
        startActivityForResult(openCameraIntent, 55);
    }
}
