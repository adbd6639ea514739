/*
 * Keeps the signed-in user in the user table and a separate profile in the profile table, treating
 * each as a one-row table. Reads take the first row the cursor returns, and updates pass no where
 * clause, so they change every row. The user row also holds the gesture password, its error count
 * and the secret key, each with its own getter and setter. Each method runs between super.open()
 * and super.close(). The user, profile and existence methods catch and print exceptions, while
 * deleteUser and the gesture and secret-key methods let them reach the caller.
 */
package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.UserInfo;

public class UserDAO extends BaseDao {
    public UserDAO(Context context, String DB_NAME) {
        baseDbHelper = new MarkDBHelper(context, DB_NAME);
    }

    /**
     * Returns the new row id, or -1 when insert fails or an exception is caught. The intro column
     * read by getUserInfo is not written here.
     */
    public long addUser(UserInfo userInfo) {
        try {
            super.open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("userid", userInfo.uid);
            initialValues.put("username", userInfo.username);
            initialValues.put("nickname", userInfo.nickname);
            initialValues.put("token", userInfo.token);
            initialValues.put("seckey", userInfo.secKey);
            initialValues.put("email", userInfo.email);
            initialValues.put("isadmin", "" + userInfo.isadmin);
            initialValues.put("phoneNumber", userInfo.phoneNumber);
            initialValues.put("regType", userInfo.registerType);
            // Only the column names go to the log, not their values.
            CommLog.d("addData:" + initialValues.keySet());
            long id = database.insert(MarkDBHelper.TB_USER, null, initialValues);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            super.close();
        }
    }

    /**
     * Returns null when the user table is empty or the query throws before a row is read.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            super.open();
            cursor = database.query(MarkDBHelper.TB_USER, null, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.uid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
                userInfo.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                userInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                userInfo.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
                userInfo.secKey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
                userInfo.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                userInfo.info = cursor.getString(cursor.getColumnIndexOrThrow("intro"));
                userInfo.isadmin = cursor.getString(cursor.getColumnIndexOrThrow("isadmin"));
                userInfo.phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber"));
                // regType is read as an int, unlike the text columns around it.
                userInfo.registerType = cursor.getInt(cursor.getColumnIndexOrThrow("regType"));
                CommLog.d("username " + userInfo.username + " email " + userInfo.email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return userInfo;
    }

    /**
     * A null where clause deletes every row in the user table.
     */
    public void deleteUser() {
        super.open();
        database.delete(MarkDBHelper.TB_USER, null, null);
        super.close();
    }

