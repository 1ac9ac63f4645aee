/*
 * Runs one multipart POST off the UI thread. doInBackground streams a hand-built form body,
 * reports progress in percent and reads the JSON answer. onPostExecute then calls
 * UPLoadCallBack.onBack with success set to whether a URL came back, that URL, and the position
 * given to the constructor. Any exception, a status other than 200, unparsable JSON, or a false
 * success ends as onBack(false, null, position). The session cookie saved in preferences is sent
 * with the request.
 */
package com.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one local photo to the server (Const.HTTP_UPLOAD, multipart field "file") and hands the
 * URL the server gives it back to the callback on the UI thread, with the position given to the
 * constructor. The server answers {"success":true,"data":"<url>"}.
 */
public class UpLoadImageTool2 extends AsyncTask<String, Integer, String> {
    private static final String TAG = "UpLoadImageTool2";
    /**
     * The marker that separates the form parts. It is set once when the class loads, so every
     * upload in the process uses the same value.
     */
    private static final String BOUNDARY = "----GmsUpload" + System.currentTimeMillis();

    private final Context context;
    private final String path;
    private final int position;
    private final UPLoadCallBack callBack;

    public interface UPLoadCallBack {
        void onBack(boolean success, String url, int position);
    }

    public UpLoadImageTool2(Context context, String path, int position, UPLoadCallBack callBack) {
        // Holds the application context, so a running task does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.path = path;
        this.position = position;
        this.callBack = callBack;
    }

    /** params[0], when given, is the file to send; otherwise the constructor's path. */
    @Override
    protected String doInBackground(String... params) {
        // execute() and execute("") send the constructor's path, while execute(otherPath) sends
        // that file. In both cases the progress log still names the constructor's path.
        String filePath = params != null && params.length > 0 && !TextUtils.isEmpty(params[0]) ? params[0] : path;
        HttpURLConnection conn = null;
        try {
            File file = new File(filePath);
            conn = (HttpURLConnection) new URL(Const.SERVICE_URL + Const.HTTP_UPLOAD).openConnection();
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Cookie", PreferenceUtils.getString(context, Const.HTTP_COOKIE, ""));
            byte[] head = ("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            long total = file.length();
            // Fixed-length mode sends the body without buffering it all first. The length must be
            // the exact sum of head, file and tail, cast to int.
            conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(head);
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long sent = 0;
            int lastPercent = -1;
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // The percent of file bytes sent, published only when it changes. A 20000-byte
                    // file read in 8192-byte chunks reports 40, 81 and 100.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.flush();
            out.close();

            // Any status other than 200 counts as failure, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(body.toString());
            // A true "success" with an empty "data" also counts as failure and returns null.
            if (json.optBoolean("success") && !TextUtils.isEmpty(json.optString("data"))) {
                return json.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.d(TAG, "upload " + path + ": " + values[0] + "%");
    }

    @Override
    protected void onPostExecute(String url) {
        if (callBack != null) {
            callBack.onBack(url != null, url, position);
        }
    }
}
