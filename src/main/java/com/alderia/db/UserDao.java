/*
 * Stores and reads saved login accounts in the userinfo table, newest first by visittime. Each
 * call opens its own helper and database and closes them before returning, so callers never hold a
 * connection. saveUser keeps one row per username by deleting before inserting, which also
 * refreshes that row's timestamp and moves it to the top of the list.
 */
package com.alderia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class UserDao {

    public static ArrayList<UserInfo> getUsers(final Context context) {

        SQLiteDatabase db = new SdkDbHelper(context).getReadableDatabase();
        // visittime holds millisecond strings, so the sort is textual; this matches numeric order
        // as long as all values have the same number of digits.
        Cursor cursor = db.rawQuery("select username , password , visittime from userinfo order by visittime desc;", null);
        ArrayList<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String username = cursor.getString(0);
            String password = cursor.getString(1);
            list.add(new UserInfo(username, password));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static UserInfo getLastUser(final Context context) {
        SQLiteDatabase db ;

        db = new SdkDbHelper(context).getReadableDatabase();

        Cursor cursor = db.rawQuery("select username , password , visittime from userinfo order by visittime desc;", null);
        // Defaults to an empty username and password, so with no saved row the caller gets a blank
        // UserInfo, never null.
        UserInfo user = new UserInfo("", "");

        if (cursor.moveToFirst()) {
            String username = cursor.getString(0);
            String password = cursor.getString(1);
            user.setUsername(username);
            user.setPassword(password);
        }
        cursor.close();
        db.close();
        return user;
    }

    public static void saveUser(final Context context, final UserInfo userinfo) {
        SQLiteDatabase db = new SdkDbHelper(context).getReadableDatabase();
        db.execSQL("delete from userinfo where username = ?;", new String[]{userinfo.username});
        // The timestamp is stored as the decimal string of System.currentTimeMillis(); the delete
        // above keeps one row per username.
        db.execSQL("insert into userinfo values (?,?,?);", new String[]{userinfo.username, userinfo.password, "" + System.currentTimeMillis()});
        db.close();
    }

    /**
     * Mutable holder for one account; getLastUser fills it through the setters, and saveUser reads
     * its fields directly.
     */
    public static final class UserInfo {

        private String username;
        private String password;

        public UserInfo(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public final String getUsername() {
            return username;
        }

        public final void setUsername(String username) {
            this.username = username;
        }

        public final String getPassword() {
            return password;
        }

        public final void setPassword(String password) {
            this.password = password;
        }
    }
}
