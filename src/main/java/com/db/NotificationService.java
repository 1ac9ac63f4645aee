/*
 * Reads and updates the notification table for one user through the raw SQLite database returned
 * by HaierUtils.getDbManager(). Every query filters on user_id and maps rows column by column into
 * FragmentMainMessageData or NoticeModel. The flag column acts as the read marker:
 * upDateNoticeStatus sets it to 1, getNoRead counts rows where it is 0, and getNoticeModels sorts
 * on it. Each method opens and closes its own cursor, so calls need no particular order. Each
 * method also catches its own exceptions, prints the trace and returns what it has built so far,
 * or null, false or 0, instead of throwing.
 */
package com.db;

import android.database.Cursor;
import android.util.Log;

import com.model.FragmentMainMessageData;
import com.model.NoticeModel;
import com.util.DateUtils;
import com.util.HaierUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class NotificationService {

    public NotificationService() {
    }

    /**
     * Returns at most the five newest rows by time, carrying only notificationId as id and
     * notificationAlert as title; fewer rows give a shorter list and none gives an empty one.
     */
    public List<FragmentMainMessageData> getMainNotification(String user_id) {
        List<FragmentMainMessageData> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            cursor = dbManager.getDatabase().rawQuery("select * from notification where user_id=? " + " order by time desc  " + "  limit " + 5 + " offset " + 0, new String[]{user_id});
            while (cursor.moveToNext()) {
                FragmentMainMessageData d = new FragmentMainMessageData();
                d.id = cursor.getString(cursor.getColumnIndex("notificationId"));
                d.title = cursor.getString(cursor.getColumnIndex("notificationAlert"));
                data.add(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If a read fails partway, the rows added before the failure are still returned.
        return data;
    }

    /**
     * Pages through the user's notifications: size is the LIMIT and amountSize the OFFSET, so
     * amountSize 20 with size 10 yields rows 21 to 30. Ordering by flag ascending puts flag 0 rows
     * before flag 1 rows, and within one flag value the order is left to SQLite.
     */
    public List<NoticeModel> getNoticeModels(String user_id, int amountSize, int size) {
        List<NoticeModel> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            cursor = dbManager.getDatabase().rawQuery("select * from notification where user_id=? " + " order by flag asc  " + "  limit " + size + " offset " + amountSize, new String[]{user_id});
            Log.e("cursor", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                NoticeModel d = new NoticeModel();
                d.id = cursor.getString(cursor.getColumnIndex("notificationId"));
                d.title = cursor.getString(cursor.getColumnIndex("notificationTitle"));
                // time is stored as a long and is formatted by DateUtils.getAllTime before it
                // reaches the model.
                d.time = DateUtils.getAllTime(cursor.getLong(cursor.getColumnIndex("time")));
                // type is read as text and parsed; a non-numeric value throws, ends the loop in
                // the catch, and the returned list then holds only the rows mapped before it.
                d.type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
                d.content_url = cursor.getString(cursor.getColumnIndex("content_url"));
                d.content = cursor.getString(cursor.getColumnIndex("notificationAlert"));
                // isRead takes the raw flag value, which upDateNoticeStatus sets to 1.
                d.isRead = cursor.getInt(cursor.getColumnIndex("flag"));

                data.add(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the single newest notification by time, using the same mapping as getNoticeModels,
     * or null when the user has no rows; LIMIT 1 already allows one row, and the break stops after
     * it.
     */
    public NoticeModel getTopNoticeModels(String user_id) {
        NoticeModel d = null;
        Cursor cursor = null;
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            cursor = dbManager.getDatabase().rawQuery("select * from notification where user_id=? " + " order by time desc  " + "  limit  " + 1 + " offset " + 0, new String[]{user_id});
            Log.e("cursor", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                d = new NoticeModel();
                d.id = cursor.getString(cursor.getColumnIndex("notificationId"));
                d.title = cursor.getString(cursor.getColumnIndex("notificationTitle"));
                d.time = DateUtils.getAllTime(cursor.getLong(cursor.getColumnIndex("time")));
                d.type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
                d.content_url = cursor.getString(cursor.getColumnIndex("content_url"));
                d.content = cursor.getString(cursor.getColumnIndex("notificationAlert"));
                d.isRead = cursor.getInt(cursor.getColumnIndex("flag"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return d;
    }

    /**
     * Marks one notification as read by writing 1 into flag for the matching user_id and
     * notificationId. Returns true whenever execSQL does not throw, even if no row matched.
     */
    public boolean upDateNoticeStatus(String user_id, String id) {
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            dbManager.getDatabase().execSQL("update notification " + "set flag='" + 1 + "'" + " where user_id=? and notificationId=?", new Object[]{user_id, id});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除通知
     */
    public boolean deleteNotice(String user_id, String id) {
        // As with upDateNoticeStatus, true means only that the delete ran without an exception,
        // not that a row existed.
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            dbManager.getDatabase().execSQL("delete from notification  where user_id=? and notificationId=?  ", new Object[]{user_id, id});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counts the user's rows with flag 0. A count(*) query without grouping yields exactly one
     * row, so moveToFirst succeeds on a working query; any exception gives 0.
     */
    public int getNoRead(String user_id) {
        Cursor cursor = null;
        try {
            DbManager dbManager = HaierUtils.getDbManager();
            cursor = dbManager.getDatabase().rawQuery("select count(*) from notification " + "where user_id=? and flag=0  ", new String[]{user_id});
            int count = 0;
            if (cursor.moveToFirst()) {

                count = cursor.getInt(0);

            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }
}
