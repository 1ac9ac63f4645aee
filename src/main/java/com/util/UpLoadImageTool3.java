package com.util;

import android.content.Context;

import com.widget.ProcessImageView;

/**
 * Uploads one photo like UpLoadImageTool2, for a photo slot: the slot's view shows the progress
 * and the callback gets the view back instead of a position.
 */
public class UpLoadImageTool3 {
    private final Context context;
    private final String path;
    private final ProcessImageView view;
    private final UPLoadCallBack callBack;

    public interface UPLoadCallBack {
        void onBack(boolean success, String url, ProcessImageView view);
    }

    public UpLoadImageTool3(Context context, String path, ProcessImageView view, UPLoadCallBack callBack) {
        this.context = context;
        this.path = path;
        this.view = view;
        this.callBack = callBack;
    }

    /** Starts the upload; the callback runs on the UI thread. */
    public void upLoadImage() {
        view.setProgress(0);
        new UpLoadImageTool2(context, path, 0, new UpLoadImageTool2.UPLoadCallBack() {
            @Override
            public void onBack(boolean success, String url, int position) {
                view.setProgress(100);
                if (callBack != null) {
                    callBack.onBack(success, url, view);
                }
            }
        }) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                view.setProgress(values[0]);
            }
        }.execute(path);
    }
}
