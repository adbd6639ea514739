/*
 * Stores string values under string keys in the cache table of a MarkDBHelper database, and stamps
 * each write with the current time in milliseconds. Each method that uses the inherited database
 * field calls super.open() first and super.close() in a finally block, so the connection is
 * released even when the statement throws. Exceptions are printed, not passed to the caller.
 */
package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;

import java.util.HashMap;

public class CacheDao extends BaseDao {

    /**
     * The helper is only stored in the inherited baseDbHelper field here; nothing is opened until
     * a method calls super.open().
     */
    public CacheDao(Context ctx, String dbName) {
        baseDbHelper = new MarkDBHelper(ctx, dbName);
    }

    /**
     * Returns nothing, so a failed insert (which returns -1) or a caught exception is invisible to
     * the caller.
     */
    public void addCache(String key, String data) {
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("key", key);
        initialValues.put("value", data);
        initialValues.put("add_time", System.currentTimeMillis());
        try {
            database.insert(MarkDBHelper.TB_CACHE, null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }

    }

    /**
     * replace returns the new row id, or -1 on failure, so rtn is true only when a row was
     * written. Whether an older row with the same key is removed depends on the table's unique
     * constraints.
     */
    public boolean updateCache(String key, String data) {
        Boolean rtn = false;
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("key", key);
        initialValues.put("value", data);
        initialValues.put("add_time", System.currentTimeMillis());
        try {
            long id = 0;
            id = database.replace(MarkDBHelper.TB_CACHE, null, initialValues);
            if (id > 0)
                rtn = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return rtn;
    }

    /**
     * The map has the keys "data" and "cacheTime", with add_time read back as text. It is empty
     * when no row matches or the query fails.
     */
    public HashMap<String, String> getCache(String key) {
        HashMap<String, String> map = new HashMap<>();
        String where;
        super.open();
        try {
            where = "key=?";
            cursor = database.query(MarkDBHelper.TB_CACHE, null, where, new String[]{key}, null, null, null);
            // If several rows share the key, each pass overwrites the map entries, so the last row
            // the cursor returns wins.
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex("value"));
                String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
                map.put("data", data);
                map.put("cacheTime", addTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return map;
    }

    public void deleteCache(String key) {

    }
}
