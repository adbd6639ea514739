/*
 * Saves push notifications as rows of the push table and reads them back one page at a time,
 * mapping PushInfo fields to columns of the same names. Each write opens the inherited database,
 * runs one insert or update and closes it in a finally block. It reports success as a boolean and
 * prints any exception. getPushInfoList orders by _id descending, so the highest ids come first.
 */
package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;
import com.mivivio.mark.model.entity.PushInfo;

import java.util.ArrayList;

public class PushDao extends BaseDao {


    /**
     * Only stores the helper in the inherited baseDbHelper field; super.open() uses the connection
     * later.
     */
    public PushDao(Context mContext, String DB_NAME) {
        baseDbHelper = new MarkDBHelper(mContext, DB_NAME);
    }


    /**
     * _id is not put, so the database assigns it. insert returns -1 on failure, so true means a
     * row id above zero came back.
     */
    public boolean addPushInfo(PushInfo pushInfo) {
        boolean rtn = false;
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("push_logo", pushInfo.push_logo);
        initialValues.put("push_title", pushInfo.push_title);
        initialValues.put("push_content", pushInfo.push_content);
        initialValues.put("push_time", pushInfo.push_time);
        initialValues.put("push_uid", pushInfo.push_uid);
        initialValues.put("push_order_num", pushInfo.push_order_num);
        initialValues.put("push_order_status", pushInfo.push_order_status);
        initialValues.put("push_read_status", pushInfo.push_read_status);
        initialValues.put("push_music_type", pushInfo.push_music_type);
        try {
            long id = database.insert(MarkDBHelper.TB_PUSH, null, initialValues);
            if (id > 0) rtn = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return rtn;
    }

    /**
     * Only push_read_status is written; every other field of pushInfo is ignored. The row is
     * chosen by pushInfo._id.
     */
    public boolean updatePushInfo(PushInfo pushInfo) {
        boolean rtn = false;
        try {
            super.open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("push_read_status", pushInfo.push_read_status);
            String where = "_id = ?";
            String[] whereValue = new String[]{String.valueOf(pushInfo._id)};
            // update returns the number of rows changed, so the result is false when no row has
            // that _id.
            long id = database.update(MarkDBHelper.TB_PUSH, initialValues, where, whereValue);
            if (id > 0) rtn = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return rtn;
    }

    public ArrayList<PushInfo> getPushInfoList(int offset, int count) {
        ArrayList<PushInfo> pushInfoList = new ArrayList<>();
        super.open();
        String orderBy = BaseColumns._ID + " desc";
        // SQLite reads "offset,count" as skip-then-take: offset 20 and count 10 give "20,10",
        // which is rows 21 to 30 of the newest-first order.
        String limit = offset + "," + count;
        // This query has no try/catch, so an exception from it or from a missing column goes to
        // the caller.
        cursor = database.query(MarkDBHelper.TB_PUSH, null, null, null, null, null, orderBy, limit);
        PushInfo pushInfo;
        while (cursor.moveToNext()) {
            pushInfo = new PushInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column,
            // instead of returning -1.
            pushInfo._id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            pushInfo.push_logo = cursor.getString(cursor.getColumnIndexOrThrow("push_logo"));
            pushInfo.push_title = cursor.getString(cursor.getColumnIndexOrThrow("push_title"));
            pushInfo.push_content = cursor.getString(cursor.getColumnIndexOrThrow("push_content"));
            pushInfo.push_time = cursor.getString(cursor.getColumnIndexOrThrow("push_time"));
            pushInfo.push_uid = cursor.getString(cursor.getColumnIndexOrThrow("push_uid"));
            pushInfo.push_order_num = cursor.getString(cursor.getColumnIndexOrThrow("push_order_num"));
            pushInfo.push_order_status = cursor.getString(cursor.getColumnIndexOrThrow("push_order_status"));
            pushInfo.push_read_status = cursor.getString(cursor.getColumnIndexOrThrow("push_read_status"));
            pushInfo.push_music_type = cursor.getString(cursor.getColumnIndexOrThrow("push_music_type"));
            pushInfoList.add(pushInfo);
        }
        super.close();
        return pushInfoList;
    }

}
