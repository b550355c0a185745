/*
 * Opens the SDK's SQLite database at version 2, with a log table and a userinfo table whose
 * columns have no declared types.
 */
package com.alderia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SdkDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sdk_lib.db" ;
    private static final int DB_VERSION = 2 ;

    public SdkDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists log(time , level , tag , text);");
        db.execSQL("create table if not exists userinfo(username , password , visittime);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 adds userinfo; the log table is left untouched, and "if
        // not exists" makes a repeated create harmless.
        if (oldVersion == 1) {
            db.execSQL("create table if not exists userinfo(username , password , visittime);");
        }
    }
}
