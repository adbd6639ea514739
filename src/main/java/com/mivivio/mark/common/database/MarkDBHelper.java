/*
 * Creates and migrates a per-user SQLite database with user, profile, setting, cache and push
 * tables. The file name comes from the user name. onCreate builds every table for a new file, and
 * onUpgrade adds the columns added since the version stored in an older file.
 */
package com.mivivio.mark.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MarkDBHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "mivivio_";
    /**
     * SQLiteOpenHelper calls onUpgrade when this is higher than the stored version, so a schema
     * change needs a raise here, a matching onUpgrade step and the same column in onCreate.
     */
    private static int versionCode = 5;//version define , if u have any schema to change,please up the value!

    //table define
    public static String TB_CACHE = "Cache";
    public static String TB_USER = "User";
    public static String TB_Profile = "Profile";
    public static String TB_SETTING_NEW = "NewSetting";
    public static String TB_PUSH = "Push";

    public MarkDBHelper(Context context, String uName) {

        super(context, DB_NAME.concat(uName.replace("@", "._")).concat(".db"), null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so the schema rejects a second plain insert for the same
        // name.
        db.execSQL("CREATE TABLE  if not exists " + TB_USER + " (userid TEXT NOT NULL DEFAULT '',username TEXT NOT NULL DEFAULT ''," +
                "nickname TEXT NOT NULL DEFAULT ''," + "pwd TEXT NOT NULL DEFAULT '',token TEXT NOT NULL DEFAULT ''," +
                "seckey TEXT NOT NULL DEFAULT ''," + "icon TEXT NOT NULL DEFAULT ''," +
                "intro TEXT NOT NULL DEFAULT ''," + "email TEXT NOT NULL DEFAULT ''," +
                "gesture TEXT NOT NULL DEFAULT ''," + "gesture_error INT," + "phoneNumber TEXT NOT NULL DEFAULT ''," +
                "isadmin TEXT NOT NULL DEFAULT ''," + "useremail TEXT NOT NULL DEFAULT ''," +
                "userwx TEXT NOT NULL DEFAULT ''," +
                "regType INT NOT NULL DEFAULT 0," + "primary key (username))");
        db.execSQL("CREATE TABLE if not exists " + TB_Profile + " (userName TEXT,"
                + "nickName TEXT NOT NULL DEFAULT '',"
                + "intro TEXT NOT NULL DEFAULT '',"
                + "email TEXT NOT NULL DEFAULT '',"
                + "userpic TEXT NOT NULL DEFAULT '',"
                + "phoneNumber TEXT NOT NULL DEFAULT '',"
                + "gender TEXT NOT NULL DEFAULT '',"
                + "profession TEXT NOT NULL DEFAULT '',"
                + "extData TEXT NOT NULL DEFAULT '',"
                + "primary key (userName))");
        // Has no primary key, so the schema allows several rows with the same key.
        db.execSQL("CREATE TABLE if not exists " + TB_SETTING_NEW + " (" +
                "key TEXT," + "value TEXT NOT NULL DEFAULT ''," +
                "status TEXT NOT NULL DEFAULT ''," + "themeId TEXT NOT NULL DEFAULT '',modify_time INT ,create_time INT )");
        db.execSQL("CREATE TABLE if not exists " + TB_CACHE + " (key TEXT NOT NULL DEFAULT ''," + "value TEXT NOT NULL DEFAULT '',add_time TEXT,expired_time TEXT)");
        // _id is assigned automatically, and every other push column defaults to an empty string.
        db.execSQL("CREATE TABLE if not exists " + TB_PUSH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,push_logo TEXT NOT NULL DEFAULT ''," +
                "push_title TEXT NOT NULL DEFAULT '',push_content TEXT NOT NULL DEFAULT '',push_time TEXT NOT NULL DEFAULT ''," +
                "push_uid TEXT NOT NULL DEFAULT ''," +
                "push_order_num TEXT NOT NULL DEFAULT ''," +
                "push_order_status TEXT NOT NULL DEFAULT ''," + "push_read_status TEXT NOT NULL DEFAULT ''," +
                "push_music_type TEXT NOT NULL DEFAULT ''" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up rather than exclude each other: a file at version 3 runs both the <4
        // and the <5 blocks, gaining four push columns and then push_music_type.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TB_USER + " ADD COLUMN isadmin TEXT NOT NULL DEFAULT '';");
        }
        if (oldVersion < 4) {
            // Push columns added in version 4.
            db.execSQL("ALTER TABLE " + TB_PUSH + " ADD COLUMN push_uid TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + TB_PUSH + " ADD COLUMN push_order_num TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + TB_PUSH + " ADD COLUMN push_order_status TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + TB_PUSH + " ADD COLUMN push_read_status TEXT NOT NULL DEFAULT '';");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + TB_PUSH + " ADD COLUMN push_music_type TEXT NOT NULL DEFAULT '';");
        }

    }


}
