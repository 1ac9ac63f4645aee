/*
 * Collects a user's name, ID card number and three photos as the first step of an authentication
 * flow, storing each value in the shared authData object owned by the hosting AuthActivity.
 * Tapping a photo slot either opens the uploaded image, offers a retry or delete after a failed
 * upload, or asks for the camera or the gallery. The picked image returns through
 * onActivityResult, which resizes it, previews it and uploads it. The upload callback writes the
 * returned URL into authData. The next button moves on only when the text fields are valid and all
 * three URLs are present.
 */
package com.galdarix.app.fragment;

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
import com.util.HaierUtils;
import com.util.UpLoadImageTool3;
import com.widget.ProcessImageView;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthUserFragment extends BaseFragment {

    /**
     * View id of the slot last tapped, kept so onActivityResult knows which slot the returned
     * image belongs to.
     */
    int photoId;

    /**
     * Local file path of the image being handled; takePhoto sets it before launching the camera,
     * because onActivityResult reads it for request code 0.
     */
    String path;

    @ViewInject(R.id.auth_name)
    EditText nameEdt;
    @ViewInject(R.id.auth_idcard)
    EditText cardEdt;

    @ViewInject(R.id.auth_user_next_btn)
    Button nextBtn;

    @ViewInject(R.id.auth_user_image1)
    ProcessImageView userImage1;
    @ViewInject(R.id.auth_user_image2)
    ProcessImageView userImage2;
    @ViewInject(R.id.auth_user_image3)
    ProcessImageView userImage3;

    /**
     * Per-slot image state (local path, remote URL, failure flag); set to null when the slot is
     * cleared.
     */
    ImageModel ImagePath1;
    ImageModel ImagePath2;
    ImageModel ImagePath3;

    /**
     * Checks run in order and only the first failure shows a toast. Name, ID card and the three
     * photo URLs are written or advanced only when every check passes.
     */
    View.OnClickListener nextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The three URL fields are filled only by a successful upload or by data already
                // in authData, so a photo still uploading or one that failed blocks the step.
                AuthModel authData = ((AuthActivity) getActivity()).authData;
                if (TextUtils.isEmpty(nameEdt.getText()))
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert1));
                else if (TextUtils.isEmpty(cardEdt.getText()))
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert2));
                else if (!HaierUtils.isIdCardNum(cardEdt.getText().toString()))
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert3));
                else if (TextUtils.isEmpty(authData.id_photos1) || TextUtils.isEmpty(authData.id_photos2)
                        || TextUtils.isEmpty(authData.worker_photos)) {
                    HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert4));
                } else {
                    // Values are copied into authData only here, so text edits are not kept if the
                    // user never passes validation.
                    authData.name = nameEdt.getText().toString();
                    authData.id_card = cardEdt.getText().toString();
                    ((AuthActivity) getActivity()).setTab(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected by xUtils before init runs, because init reads the injected fields.
        View view = inflater.inflate(R.layout.fragment_auth_user_message, null);
        x.view().inject(this, view);
        init();
        return view;
    }

    @Event(value = R.id.auth_login_btn, type = View.OnClickListener.class)
    private void loginClick(View view) {
        try {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.auth_user_image1, R.id.auth_user_image2, R.id.auth_user_image3}, type = View.OnClickListener.class)
    private void photoClick(View view) {
        try {
            // Stored before any branch so a later camera or gallery result can be routed to this
            // slot.
            photoId = view.getId();
            Intent intent = new Intent(getActivity(), BigImageActivity.class);
            AuthModel authData = ((AuthActivity) getActivity()).authData;
            switch (photoId) {
                case R.id.auth_user_image1:
                    // A failed upload takes priority over an existing URL: the user gets the
                    // retry/delete dialog instead of the viewer.
                    if (ImagePath1 != null && ImagePath1.isFaild == true) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.id_photos1)) {
                        intent.putExtra("urlPath", authData.id_photos1);
                        startActivity(intent);
                        return;
                    }
                    // Reached when the slot has neither a failure nor a URL, falling through to
                    // the camera/gallery chooser below.
                    break;
                case R.id.auth_user_image2:
                    if (ImagePath2 != null && ImagePath2.isFaild == true) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.id_photos2)) {
                        intent.putExtra("urlPath", authData.id_photos2);
                        startActivity(intent);
                        return;
                    }
                    break;
                case R.id.auth_user_image3:
                    if (ImagePath3 != null && ImagePath3.isFaild == true) {
                        showDeleteSendDialog(photoId);
                        return;
                    } else if (!TextUtils.isEmpty(authData.worker_photos)) {
                        intent.putExtra("urlPath", authData.worker_photos);
                        startActivity(intent);
                        return;
                    }
                    break;
            }
            PhotoDialog photoDialog = new PhotoDialog(getActivity(), 0, new PhotoDialog.PhotoClickListener() {
                @Override
                public void onBack(int mark, int position) {
                    try {
                        // Mark 0 means camera (request code 0); any other mark opens the gallery
                        // picker with request code 1, which onActivityResult resolves through the
                        // returned Uri.
                        if (mark == 0)
                            takePhoto();
                        else {
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            photoDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view id is passed to the dialog as its position and comes back in onBack, which switches
     * on it to find the slot.
     */
    public void showDeleteSendDialog(final int pos) {
        DeleteSendPhotoDialog dialog = new DeleteSendPhotoDialog(getActivity(), pos, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {
            @Override
            public void onBack(int mark, int position) {
                try {
                    // Mark 0 retries the upload from the local file path kept in the slot's
                    // ImageModel.
                    if (mark == 0) {
                        switch (position) {
                            case R.id.auth_user_image1:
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
                    // Mark 1 clears the slot: restores the placeholder, removes the failure
                    // background, and nulls both the authData URL and the ImageModel.
                    if (mark == 1) {
                        AuthModel authData = ((AuthActivity) getActivity()).authData;
                        switch (position) {
                            case R.id.auth_user_image1:
                                userImage1.setImageResource(R.drawable.auth_user_img1);
                                userImage1.setBackgroundDrawable(null);
                                authData.id_photos1 = null;
                                ImagePath1 = null;
                                break;
                            case R.id.auth_user_image2:
                                userImage2.setImageResource(R.drawable.auth_user_img2);
                                userImage2.setBackgroundDrawable(null);
                                authData.id_photos2 = null;
                                ImagePath2 = null;
                                break;
                            case R.id.auth_user_image3:
                                userImage3.setImageResource(R.drawable.auth_user_img3);
                                userImage3.setBackgroundDrawable(null);
                                authData.worker_photos = null;
                                ImagePath3 = null;
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();
    }

    @Event(value = {R.id.auth_user_image1, R.id.auth_user_image2, R.id.auth_user_image3}, type = View.OnLongClickListener.class)
    private boolean photoLongClick(View view) {
        try {
            AuthModel authData = ((AuthActivity) getActivity()).authData;
            // The delete dialog is offered only for slots that already hold an uploaded URL;
            // long-pressing an empty or failed slot does nothing.
            switch (view.getId()) {
                case R.id.auth_user_image1:
                    if ((!TextUtils.isEmpty(authData.id_photos1)))
                        showDeleteDialog(view.getId());
                    break;
                case R.id.auth_user_image2:
                    if ((!TextUtils.isEmpty(authData.id_photos2)))
                        showDeleteDialog(view.getId());
                    break;
                case R.id.auth_user_image3:
                    if ((!TextUtils.isEmpty(authData.worker_photos)))
                        showDeleteDialog(view.getId());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press, so Android does not also fire photoClick for the
        // same touch.
        return true;
    }

    private void upLoadImage(ProcessImageView imageView,String imgUrl) {
        try {
            // Clicks are disabled while uploading so the slot cannot start a second pick or
            // upload; the callback re-enables them whatever the result.
            imageView.setClickable(false);
            new UpLoadImageTool3(getActivity(), imgUrl,imageView, new UpLoadImageTool3.UPLoadCallBack() {
                @Override
                public void onBack(boolean result, String url,ProcessImageView imageView) {
                    try {
                        imageView.setClickable(true);
                        if (result) {
                            AuthModel authData = ((AuthActivity) getActivity()).authData;
                            // The callback hands back the view it was given, so its id selects
                            // which slot receives the URL.
                            switch (imageView.getId()) {
                                case R.id.auth_user_image1:
                                    authData.id_photos1 = url;
                                    ImagePath1.isFaild = false;
                                    // The preview is redrawn from the local file at 320x240, not
                                    // from the returned URL.
                                    userImage1.setImageBitmap(HaierUtils.getBitmap(ImagePath1.path, 320, 240));
                                    break;
                                case R.id.auth_user_image2:
                                    authData.id_photos2 = url;
                                    ImagePath2.isFaild = false;
                                    userImage2.setImageBitmap(HaierUtils.getBitmap(ImagePath2.path, 320, 240));
                                    break;
                                case R.id.auth_user_image3:
                                    authData.worker_photos = url;
                                    ImagePath3.isFaild = false;
                                    userImage3.setImageBitmap(HaierUtils.getBitmap(ImagePath3.path, 320, 240));
                                    break;
                            }
                        } else {
                            // A failed upload sets isFaild, so the next tap on that slot opens the
                            // retry/delete dialog instead of the chooser.
                            HaierUtils.toast(getActivity(), "图片上传失败");
                            switch (imageView.getId()) {
                                case R.id.auth_user_image1:
                                    ImagePath1.isFaild = true;
                                    userImage1.setImageDrawable(null);
                                    userImage1.setBackgroundResource(R.drawable.faild_image2);
                                    break;
                                case R.id.auth_user_image2:
                                    ImagePath2.isFaild = true;
                                    userImage2.setImageDrawable(null);
                                    userImage2.setBackgroundResource(R.drawable.faild_image2);
                                    break;
                                case R.id.auth_user_image3:
                                    ImagePath3.isFaild = true;
                                    userImage3.setImageDrawable(null);
                                    userImage3.setBackgroundResource(R.drawable.faild_image2);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).upLoadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clearing as mark 1 of showDeleteSendDialog, reached from a long press on a slot that
     * holds an uploaded URL.
     */
    public void showDeleteDialog(final int id) {
        DeletePhotoDialog dialog = new DeletePhotoDialog(getActivity(), id, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int position) {
                try {
                    AuthModel authData = ((AuthActivity) getActivity()).authData;
                    switch (position) {
                        case R.id.auth_user_image1:
                            userImage1.setImageResource(R.drawable.auth_user_img1);
                            userImage1.setBackgroundDrawable(null);
                            authData.id_photos1 = null;
                            ImagePath1 = null;
                            break;
                        case R.id.auth_user_image2:
                            userImage2.setImageResource(R.drawable.auth_user_img2);
                            authData.id_photos2 = null;
                            userImage2.setBackgroundDrawable(null);
                            ImagePath2 = null;
                            break;
                        case R.id.auth_user_image3:
                            userImage3.setImageResource(R.drawable.auth_user_img3);
                            userImage3.setBackgroundDrawable(null);
                            authData.worker_photos = null;
                            ImagePath3 = null;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();
    }

    //edittext 数据	填充
    private void init() {
        try {
            // Options for loading saved photo URLs into the slots: 320x240 target with the default
            // image while loading and on failure.
            ImageOptions op = new ImageOptions.Builder()
                    .setSize(320, 240)
                    .setRadius(0)
                    .setLoadingDrawableId(R.drawable.default_image)
                    .setFailureDrawableId(R.drawable.default_image)
                    .build();

            nextBtn.setOnClickListener(nextBtnClick);
            // Restores previously entered values from authData, so returning to this tab shows
            // them again.
            AuthModel authData = ((AuthActivity) getActivity()).authData;
            nameEdt.setText(authData.name);
            cardEdt.setText(authData.id_card);
            // Each slot is half the screen width minus a margin, at a 4:3 ratio; for example, if
            // pWidth is 1080 and dip2px returns 180, the width is 360 and the height 270.
            int width = Comm.pWidth / 2 - HaierUtils.dip2px(getContext(), 60);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                    (width, width * 3 / 4);
            userImage1.setLayoutParams(p);
            userImage2.setLayoutParams(p);
            userImage3.setLayoutParams(p);
            // Fresh models replace any earlier ones, so slot state is rebuilt from authData each
            // time the view is created.
            ImagePath1 = new ImageModel();
            ImagePath2 = new ImageModel();
            ImagePath3 = new ImageModel();
            // Only slots with a saved URL load from the network; the others keep their layout
            // placeholder.
            if( authData.id_photos1 != null ) {
                ImagePath1.pathUrl=authData.id_photos1;
                userImage1.setImageResource(R.drawable.default_image);
                x.image().bind(userImage1, authData.id_photos1, op);
            }
            if( authData.id_photos2 != null ) {
                ImagePath2.pathUrl=authData.id_photos2;
                userImage2.setImageResource(R.drawable.default_image);
                x.image().bind(userImage2, authData.id_photos2, op);
            }
            if( authData.worker_photos != null ) {
                userImage3.setImageResource(R.drawable.default_image);
                ImagePath3.pathUrl=authData.worker_photos;
                x.image().bind(userImage3, authData.worker_photos, op);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                // Gallery results (code 1) carry a Uri that is resolved to a file path; camera
                // results (code 0) use the path set by takePhoto.
                if (requestCode == 1) {
                    Uri imgUri = data.getData();
                    path=HaierUtils.getImageUrl(getActivity(),imgUri);
                }
                Log.e("path", "" + path);
                // The image is re-saved through saveImage with 480 and 800 as its size arguments,
                // and path then refers to the file it returns.
                path = HaierUtils.saveImage(getActivity(), path, 480, 800, false);
                AuthModel authData = ((AuthActivity) getActivity()).authData;
                // photoId picks the slot; a new ImageModel replaces any previous one, which drops
                // an earlier failure flag.
                if (photoId == R.id.auth_user_image1) {
                    ImagePath1 = new ImageModel();
                    ImagePath1.path = path;
                    userImage1.setBackgroundDrawable(null);
                    userImage1.setImageBitmap(HaierUtils.getBitmap(ImagePath1.path, 320, 240));
                    upLoadImage(userImage1,ImagePath1.path);
                }
                if (photoId == R.id.auth_user_image2) {
                    ImagePath2 = new ImageModel();
                    ImagePath2.path = path;
                    userImage2.setBackgroundDrawable(null);
                    userImage2.setImageBitmap(HaierUtils.getBitmap(ImagePath2.path, 320, 240));
                    upLoadImage(userImage2,ImagePath2.path);
                }
                if (photoId == R.id.auth_user_image3) {
                    ImagePath3 = new ImageModel();
                    ImagePath3.path = path;
                    userImage3.setBackgroundDrawable(null);
                    userImage3.setImageBitmap(HaierUtils.getBitmap(ImagePath3.path, 320, 240));
                    upLoadImage(userImage3,ImagePath3.path);
                }

                // Asks the media scanner to index the saved file so it appears in the device's
                // media store.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a camera intent that writes the photo to a file named after the current time in
     * milliseconds under haierimage in external storage.
     */
    private void takePhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File vFile;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            vFile = new File(
                    Environment.getExternalStorageDirectory()
                            + "/haierimage/",
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
        } else {
            vFile = new File(
                    Environment.getExternalStorageDirectory()
                            + "/haierimage/",
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
        }
        // The parent directory is created when missing so the camera app can write the file there.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // Saved in the field because onActivityResult needs this path to find the captured image.
        path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, 0);
    }

}
