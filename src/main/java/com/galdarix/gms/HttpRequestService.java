/*
 * Works through the saved verification rows. sendAll reads every row, posts each one by its user
 * id and serviceNo, and deletes the rows whose post succeeds. The pending count ties a batch
 * together: the retry is scheduled only after the last callback of a batch has answered, and a new
 * start is ignored while a batch is still waiting. The next run then finds the table empty and
 * stops the service.
 */
package com.galdarix.gms;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.model.VerificationCallBackModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.HaierUtils;

import java.util.List;

/**
 * Sends again the verified statuses whose post failed (VerificationCallBackModel rows): each row
 * the server accepts is dropped. While rows are left it tries again a minute later, and stops
 * itself when none are left.
 */
public class HttpRequestService extends Service {
    /**
     * One minute, used both after a finished batch and after a failed read of the table.
     */
    static final long RETRY_MS = 60 * 1000;
    final Handler handler = new Handler(Looper.getMainLooper());
    int pending;

    final Runnable send = new Runnable() {
        @Override
        public void run() {
            sendAll();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A batch still waiting on answers is left to finish; starting another would reset pending
        // and post the same rows a second time.
        if (pending == 0) {
            // Drops a retry already queued, so only one run is ever waiting on the handler.
            handler.removeCallbacks(send);
            sendAll();
        }
        // START_STICKY asks the system to restart the service if it is killed, so saved rows are
        // picked up again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(send);
        super.onDestroy();
    }

    private void sendAll() {
        try {
            List<VerificationCallBackModel> rows = HaierUtils.getDbManager().findAll(VerificationCallBackModel.class);
            if (rows == null || rows.isEmpty()) {
                stopSelf();
                return;
            }
            // Set before any post goes out, so the callbacks count down from the batch size; e.g.
            // 3 rows give 2, 1, 0, and the retry is posted on the third answer.
            pending = rows.size();
            for (final VerificationCallBackModel row : rows) {
                HttpRequestControll.httpPostOrder(row.getUser_id(), row.getServiceNo(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse result) {
                        try {
                            if (result.success) {
                                HaierUtils.getDbManager().delete(row);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether the post or the delete succeeded or not; a row that failed
                        // stays in the table for the next run.
                        if (--pending == 0) {
                            handler.postDelayed(send, RETRY_MS);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read of the table is retried after the same delay instead of stopping the
            // service.
            handler.postDelayed(send, RETRY_MS);
        }
    }
}
