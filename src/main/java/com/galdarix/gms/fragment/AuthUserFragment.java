/*
 * Collects the identity step of a multi-tab verification flow: phone number, name, ID card number
 * and three photos, all kept in the hosting AuthActivity's shared authData model. Tapping a photo
 * slot shows its uploaded picture full size, offers retry or delete after a failed upload, or
 * opens a chooser for the camera (request code 0) or the gallery (request code 1).
 * onActivityResult shrinks the chosen file, shows a preview and hands it to upLoadImage. The
 * upload callback either writes the returned path into authData or marks the slot as failed. The
 * next button checks every field and all three photo paths before moving the activity to tab 1.
 */
package com.galdarix.gms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dialog.DeletePhotoDialog;
import com.dialog.DeleteSendPhotoDialog;
import com.dialog.PhotoDialog;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.BigImageActivity;
import com.galdarix.gms.LoginActivity;
import com.galdarix.gms.R;
import com.model.AuthModel;
import com.model.ImageModel;
import com.util.Comm;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.util.UpLoadImageTool2;
import com.widget.ProcessImageView;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthUserFragment extends BaseFragment {

    /**
     * View id of the slot tapped last, set in photoClick before the camera or gallery opens;
     * onActivityResult uses it to decide which slot gets the returned picture.
     */
    int photoId;
    
    @ViewInject(R.id.auth_user_image1)
    ProcessImageView userImage1;

    
    @ViewInject(R.id.auth_user_image2)
    ProcessImageView userImage2;

    @ViewInject(R.id.auth_user_image3)
    ProcessImageView userImage3;

    // 上传图片对象
    ImageModel ImagePath1, ImagePath2, ImagePath3;
    // 上传照片保存地址
    String path;

    @ViewInject(R.id.auth_name)
    EditText nameEdt;
    @ViewInject(R.id.auth_idcard)
    EditText cardEdt;
    @ViewInject(R.id.auth_phone)
    EditText auth_phone;
    
    @ViewInject(R.id.auth_user_next_btn)
    Button nextBtn;

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone, name and ID
     * card must be non-empty, then the ID card must pass isIdCardNum, then all three photo paths
     * must be set. Only when every check passes are the three text values copied into authData and
     * tab 1 shown. The photo paths are already in authData from the upload callbacks.
     */
    View.OnClickListener nextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AuthActivity activity = (AuthActivity) getActivity();
                AuthModel authData = activity.authData;
                if (TextUtils.isEmpty(auth_phone.getText())) {
                    HaierUtils.toast(getActivity(), "请输入手机号码");
                } else if (TextUtils.isEmpty(nameEdt.getText())) {
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert1));
                } else if (TextUtils.isEmpty(cardEdt.getText())) {
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert2));
                } else if (!HaierUtils.isIdCardNum(cardEdt.getText().toString())) {
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert3));
                } else if (TextUtils.isEmpty(authData.picZheng) || TextUtils.isEmpty(authData.picFan)
                        || TextUtils.isEmpty(authData.picShou)) {
                    // The photo paths are set only by a successful upload callback, so a slot
                    // whose upload failed or is still running also blocks this step.
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert4));
                } else {

                    authData.userName = nameEdt.getText().toString();
                    authData.userCardNo = cardEdt.getText().toString();
                    authData.phone = auth_phone.getText().toString();
                    activity.setTab(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection has to run before init, because init reads the annotated views and would hit
        // null fields without it.
        View view = inflater.inflate(R.layout.fragment_auth_user_message, null);
        // 使用注解
        x.view().inject(this, view);
        init();
        // This runs after init, so the phone saved at login replaces the authData.phone value that
        // init put in the field; if nothing is stored the field ends up empty.
        auth_phone.setText(PreferenceUtils.getString(getActivity(), Const.LOGIN_PHONE, ""));
        return view;
    }
    
    
    /**
     * Opens LoginActivity when the header view is tapped; no result is requested back.
     */
    @Event(value = R.id.auth_user_head,type = View.OnClickListener.class)
    private void loginClick(View v) {

        try {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each slot is handled the same way. A failed upload opens the retry/delete dialog. Otherwise
     * an uploaded path opens BigImageActivity with that path as "urlPath". An empty slot falls
     * through the switch to the photo chooser. Example: slot 2 with picFan set and
     * ImagePath2.isFaild false shows the big image.
     */
    @Event(value = { R.id.auth_user_image1, R.id.auth_user_image2,
            R.id.auth_user_image3 }, type = View.OnClickListener.class)
    private void photoClick(View v) {
        try {
            // 点击图片事件（拍照，查看,重新上传）
            photoId = v.getId();
            Intent intent = new Intent(getActivity(), BigImageActivity.class);
            AuthActivity activity = (AuthActivity) getActivity();
            AuthModel authData = activity.authData;
            switch (v.getId()) {
                case R.id.auth_user_image1:
                    if (ImagePath1 != null && ImagePath1.isFaild) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.picZheng)) {
                        intent.putExtra("urlPath", authData.picZheng);
                        startActivity(intent);
                        return;
                    }
                    break;
                case R.id.auth_user_image2:
                    if (ImagePath2 != null && ImagePath2.isFaild) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.picFan)) {
                        intent.putExtra("urlPath", authData.picFan);
                        startActivity(intent);
                        return;
                    }
                    break;
                case R.id.auth_user_image3:
                    if (ImagePath3 != null && ImagePath3.isFaild) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.picShou)) {
                        intent.putExtra("urlPath", authData.picShou);
                        startActivity(intent);
                        return;
                    }
                    break;
            }
            // In the callback, type 0 starts the camera and any other type opens the gallery.
            // Their request codes 0 and 1 match the branches in onActivityResult.
            PhotoDialog photoDialog = new PhotoDialog(
                    getActivity(), false, 0, new PhotoDialog.PhotoClickListener() {

                @Override
                public void onBack(int type, int id) {

                    if (type == 0) {
                        takePhoto();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 跳转到相册选图
                        startActivityForResult(intent, 1);
                    }

                }

            });

            photoDialog.showDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 uploads the slot's stored local file again. Type 1 resets the slot to its
     * placeholder, clears its authData path and drops its ImageModel, so the next tap opens the
     * chooser. The id passed back is the slot's view id.
     */
    public void showDeleteSendDialog(int id) {
        DeleteSendPhotoDialog deleteSendPhotoDialog = new DeleteSendPhotoDialog(
                getActivity(), id, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {
            @Override
            public void onBack(int type, int id) {
                try {
                    if (type == 0) { //重新上传
                        switch (id) {
                            case R.id.auth_user_image1:
                                // Re-uploads the local compressed file recorded in
                                // onActivityResult, not the remote path.
                                upLoadImage(userImage1, ImagePath1.path);
                                break;
                            case R.id.auth_user_image2:
                                upLoadImage(userImage2, ImagePath2.path);
                                break;
                            case R.id.auth_user_image3:
                                upLoadImage(userImage3, ImagePath3.path);
                                break;
                        }

                    }
                    if (type == 1) {
                        AuthActivity activity = (AuthActivity) getActivity();
                        AuthModel authData = activity.authData;
                        switch (id) {
                            case R.id.auth_user_image1:
                                userImage1.setImageResource(R.mipmap.auth_user_img1);
                                userImage1.setBackgroundDrawable(null);
                                authData.picZheng = null;
                                ImagePath1 = null;
                                break;
                            case R.id.auth_user_image2:
                                userImage2.setImageResource(R.mipmap.auth_user_img2);
                                userImage2.setBackgroundDrawable(null);
                                authData.picFan = null;
                                ImagePath2 = null;
                                break;
                            case R.id.auth_user_image3:
                                userImage3.setImageResource(R.mipmap.auth_user_img3);
                                userImage3.setBackgroundDrawable(null);
                                authData.picShou = null;
                                ImagePath3 = null;
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        deleteSendPhotoDialog.showDialog();
    }

    /**
     * Deletion is offered only for a slot that already has an uploaded path. Returning true
     * consumes the long press, so photoClick does not also run for it.
     */
    @Event(value = {R.id.auth_user_image1, R.id.auth_user_image2, R.id.auth_user_image3}, type = View.OnLongClickListener.class)
    private boolean photoLongClick(View v) {
        try {
            AuthActivity activity = (AuthActivity) getActivity();
            AuthModel authData = activity.authData;
            switch (v.getId()) {
                case R.id.auth_user_image1:
                    if (!TextUtils.isEmpty(authData.picZheng)) {
                        showDeleteDialog(v.getId());
                    }
                    break;
                case R.id.auth_user_image2:
                    if (!TextUtils.isEmpty(authData.picFan)) {
                        showDeleteDialog(v.getId());
                    }
                    break;
                case R.id.auth_user_image3:
                    if (!TextUtils.isEmpty(authData.picShou)) {
                        showDeleteDialog(v.getId());
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 上传图片
     *
     * @param iv
     * @param path
     */
    private void upLoadImage(final ProcessImageView iv, String path) {
        try {
            // The view stays unclickable until the callback runs, so while an upload is in flight
            // the slot cannot start a second upload or open a dialog.
            iv.setClickable(false);
            UpLoadImageTool2 u2 = new UpLoadImageTool2(getActivity(), path, 0,
                    new UpLoadImageTool2.UPLoadCallBack() {
                        @Override
                        public void onBack(boolean isSuccess, String path, int type) {
                            try {
                                // Re-enabled first, on both outcomes, so a failed upload can still
                                // be tapped to retry.
                                iv.setClickable(true);
                                if (isSuccess) {
                                    AuthActivity activity = (AuthActivity) getActivity();
                                    AuthModel authData = activity.authData;
                                    // The result is routed by the uploading view's own id rather
                                    // than photoId. It therefore reaches the slot that started
                                    // this upload even if another slot was tapped in the meantime.
                                    switch (iv.getId()) {
                                        case R.id.auth_user_image1:
                                            // This path is the one returned by the upload
                                            // callback, and it hides the method's local-file
                                            // parameter. It is what the next button checks and
                                            // what photoClick later opens as "urlPath".
                                            authData.picZheng = path;
                                            ImagePath1.isFaild = false;
                                            // The preview is decoded again from the local file at
                                            // 320x240 so the slot shows the picture that was
                                            // uploaded.
                                            userImage1.setImageBitmap(HaierUtils.getBitmap(ImagePath1.path, 320, 240));
                                            break;
                                        case R.id.auth_user_image2:
                                            authData.picFan = path;
                                            ImagePath2.isFaild = false;
                                            userImage2.setImageBitmap(HaierUtils.getBitmap(ImagePath2.path, 320, 240));
                                            break;
                                        case R.id.auth_user_image3:
                                            authData.picShou = path;
                                            ImagePath3.isFaild = false;
                                            userImage3.setImageBitmap(HaierUtils.getBitmap(ImagePath3.path, 320, 240));
                                            break;
                                    }
                                } else {

                                    // On failure the image is cleared and the failure background
                                    // shown. Setting isFaild makes the next tap on this slot open
                                    // the retry/delete dialog.
                                    HaierUtils.toast(getActivity(), "图片上传失败");
                                    switch (iv.getId()) {
                                        case R.id.auth_user_image1:
                                            ImagePath1.isFaild = true;
                                            userImage1
                                                    .setImageDrawable(null);
                                            userImage1
                                                    .setBackgroundResource(R.mipmap.faild_image2);
                                            break;
                                        case R.id.auth_user_image2:
                                            ImagePath2.isFaild = true;
                                            userImage2
                                                    .setImageDrawable(null);
                                            userImage2
                                                    .setBackgroundResource(R.mipmap.faild_image2);
                                            break;
                                        case R.id.auth_user_image3:
                                            ImagePath3.isFaild = true;
                                            userImage3
                                                    .setImageDrawable(null);
                                            userImage3
                                                    .setBackgroundResource(R.mipmap.faild_image2);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Starts the upload; the outcome arrives only through the callback above.
            u2.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the chosen slot in the same way as option 1 of showDeleteSendDialog. Nulling the
     * ImageModel and the authData path sends the next tap on that slot to the photo chooser.
     */
    public void showDeleteDialog(int id) {
        DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(
                getActivity(), id, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int id) {
                try {

                    AuthActivity activity = (AuthActivity) getActivity();
                    AuthModel authData = activity.authData;
                    switch (id) {
                        case R.id.auth_user_image1:
                            userImage1
                                    .setImageResource(R.mipmap.auth_user_img1);
                            userImage1.setBackgroundDrawable(null);
                            authData.picZheng = null;
                            ImagePath1 = null;
                            break;
                        case R.id.auth_user_image2:
                            userImage2
                                    .setImageResource(R.mipmap.auth_user_img2);
                            authData.picFan = null;
                            userImage2.setBackgroundDrawable(null);
                            ImagePath2 = null;
                            break;
                        case R.id.auth_user_image3:
                            userImage3
                                    .setImageResource(R.mipmap.auth_user_img3);
                            userImage3.setBackgroundDrawable(null);
                            authData.picShou = null;
                            ImagePath3 = null;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        deletePhotoDialog.showDialog();
    }


    private void init() {
        try {
            // Remote pictures load at 320x240, with default_image shown both while loading and on
            // failure.
            ImageOptions imageOptions = new ImageOptions.Builder().setSize(
                    320, 240).setRadius(0).setLoadingDrawableId(R.mipmap.default_image).setFailureDrawableId(R.mipmap.default_image).build();

            nextBtn.setOnClickListener(nextBtnClick);
            AuthActivity activity = (AuthActivity) getActivity();
            AuthModel authData = activity.authData;
            // Values entered earlier are restored from authData, so they survive the view being
            // created again.
            nameEdt.setText(authData.userName);
            cardEdt.setText(authData.userCardNo);
            auth_phone.setText(authData.phone);
            // Each slot is half of Comm.pWidth minus dip2px(60) wide and three quarters of that
            // high. Example: with pWidth 1080 and dip2px returning 180, the slot is 360 by 270.
            int width = Comm.pWidth / 2 - HaierUtils.dip2px(getContext(), 60);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    width, width * 3 / 4);
            // One LayoutParams object is shared by all three slots, so they always have the same
            // size.
            userImage1.setLayoutParams(linearParams);
            userImage2.setLayoutParams(linearParams);
            userImage3.setLayoutParams(linearParams);
            // Fresh ImageModels are created here; a slot that already has an uploaded picture
            // records that URL in pathUrl.
            ImagePath1 = new ImageModel();
            ImagePath2 = new ImageModel();
            ImagePath3 = new ImageModel();
            if (authData.picZheng != null) {

                ImagePath1.pathUrl = authData.picZheng;
                // The placeholder is set before x.image() starts loading the URL, so the slot is
                // not blank in the meantime.
                userImage1.setImageResource(R.mipmap.default_image);
                x.image().bind(userImage1, authData.picZheng, imageOptions);

            }
            if (authData.picFan != null) {
                ImagePath2.pathUrl = authData.picFan;
                userImage2.setImageResource(R.mipmap.default_image);
                x.image().bind(userImage2, authData.picFan, imageOptions);
            }
            if (authData.picShou != null) {
                userImage3.setImageResource(R.mipmap.default_image);

                ImagePath3.pathUrl = authData.picShou;
                x.image().bind(userImage3, authData.picShou, imageOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled camera or gallery result is ignored, and no slot changes.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) { //相册
                    // A gallery pick returns a content Uri, which is first resolved to a file
                    // path. saveImage then processes that file, and its returned path replaces the
                    // first one.
                    path = HaierUtils.getImageUrl(getActivity(), data.getData()
                    );
                    path = HaierUtils.saveImage(getActivity(), path, 720, 1440, false, 90);
                } else {  // 拍照
                    // The camera file path is read back from preferences, where takePhoto stored
                    // it. It is cleared at once so a later result cannot pick up the same file.
                    path = PreferenceUtils.getString(getActivity(), "imagePath", "");
                    PreferenceUtils.putString(getActivity(), "imagePath", "");
                    path = HaierUtils.saveImage(getActivity(), path, 720,
                            1440, false, 180);
                }
                if (TextUtils.isEmpty(path)) {
                    HaierUtils.toast(getActivity(), "获取图片数据失败");
                }
                // An empty path from either step ends the handling before any slot or upload is
                // touched.
                if (TextUtils.isEmpty(path)) {
                    HaierUtils.toast(getActivity(), "获取处理图片数据失败");
                    return;
                }
                AuthActivity activity = (AuthActivity) getActivity();
                AuthModel authData = activity.authData;
                // photoId picks the slot. A fresh ImageModel with the new local path replaces the
                // slot's previous one, then the preview is shown and the upload starts.
                if (photoId == R.id.auth_user_image1) {
                    ImagePath1 = new ImageModel();
                    ImagePath1.path = path;
                    userImage1.setBackgroundDrawable(null);
                    userImage1.setImageBitmap(HaierUtils.getBitmap(ImagePath1.path, 320, 240));
                    upLoadImage(userImage1, ImagePath1.path);
                } if (photoId == R.id.auth_user_image2) {
                    ImagePath2 = new ImageModel();
                    ImagePath2.path = path;
                    userImage2.setBackgroundDrawable(null);
                    userImage2.setImageBitmap(HaierUtils.getBitmap(ImagePath2.path, 320, 240));
                    upLoadImage(userImage2, ImagePath2.path);
                } if (photoId == R.id.auth_user_image3) {
                    ImagePath3 = new ImageModel();
                    ImagePath3.path = path;
                    userImage3.setBackgroundDrawable(null);
                    userImage3.setImageBitmap(HaierUtils.getBitmap(ImagePath3.path, 320, 240));
                    upLoadImage(userImage3, ImagePath3.path);
                }
                // Asks the media scanner to index the processed file so it appears in the device
                // gallery.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera writes to a file under haierimage on external storage. The file is named by
        // the current time in milliseconds, so successive shots get distinct names.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        String status = Environment.getExternalStorageState();// 取得sd卡的状态
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory()
                    + "/haierimage/", System.currentTimeMillis() + ".jpg");
        } else {
            file = new File(Environment.getExternalStorageDirectory()
                    + "/haierimage/", System.currentTimeMillis() + ".jpg");
        }
        // The parent folder is created if it is missing; a file already at that exact name is
        // deleted first.
        if (!(file.exists())) {// 文件不存在
            file.getParentFile().mkdirs(); // 创建父文件夹
        } else if (file.exists()) {
            file.delete();
        }
        path = file.getPath();
        Log.e("path==", path);
        // The path is also stored in preferences, and onActivityResult reads the camera file from
        // there.
        PreferenceUtils.putString(getActivity(), "imagePath", path);
        // EXTRA_OUTPUT makes the camera app write the full image to this file. That is why
        // onActivityResult looks up the path rather than reading image data from the returned
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 指定图片输出地址
        startActivityForResult(intent, 0);// 启动相机程序
    }


}
