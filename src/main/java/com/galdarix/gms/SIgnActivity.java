/*
 * Collects at least three photos for a sign-off, uploads each one as soon as it is taken or
 * picked, and submits their remote URLs for the order passed in the launching intent. onCreate
 * seeds the grid with one "add" tile that stays last. Camera or gallery results arrive in
 * onActivityResult, which inserts the photo before that tile and starts upLoadImage. The upload
 * callback fills in the photo's URL or drops it. The save button sends the comma-joined URLs
 * through httpSign and returns result code 102 on success.
 */
package com.galdarix.gms;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.adapter.ImageSignAdapter;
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

/**
 * 照片签收
 */

public class SIgnActivity extends BaseActivity{
    @ViewInject(R.id.text_title)
    TextView text_title;
    @ViewInject(R.id.image_grid_view)
    TTGridView gridView;
    /**
     * Shared with the adapter; holds the photos in order plus the add tile (isaddImg true), which
     * sits at the end while fewer than 24 photos are present.
     */
    List<ImageModel> images=new ArrayList<>();
    ImageSignAdapter adapter;
    /**
     * Read from the "data" extra; its omsOrderId identifies the order when the photos are
     * submitted.
     */
    OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th);
        // Injection fills the @ViewInject fields, so it must run before text_title or gridView is
        // touched.
        x.view().inject(this);
        text_title.setText("签收");
        try{
            // A missing extras bundle or "data" entry throws; the exception is caught and
            // orderModel stays null.
            orderModel= (OrderModel) getIntent().getExtras().get("data");
        }catch (Exception e){
            e.printStackTrace();
        }
        // A placeholder entry with isaddImg set represents the add tile rather than a photo; new
        // photos are inserted in front of it.
        ImageModel image=new ImageModel();
        image.isaddImg=true;
        images.add(image);
        adapter=new ImageSignAdapter(SIgnActivity.this,images);
        gridView.setAdapter(adapter);
    }

    @Event(value = {R.id.btn_save,R.id.content_back})
    private void onClickk(View v){
        switch (v.getId()){
            case R.id.content_back:
                finish();
                break;
            case R.id.btn_save:
                // The count includes the add tile, so four entries means three photos; with the
                // tile and two photos, size is 3 and the save stops here.
                if(images.size()<4){
                    toast("请上传照片至少三张照片");
                    return;
                }
                StringBuffer buffer=new StringBuffer();
                // Skips the add tile and joins the remote URLs of the uploaded photos. A photo
                // whose upload failed was already removed by the upload callback; one still
                // uploading has no URL yet, and nothing is sent.
                for(ImageModel model:images){
                    if(!model.isaddImg){
                        if(model.pathUrl==null){
                            toast("请等待照片上传完成");
                            return;
                        }
                        buffer.append(model.pathUrl+",");
                    }
                }
                // Drops the trailing comma, e.g. "u1,u2," becomes "u1,u2"; the buffer is never
                // empty here because at least three photos passed the check above.
                if(buffer.length()>0){
                    buffer.deleteCharAt(buffer.length()-1);
                }
                showPrograssDialog("提交");
                // The dialog opened just before is closed first in the callback, whether the
                // request succeeded or failed.
                HttpRequestControll.httpSign(getApplicationContext(), orderModel.omsOrderId, buffer.toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if(response.success){
                            toast("提交成功");
                            // Returns the original launch intent with code 102 so the caller can
                            // tell that the order was signed.
                            setResult(102,getIntent());
                            finish();
                        }else{
                            toast(response.errorMsg);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds the file path of the image being processed; on errors it is shown in the toast.
     */
    String path;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the camera request started by takePhoto and 56 the gallery pick; any other code or
        // a cancelled result is ignored.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==55||requestCode==56){
                try{
                    if(requestCode==56){
                        // The gallery returns a content URI, which is first turned into a file
                        // path and then passed through saveImage; the camera branch uses 180 for
                        // the final argument where this uses 90.
                        path=com.util.HaierUtils.getImageUrl(this, data.getData());
                        path=HaierUtils.saveImage(getApplicationContext(),path,720,1440,false,90);
                    }else{
                        // The camera path is read back from preferences, where takePhoto stored
                        // it, and then cleared so a stale path is not reused.
                        path=PreferenceUtils.getString(getApplicationContext(),"imagePath","");
                        PreferenceUtils.putString(getApplication(), "imagePath", "");
                        path=HaierUtils.saveImage(getApplicationContext(),path,720,1440,false,180);
                    }
                    ImageModel image=new ImageModel();
                    image.path=path;
                    // Inserting at size-1 keeps the add tile last.
                    adapter.getData().add(adapter.getData().size()-1,image);
                    // Caps the grid at 24 photos: with the tile and 23 photos, the insert makes 25
                    // entries, the tile at the end is removed, and the new photo sits at index 23
                    // = size-1. Otherwise the tile stays and the new photo is at size-2.
                    if(adapter.getData().size()>24){
                        adapter.getData().remove(adapter.getData().size()-1);
                        adapter.notifyDataSetChanged();
                        upLoadImage(adapter.getData().size()-1,path);
                    }else {
                        adapter.notifyDataSetChanged();
                        upLoadImage(adapter.getData().size()-2,path);
                    }
                    //广播更新相册
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    // Asks the media scanner to index the saved file so it appears in the gallery.
                    Uri localUri = Uri.fromFile(new File(path));
                    localIntent.setData(localUri);
                    sendBroadcast(localIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    HaierUtils.toast(getApplicationContext(),"处理图片地址=="+path);
                }

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uploads one file in the background. The callback marks the entry at the position given here
     * uploaded, or removes it on failure, wherever deletions have moved it by then.
     */
    private void upLoadImage(final int position, String path) {
        try{
            // The model object is captured rather than the index, so the callback updates or
            // removes the right entry even if earlier entries were deleted while the upload ran.
            final ImageModel image=adapter.getData().get(position);
            UpLoadImageTool2 tool2=new UpLoadImageTool2(this, path, position, new UpLoadImageTool2.UPLoadCallBack() {
                @Override
                public void onBack(boolean result, String url, int pos) {
                    try{
                        if(result){
                            image.isFaild=false;
                            image.pathUrl=url;
                            toast("图片上传成功");
                        }else{
                            // Removal is by object identity, so it drops this photo only and not
                            // whatever now occupies its old index.
                            adapter.getData().remove(image);
                            adapter.notifyDataSetChanged();
                            toast("图片上传失败");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            tool2.execute(path);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes the entry at the given grid position once the dialog confirms; the removal and
     * refresh are guarded so a stale position only logs an exception.
     */
    public void showDeleteDialog(final int position){
        DeletePhotoDialog dialog=new DeletePhotoDialog(SIgnActivity.this, position, new DeletePhotoDialog.DeletePhotoClickListener() {
            @Override
            public void onBack(int position) {
                try{
                    // Removing a photo here does not cancel an upload in progress; that callback
                    // later sets the URL on the detached model or removes nothing.
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.showDialog();

    }

    public void showPhotoDialog(final int position){
        try{
            PhotoDialog dialog=new PhotoDialog(SIgnActivity.this, true, position, new PhotoDialog.PhotoClickListener() {
                @Override
                public void onBack(int type, int pos) {
                    try{
                        // Type 0 opens the camera; any other type opens the gallery picker, whose
                        // result comes back under request code 56.
                        if(type==0){
                            takePhoto();
                        }else{
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 56);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void takePhoto() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each capture gets its own file
        // under the app's image folder on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Const.IMAGE_PATH,System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        path = file.getPath();
        // The path is also kept in preferences, which is where onActivityResult reads it from for
        // request 55.
        PreferenceUtils.putString(getApplicationContext(), "imagePath", path);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent1, 55);
    }
}
