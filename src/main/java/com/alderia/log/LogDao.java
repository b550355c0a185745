/*
 * Inserts one LogEntry as a row of the log table, opening and closing the database on each call.
 */
package com.alderia.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alderia.db.SdkDbHelper;

public final class LogDao {

	public static final void insert(Context context, LogEntry log) {
		SdkDbHelper helper = new SdkDbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The four values bind by position as time, level, tag and text, so they must follow the
		// log table's column order.
		db.execSQL("insert into log values(?,?,?,?);", log.toArray());
		db.close();
	}
	
}
