/*
 * Checks logging. Logger calls insert rows into the log table of SdkDbHelper's database, and
 * LogCollector.rotateLogs moves them into a dated file under the external log directory that
 * FileCrypto encrypts. FileCrypto's encrypt and decrypt round trip is also checked. table dumps
 * the tag and text rows; decrypted writes a .plain copy next to a file and reads it back.
 */
package com.alderia.log;

import static com.alderia.TestSupport.game;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.alderia.TestSupport;
import com.alderia.db.SdkDbHelper;
import com.alderia.util.FileCrypto;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTest extends TestSupport {

	private static String table(Activity game) {
		Cursor c = new SdkDbHelper(game).getReadableDatabase().rawQuery("select tag, text from log", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
		}
		c.close();
		return rows.toString();
	}

	private static String decrypted(String file) throws Exception {
		// Fails the test at once if decryption reports false.
		assertTrue(FileCrypto.decryptFile(file, file + ".plain"));
		return new String(Files.readAllBytes(new File(file + ".plain").toPath()));
	}

	@Test
	public void loggerCallsLandInTableAndRotateIntoEncryptedDailyFile() throws Exception {
		Activity game = game();
		Logger.info("tagInfo", "first-info-line");
		Logger.debug("tagDebug", "a-debug-line");
		Logger.warn("tagWarn", "a-warning-line");
		Logger.exception("tagExc", new IllegalStateException("boom-exception"));
		// A row dated far in the past is inserted directly: rotation removes it from the table,
		// but it never appears in today's file.
		LogDao.insert(game, new LogEntry("2000-01-01 00:00:00.000", "", "tagOld", "ancient-line"));
		String rows = table(game);
		for (String s : new String[] {"tagInfo first-info-line", "tagDebug a-debug-line", "tagWarn a-warning-line", "boom-exception"}) {
			assertTrue(s, rows.contains(s));
		}

		// Rotation empties the table, and a second rotation adds to the same dated file, with the
		// first lines ahead of the second.
		LogCollector.rotateLogs(game);
		assertEquals("", table(game));
		Logger.info("tagInfo", "second-info-line");
		LogCollector.rotateLogs(game);
		String file = game.getExternalFilesDir("log") + "/log-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
		// The raw file holds no logged text in clear.
		assertFalse(new String(Files.readAllBytes(new File(file).toPath())).contains("first-info-line"));
		String text = decrypted(file);
		// In the file, tag and text are separated by two spaces, unlike the single space in the
		// table dump.
		assertTrue(text.contains("tagInfo  first-info-line") && text.contains("a-warning-line") && text.contains("boom-exception"));
		assertTrue(text.indexOf("first-info-line") < text.indexOf("second-info-line"));
		assertFalse(text.contains("ancient-line"));
	}

	@Test
	public void fileCryptoRoundTripsAndRefusesWrongInput() throws Exception {
		File plain = new File(game().getCacheDir(), "plain.txt");
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			content.append("line ").append(i).append('\n');
		}
		Files.write(plain.toPath(), content.toString().getBytes());
		String enc = plain + ".enc";
		// Each direction checks its input: decrypting a plain file fails, and encrypting an
		// already encrypted file fails too.
		assertFalse(FileCrypto.decryptFile(plain.getPath(), enc));
		assertTrue(FileCrypto.encryptFile(plain.getPath(), enc));
		assertFalse(new String(Files.readAllBytes(new File(enc).toPath())).contains("line 1\n"));
		assertFalse(FileCrypto.encryptFile(enc, enc + "2"));
		assertEquals(content.toString(), decrypted(enc));
	}
}
