/*
 * Holds the helper, database and last cursor shared by data-access subclasses; open gets a
 * writable database and close releases the cursor and the database.
 */
package com.mivivio.mark.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    protected Cursor cursor;
    protected MarkDBHelper baseDbHelper;
    protected SQLiteDatabase database;

    /**
     * 打开数据库
     */
    public SQLiteDatabase open() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
        // baseDbHelper must be set before this; if it fails, the error is only printed and the
        // current value of database is returned.
        try {
            database = baseDbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (cursor != null) {
            cursor.close();
        }

        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

}
