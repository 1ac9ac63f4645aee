/*
 * Static helpers used by the screens: toasts, dp-to-pixel conversion, phone and id number checks,
 * opening the dialer, sizing a ListView to its rows, turning a picked image Uri into a file path,
 * decoding and shrinking photos, the shared local database and starting the order verification
 * screen. The photo helpers form a chain. getImageUrl gives a readable path, saveImage decodes it
 * with a power-of-two sample from sampleSize and then scales and compresses it, and getBitmap uses
 * the same sampling for previews. The only shared state is the database configuration, created on
 * first use and reused after that.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.sdk.android.msf.activity.PrivateGlobal;
import com.alibaba.sdk.android.msf.activity.VerifyBySdkActivity;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: messages, sizes, photos, phone calls, input checks and the
 * local database.
 */
public class HaierUtils {

    /**
     * Eleven digits in all: a 1, then a digit from 3 to 9, then nine more digits. Callers trim the
     * text before matching, so spaces around the number are allowed.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Checks only the form: seventeen digits, then a digit or an X in either case. The check digit
     * itself is tested in isIdCardNum.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * The weight of each of the first 17 digits, in order, in the weighted sum computed by
     * isIdCardNum.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11 to give the expected 18th character.
     */
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Built on the first getDbManager call and kept in a static field, so every later call passes
     * the same config to x.getDb.
     */
    private static DbManager.DaoConfig daoConfig;

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Two digits, zero-padded: 7 gives "07". */
    public static String getDataNum(int num) {
        // Only one zero is added, so values under 10 become two characters; values of 10 and above
        // are returned unchanged.
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isMobileNum(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** An 18-digit resident id card number whose last character is the right check digit. */
    public static boolean isIdCardNum(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard.trim()).matches()) {
            return false;
        }
        // Upper-casing lets a lowercase x match the 'X' in ID_CARD_CHECK. The regex has already
        // made the first 17 characters digits, so charAt minus '0' gives each digit's value.
        String num = idCard.trim().toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (num.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Example: a 1 followed by sixteen 0s gives sum 1*7 = 7, and 7 % 11 = 7 picks '5', so the
        // full number must end in 5.
        return num.charAt(17) == ID_CARD_CHECK[sum % 11];
    }

    /** Opens the dialer with the number filled in. Works with an Application context too. */
    public static void makePhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and does not place the call. A null phone opens the
        // dialer with an empty number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
        // NEW_TASK lets a non-Activity context start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Gives a ListView inside a scrolling page the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row, which is then
            // measured without limits to get its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 48 px with a 2 px divider give 144 + 2*2 =
        // 148 px, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * The local file path of a picked image. A content Uri without a readable file path is
     * copied to the cache folder first. Returns "" when the image cannot be read.
     */
    public static String getImageUrl(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file Uri already carries the path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // First tries the media DATA column. A missing column, an exception or an unreadable
            // path falls through to copying the bytes.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            // The copy goes into the app cache folder, named by the current milliseconds. It is
            // not deleted here, so the caller owns the file.
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream; a read of 0 also stops the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Decodes a local image file at about the given size (for previews); null if unreadable. */
    public static Bitmap getBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the size. The second decode produces a bitmap 1/inSampleSize
        // as large on each side.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int w, int h, int maxW, int maxH) {
        int sample = 1;
        // A zero or negative limit means no sampling, so the full image is decoded.
        if (maxW <= 0 || maxH <= 0) {
            return sample;
        }
        // Doubles the sample while the next halving still leaves both sides at or above the
        // limits. For example, 4000x3000 into 1000x750 goes 1, 2, 4 and stops before 8, decoding
        // at 1000x750.
        while (w / (sample * 2) >= maxW && h / (sample * 2) >= maxH) {
            sample *= 2;
        }
        return sample;
    }

    /** saveImage without a file size limit. */
    public static String saveImage(Context context, String path, int maxWidth, int maxHeight, boolean deleteSource) {
        // A maxKb of 0 turns off the quality-lowering loop.
        return saveImage(context, path, maxWidth, maxHeight, deleteSource, 0);
    }

    /**
     * Writes a JPEG copy of the photo at path, scaled down to fit maxWidth x maxHeight (either
     * way round), into the folder Const.IMAGE_PATH on external storage, and returns the copy's
     * path ("" on failure). maxKb above 0 lowers the JPEG quality until the file is at most
     * that many KB. deleteSource removes the original after the copy.
     */
    public static String saveImage(Context context, String path, int maxWidth, int maxHeight, boolean deleteSource, int maxKb) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        FileOutputStream out = null;
        try {
            int maxLong = Math.max(maxWidth, maxHeight);
            int maxShort = Math.min(maxWidth, maxHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = options.outWidth, h = options.outHeight;
            if (w <= 0 || h <= 0) {
                return "";
            }
            // The box turns with the photo, so the longer limit goes along the longer side. Limits
            // of 1280x720 are applied as 720x1280 to a portrait photo.
            int boxW = w >= h ? maxLong : maxShort;
            int boxH = w >= h ? maxShort : maxLong;
            options.inSampleSize = sampleSize(w, h, boxW, boxH);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return "";
            }
            // Exact fit after the power-of-two sampling, never enlarging. A 3000x4000 photo in a
            // 720x1280 box is sampled by 2 to 1500x2000, then scaled by min(0.48, 0.64) = 0.48 to
            // 720x960.
            float scale = Math.min(1f, Math.min((float) boxW / bitmap.getWidth(), (float) boxH / bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                // createScaledBitmap can return the same bitmap, which must then not be recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            int quality = 90;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // Steps the quality through 90, 80 and on down to 10. If quality 10 still exceeds
            // maxKb, those bytes are written anyway.
            while (maxKb > 0 && bytes.size() > maxKb * 1024 && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            // The JPEG bytes are already held in memory, so the bitmap can be freed before any
            // file is written.
            bitmap.recycle();

            File dir = new File(Environment.getExternalStorageDirectory(), Const.IMAGE_PATH);
            // If the folder cannot be created, the copy goes to the app cache folder instead.
            if (!dir.exists() && !dir.mkdirs()) {
                dir = context.getCacheDir();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            bytes.writeTo(out);
            // The source is deleted only after the bytes are written, and never when the new file
            // has the same path as the source.
            if (deleteSource && !file.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
                new File(path).delete();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The app's local database: the "notification" table of received notices (read by
     * NotificationService) and the tables of xUtils entities such as VerificationCallBackModel.
     */
    public static DbManager getDbManager() {
        // The create-table statement runs on every open of the database. Because of "if not
        // exists", it leaves an existing table and its rows untouched.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("gms.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            db.getDatabase().execSQL("create table if not exists notification ("
                                    + "id integer primary key autoincrement, notificationId text, notificationTitle text, "
                                    + "notificationAlert text, time integer, type text, content_url text, "
                                    + "flag integer default 0, user_id text)");
                        }
                    });
        }
        return x.getDb(daoConfig);
    }

    /**
     * Hands a shop order to the verification part, which answers the activity's request 999 with
     * "ResultToPartner" = {"verifysuccess": bool}.
     */
    public static void showTM(Activity activity, String outerId, String orderIds, String tpId, String serviceType) {
        // The order details are set before startActivityForResult, so they are in place when the
        // screen opens.
        PrivateGlobal.setOrder(activity, outerId, orderIds, tpId, serviceType);
        VerifyBySdkActivity.closesdk = false;
        // The result comes back to this activity's onActivityResult with request code 999.
        activity.startActivityForResult(new Intent(activity, VerifyBySdkActivity.class), 999);
    }
}