    /**
     * 判断用户表中是否存在用户数据
     */
    public boolean existUser() {
        boolean exist = false;
        try {
            super.open();
            // Any row is enough; no column is read.
            cursor = database.query(MarkDBHelper.TB_USER, null, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return exist;
    }

    //更新用户信息
    public long loginUpdateUser(UserInfo userInfo) {
        try {
            super.open();
            // A field is put only when it is non-empty, so the update changes just the columns the
            // caller filled. For example, a UserInfo with only token set rewrites token and keeps
            // the stored username, nickname and the rest.
            ContentValues initialValues = new ContentValues();
            if (userInfo.username != null && !userInfo.username.equals(""))
                initialValues.put("username", userInfo.username);
            if (userInfo.nickname != null && !userInfo.nickname.equals(""))
                initialValues.put("nickname", userInfo.nickname);
            if (userInfo.token != null && !userInfo.token.equals(""))
                initialValues.put("token", userInfo.token);
            if (userInfo.secKey != null && !userInfo.secKey.equals(""))
                initialValues.put("seckey", userInfo.secKey);
            if (userInfo.phoneNumber != null && !userInfo.phoneNumber.equals(""))
                initialValues.put("phoneNumber", userInfo.phoneNumber);
            // A registerType of 0 counts as unset and leaves regType unchanged.
            if (userInfo.registerType != 0)
                initialValues.put("regType", userInfo.registerType);
            if (userInfo.email != null && !userInfo.email.equals(""))
                initialValues.put("email", userInfo.email);
            if (!TextUtils.isEmpty(userInfo.isadmin))
                initialValues.put("isadmin", userInfo.isadmin);
            CommLog.d("loginUpdateUser:" + initialValues.keySet());
            // Returns the number of rows changed: 0 when the user table is empty. If no field was
            // filled, the values are empty, SQLiteDatabase.update throws IllegalArgumentException,
            // and the catch returns 0.
            return database.update(MarkDBHelper.TB_USER, initialValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            super.close();
        }
    }


    public UserInfo getProfile() {
        UserInfo userInfo = null;
        try {
            super.open();
            // The profile table uses its own column names, such as userName, nickName, gender and
            // intro, which map to username, nickname, sex and info.
            cursor = database.query(MarkDBHelper.TB_Profile, null, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.username = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                userInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickName"));
                userInfo.userpic = cursor.getString(cursor.getColumnIndexOrThrow("userpic"));
                userInfo.sex = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
                userInfo.info = cursor.getString(cursor.getColumnIndexOrThrow("intro"));
                // email is never read from the profile table, so the logged email is whatever a
                // new UserInfo holds.
                CommLog.d("username " + userInfo.username + " email " + userInfo.email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return userInfo;
    }

    //更新Profile
    public boolean updateProfile(UserInfo userInfo) {
        // id ends up as either the count from update or the row id from insert, and the return
        // value tests both with > 0.
        long id = 0;
        super.open();
        ContentValues initialValues = new ContentValues();
        // As in loginUpdateUser, empty fields are skipped so existing profile columns are kept.
        // email and phoneNumber are written here but not read back by getProfile.
        if (userInfo.username != null && !userInfo.username.equals(""))
            initialValues.put("userName", userInfo.username);
        if (userInfo.email != null && !userInfo.email.equals(""))
            initialValues.put("email", userInfo.email);
        if (userInfo.phoneNumber != null && !userInfo.phoneNumber.equals(""))
            initialValues.put("phoneNumber", userInfo.phoneNumber);
        if (userInfo.nickname != null && !userInfo.nickname.equals(""))
            initialValues.put("nickName", userInfo.nickname);
        if (userInfo.sex != null && !userInfo.sex.equals(""))
            initialValues.put("gender", userInfo.sex);
        if (userInfo.info != null && !userInfo.info.equals(""))
            initialValues.put("intro", userInfo.info);
        if (userInfo.userpic != null && !userInfo.userpic.equals(""))
            initialValues.put("userpic", userInfo.userpic);
        CommLog.d("updateProfile:" + initialValues.keySet());
        // If every field was empty, update throws IllegalArgumentException before the insert is
        // tried, so the method returns false.
        try {
            // The existing row is updated, so fields left out of this call are kept; a row is
            // inserted only when none exists yet.
            id = database.update(MarkDBHelper.TB_Profile, initialValues, null, null);
            if (id == 0)
                id = database.insert(MarkDBHelper.TB_Profile, null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return id > 0;
    }


    /**
     * 获取用户设置的手势密码，如果没有设置则为""即空字符串。
     */
    public String getGesture() {
        // Stays "" when the user table has no row.
        String gesture = "";
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"gesture"}, null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            gesture = cursor.getString(cursor.getColumnIndexOrThrow("gesture"));
        }
        super.close();
        return gesture;
    }

    /**
     * 用户设置手势密码密码
     */
    public void setGesture(String gesture) {
        // Sets the gesture on every user row. With no row, nothing is stored, because this never
        // inserts.
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("gesture", gesture);
        database.update(MarkDBHelper.TB_USER, initialValues, null, null);
        super.close();
    }

    /**
     * 保存输入手势密码错误次数
     */
    public void setGestureError(int count) {
        // The count is stored as given. Like setGesture, it does nothing when there is no user
        // row.
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("gesture_error", count);
        database.update(MarkDBHelper.TB_USER, initialValues, null, null);
        super.close();
    }

    /**
     * 获取手势密码错误次数
     */
    public int getGestureError() {
        // Stays 0 when the user table has no row.
        int count = 0;
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"gesture_error"}, null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("gesture_error"));
        }
        super.close();
        return count;
    }

    /**
     * Clearing both columns in one update means the gesture and its error count cannot be reset
     * separately here.
     */
    public void resetGestureAndError() {
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("gesture", "");
        initialValues.put("gesture_error", 0);
        database.update(MarkDBHelper.TB_USER, initialValues, null, null);
        super.close();
    }

    /**
     * Returns "" both when the table is empty and when the seckey column is NULL, so callers never
     * get null.
     */
    public String getSecKey() {
        String seckey = "";
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"seckey"}, null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            seckey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
        }
        super.close();
        // getString returns null for a NULL column, which is turned into "" here.
        if (seckey == null) seckey = "";
        return seckey;
    }

    /**
     * Updates only existing rows, so a key set before addUser has created a row is not kept.
     */
    public void setSecKey(String seckey) {
        super.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("seckey", seckey);
        database.update(MarkDBHelper.TB_USER, initialValues, null, null);
        super.close();
    }

}
