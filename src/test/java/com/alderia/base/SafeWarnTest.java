/*
 * Checks when the SafeWarnDialog appears at login, counting shown instances through ShadowDialog.
 * Per-user Prefs values, keyed by sp_warn_times or sp_last_warn_time plus the username, decide
 * whether it shows. The first login only counts, the second shows the dialog, and a repeat within
 * a week counts without showing it.
 */
package com.alderia.base;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.alderia.TestSupport;
import com.alderia.TestSupport.Recorder;
import com.alderia.user.UserCenterActivity;
import com.alderia.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeWarnTest extends TestSupport {

	@Test
	public void unboundAccountIsWarnedFromTheSecondLoginAndGoesToUserCenter() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		String user = Prefs.getString("sp_username", null);
		// The first login only raises the counter to 1, and no dialog is shown.
		await(() -> Prefs.getInt("sp_warn_times" + user) == 1);
		assertEquals(0, warnings());

		typedLogin(game, new Recorder(), user, Prefs.getString("sp_password", null));
		await(() -> warnings() == 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// go_user_center starts UserCenterActivity.
		tap(view(dialog.getWindow().getDecorView(), "go_user_center"));
		assertEquals(UserCenterActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loginWarningComesAtMostOnceAWeek() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		String user = Prefs.getString("sp_username", null);
		String pwd = Prefs.getString("sp_password", null);
		await(() -> Prefs.getInt("sp_warn_times" + user) == 1);
		typedLogin(game, new Recorder(), user, pwd);
		await(() -> warnings() == 1);

		typedLogin(game, new Recorder(), user, pwd);
		// Nothing signals that a dialog did not appear, so the test waits a fixed 1.5 s before
		// counting.
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end);
		assertEquals(1, warnings());
		// The counter still rises to 2 even though no dialog was shown.
		assertEquals(2, Prefs.getInt("sp_warn_times" + user));

		// Backdating the last warn time by eight days (8 × 24 × 3600 × 1000 ms, stored as a
		// string) makes the next login warn again.
		long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
		Prefs.putString("sp_last_warn_time" + user, "" + eightDaysAgo);
		typedLogin(game, new Recorder(), user, pwd);
		await(() -> warnings() == 2);
	}

	private static long warnings() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SafeWarnDialog).count();
	}
}
