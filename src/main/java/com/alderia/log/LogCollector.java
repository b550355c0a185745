/*
 * Stores SDK log lines in the SQLite log table and later moves them into a daily text file.
 * writeEntry timestamps each entry and inserts it through LogDao once a context is known; until
 * then entries wait in pending. rotateLogs, called from Alderia's init and exit, records the
 * context and copies recent rows to today's file under the app's external "log" directory. It
 * decrypts that file first and encrypts it again after appending, then deletes rows from the
 * table.
 */
package com.alderia.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alderia.db.SdkDbHelper;
import com.alderia.util.FileCrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class LogCollector {
	/**
	 * Holds entries logged while context is still null; they are inserted in order on the first
	 * write after rotateLogs sets it.
	 */
	public static final ArrayList<LogEntry> pending = new ArrayList<LogEntry>();

	public static Context context;
	/**
	 * Fixed-width timestamps, so comparing the strings in SQL orders rows by time.
	 */
	static final SimpleDateFormat timestampFormat;
	static final SimpleDateFormat cutoffFormat;

	static {
		timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// The digits are copied literally, so the result is the date followed by 23:59:59.999, the
		// last moment of that day.
		cutoffFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59.999");
	}

	public static final void rotateLogs(Context ctx) {
		// Setting the context first lets later writes, including an exception logged below, go
		// straight to the database.
		context = ctx;

		long nowTime = System.currentTimeMillis();
		// 1000*60*60*24*7 = 604,800,000 ms (seven days), which still fits in an int; run on day D,
		// the cutoff is D-7 23:59:59.999, so rows from D-6 onward are copied.
		long daysAgo = nowTime - 1000 * 60 * 60 * 24 * 7;
		String daysAgoCutoff = formatCutoff(daysAgo);

		SdkDbHelper helper = new SdkDbHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor c = db.rawQuery("select time , level , tag , text from log where time > ?;", new String[] { daysAgoCutoff });
		ArrayList<LogEntry> rows = new ArrayList<LogEntry>();
		while (c.moveToNext()) {
			String time = c.getString(0);
			String level = c.getString(1);
			String tag = c.getString(2);
			String text = c.getString(3);
			LogEntry log = new LogEntry(time, level, tag, text);
			rows.add(log);
		}
		c.close();
		db.close();

		StringBuffer logs = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			LogEntry log = rows.get(i);
			logs.append(log.toLine());
			logs.append("\n");
		}
		try {
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Today's file is log-yyyy-MM-dd.txt; getExternalFilesDir returns null when external
			// storage is unavailable, and the catch below absorbs the resulting exception.
			String fileString = ctx.getExternalFilesDir("log").getAbsolutePath() + "/log-" + dayFormat.format(new Date(System.currentTimeMillis())) + ".txt";
			String newFileString = fileString + ".tmp";
			// The file is decrypted to .tmp and swapped in so plain text can be appended; the swap
			// happens only when decryptFile reports true.
			if (FileCrypto.decryptFile(fileString, newFileString)) {
				new File(fileString).delete();
				new File(newFileString).renameTo(new File(fileString));
			}
			FileOutputStream fos = new FileOutputStream(fileString, true);
			fos.write(logs.toString().getBytes());
			fos.close();
			// The file is encrypted back the same way, swapping only when encryptFile reports
			// true.
			if (FileCrypto.encryptFile(fileString, fileString + ".tmp")) {
				new File(fileString).delete();
				new File(fileString + ".tmp").renameTo(new File(fileString));
			}
		} catch (Exception e) {
			Logger.exception("collect_util", e);
		}

		// Zero days means the cutoff is the end of today, so every row stamped today or earlier is
		// deleted, including rows older than seven days that were never copied; this runs even if
		// the file step threw.
		String daysAgoCutoff2 = formatCutoff(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 0);

		SdkDbHelper helper2 = new SdkDbHelper(ctx);
		SQLiteDatabase db2 = helper2.getReadableDatabase();
		db2.execSQL("delete from log where time <= ?;", new String[] { daysAgoCutoff2 });
		db2.close();
	}

	public static final void logInfo(String tag, String text) {
		writeEntry("", tag, text);
	}

	public static final void logWarn(String tag, String text) {
		writeEntry("", tag, text);
	}

	public static final void logError(String tag, String text) {
		writeEntry("", tag, text);
	}

	/**
	 * Prints the stack trace and then each nested cause in turn, and records the whole text at
	 * warn level.
	 */
	public static final void logException(String tag, Exception e) {
		StringWriter sink = new StringWriter();
		PrintWriter pw = new PrintWriter(sink);
		e.printStackTrace(pw);

		Throwable t = e.getCause();
		while (t != null) {
			t.printStackTrace(pw);
			t = t.getCause();
		}

		pw.close();

		logWarn(tag, sink.toString());
	}

	private static String formatCutoff(long daysAgo) {
		return cutoffFormat.format(new Date(daysAgo));
	}

	private static final void writeEntry(String level, String tag, String text) {
		String time = timestampFormat.format(new Date());
		// "" + text turns a null message into the text "null".
		LogEntry entry = new LogEntry(time, level, tag, "" + text);

		// Entries logged before a context is known are buffered and flushed on the next write
		if (context != null) {
			if (pending.size() > 0) {
				for (int i = 0; i < pending.size(); i++) {
					LogDao.insert(context, pending.get(i));
				}
				pending.clear();
			}
			LogDao.insert(context, entry);
		} else {
			pending.add(entry);
		}
	}

}
