/*
 * Exercises the login and registration screens the way a player does, against the shared server.
 * It covers typed login, field checks, back key and orientation, auto login, the saved-accounts
 * list, and one-key, account and phone registration. Many tests first make an account with
 * loggedIn, so a username and password are saved in Prefs and UserDao. Outcomes are read from
 * Recorder, toasts, field text, isFinishing and activity results. LoginActivity.autoLogin is
 * static, so tests that need auto login set it again before each login.
 */
package com.alderia.activity;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.TestSupport;
import com.alderia.TestSupport.Recorder;
import com.alderia.bean.LoginInfo;
import com.alderia.bean.LoginMessageInfo;
import com.alderia.common.Alderia;
import com.alderia.db.SdkDbHelper;
import com.alderia.db.UserDao;
import com.alderia.net.CommonParams;
import com.alderia.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

	@Test
	public void typedAccountLogsInAndReachesTheListener() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		// loggedIn saved the new account's credentials under sp_username and sp_password.
		String user = com.alderia.util.Prefs.getString("sp_username", null);
		String pwd = com.alderia.util.Prefs.getString("sp_password", null);
		// Cleared so the uid and token compared below must come from the typed login, not the
		// first one.
		CommonParams.clearParams();

		Recorder listener = new Recorder();
		LoginActivity screen = typedLogin(game, listener, user, pwd);

		LoginMessageInfo info = (LoginMessageInfo) listener.successes.get(0);
		assertEquals(info.getUid(), CommonParams.getParam("uid"));
		assertEquals(info.getToken(), CommonParams.getParam("token"));
		// A successful login finishes the login screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowToasts() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity screen = open(LoginActivity.class);
		// Keeps the prefilled name so it can be restored after the empty-name check.
		String user = text(screen, "edit_user");
		type(screen, "edit_user", "");
		// The empty-field toasts are already there once the tap's posted work has run, so these
		// need no await.
		tap(screen, "login");
		assertEquals("Please enter the username", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_user", user);
		type(screen, "edit_pwd", "");
		tap(screen, "login");
		assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_pwd", "wrongpass350");
		tap(screen, "login");
		// Only the wrong password gets a reply from the server, so its toast is awaited.
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(listener.successes.isEmpty());
		assertFalse(screen.isFinishing());
		// The SDK's log table must hold no row containing the typed password.
		Cursor logged = new SdkDbHelper(screen).getReadableDatabase().rawQuery("select text from log where text like ?", new String[] {"%wrongpass350%"});
		assertEquals(0, logged.getCount());
		logged.close();
	}

	@Test
	public void backKeyCancelsAndOrientationFollowsLoginInfo() throws Exception {
		Activity game = initialized();
		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity land = open(LoginActivity.class);
		// A default LoginInfo gives a landscape login screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, land.getRequestedOrientation());
		// A back key down cancels the login, and the listener's failure carries the code cancel.
		land.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(() -> !listener.failures.isEmpty());
		assertTrue(listener.failures.get(0).startsWith("cancel:"));
		LoginInfo info = new LoginInfo();
		// Setting portrait in LoginInfo turns the next login screen to portrait.
		info.setOritation("portrait");
		Alderia.login(game, info, listener);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open(LoginActivity.class).getRequestedOrientation());
	}

	@Test
	public void savedAccountLogsInAutomaticallyUnlessCancelled() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		LoginActivity.autoLogin = true; // as in a new process
		Recorder cancelled = new Recorder();
		Alderia.login(game, new LoginInfo(), cancelled);
		LoginActivity first = open(LoginActivity.class);
		// Taps auto_login_cancel in the dialog's own view tree, which is separate from the
		// activity's views.
		tap(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "auto_login_cancel"));
		// Runs the looper and clock for 2.5 s, then checks that no login came through and the
		// screen stayed open.
		long end = System.currentTimeMillis() + 2500;
		await(() -> System.currentTimeMillis() > end);
		assertTrue(cancelled.successes.isEmpty());
		assertFalse(first.isFinishing());

		// Set again because the cancel cleared it.
		LoginActivity.autoLogin = true;
		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity screen = open(LoginActivity.class);
		// The saved username is filled in and the auto-login dialog is showing before any reply
		// arrives.
		assertEquals(Prefs.getString("sp_username", null), text(screen, "edit_user"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		await(() -> !listener.successes.isEmpty());
		assertTrue(screen.isFinishing());
		// Success both finishes the screen and dismisses the dialog.
		assertFalse(dialog.isShowing());

		LoginActivity.autoLogin = true;
		Alderia.login(game, new LoginInfo(), new Recorder());
		LoginActivity cleared = open(LoginActivity.class);
		// With the password cleared, the auto login ends in the empty-password toast.
		type(cleared, "edit_pwd", "");
		await(() -> "Please enter the password".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void savedAccountsDialogFillsAndDeletes() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		String first = Prefs.getString("sp_username", null);
		Recorder quick = new Recorder();
		Alderia.login(game, new LoginInfo(), quick);
		LoginActivity before = open(LoginActivity.class);
		// Clears the prefilled name before register makes a second account.
		type(before, "edit_user", "");
		tap(before, "register");
		await(() -> !quick.successes.isEmpty());
		String second = Prefs.getString("sp_username", null);

		Alderia.login(game, new LoginInfo(), new Recorder());
		LoginActivity screen = open(LoginActivity.class);
		// user_up opens the saved-accounts dialog.
		tap(screen, "user_up");
		ListView list = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "listView");
		// Two accounts are listed and row 1 is the first one, so the newest comes first.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(first, text(row, "textView"));
		// Tapping a row fills its name in; that account's password is kept in Prefs under the
		// name.
		tap(row);
		assertEquals(first, text(screen, "edit_user"));
		assertNotNull(Prefs.getString(first, null));
		tap(screen, "user_up");
		// Deleting row 1, the first account, removes it from UserDao and Prefs, and the name field
		// falls back to the remaining account.
		tap(view(list.getAdapter().getView(1, null, list), "delete"));
		assertEquals(1, UserDao.getUsers(screen).size());
		assertNull(Prefs.getString(first, null));
		assertEquals(second, text(screen, "edit_user"));
	}

	@Test
	public void oneKeyRegisterFillsCredentialsAndLogsIn() throws Exception {
		Activity game = initialized();
		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity screen = open(LoginActivity.class);
		// On a fresh screen, register makes and logs in a generated account and fills its
		// credentials.
		tap(screen, "register");
		await(() -> !listener.successes.isEmpty());
		String user = text(screen, "edit_user");
		String pwd = text(screen, "edit_pwd");
		assertFalse(user.isEmpty() || pwd.isEmpty());
		// Each password is saved under its username, and the latest pair also under sp_username
		// and sp_password.
		assertEquals(pwd, Prefs.getString(user, null));
		assertEquals(user + "/" + pwd, Prefs.getString("sp_username", null) + "/" + Prefs.getString("sp_password", null));
		UserDao.UserInfo saved = UserDao.getLastUser(screen);
		assertEquals(user + "/" + pwd, saved.getUsername() + "/" + saved.getPassword());
		assertEquals(((LoginMessageInfo) listener.successes.get(0)).getUid(), CommonParams.getParam("uid"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void accountRegistrationReturnsToLoginAndLogsIn() throws Exception {
		Activity game = initialized();
		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity login = open(LoginActivity.class);
		tap(login, "register_land");
		RegisterActivity reg = open(RegisterActivity.class);
		tap(reg, "register");
		// The name is checked before the password, so an empty form shows the username toast.
		assertEquals("Please enter the username", ShadowToast.getTextOfLatestToast());
		// r plus the clock's last six digits without padding: nanoTime 12345678901 gives r678901.
		String user = "r" + System.nanoTime() % 1000000;
		type(reg, "register_edit_user", user);
		tap(reg, "register");
		assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
		type(reg, "register_edit_pwd", "pw123");
		EditText pwd = view(reg, "register_edit_pwd");
		// bt_show_pwd toggles between plain text and a password field, and a second tap restores
		// the hidden state.
		tap(reg, "bt_show_pwd");
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		tap(reg, "bt_show_pwd");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
		tap(reg, "register");
		await(reg::isFinishing);
		// The register intent serves as the request. The result fills the login fields, and then
		// the login succeeds.
		shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(user + "/pw123", text(login, "edit_user") + "/" + text(login, "edit_pwd"));
		await(() -> !listener.successes.isEmpty());
		assertEquals(user, UserDao.getLastUser(login).getUsername());
	}

	@Test
	public void phoneRegistrationSendsCodeAndRegisters() throws Exception {
		Activity game = initialized();
		Alderia.login(game, new LoginInfo(), new Recorder());
		String phone = phone();
		RegisterActivity reg = phoneRegister(open(LoginActivity.class), phone);
		// Phone mode shows the code field, and the countdown reads between 100 and 199 seconds.
		assertEquals(View.VISIBLE, view(reg, "rl_register_edit_yanzhengma").getVisibility());
		assertTrue(text(reg, "register_yanzhenma").matches("1\\d\\d s"));
		// The login screen receives RESULT_OK with userName set to the phone.
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void registrationShowsServerRefusalsCapsCountdownAndGoesBack() throws Exception {
		Activity game = initialized();
		Alderia.login(game, new LoginInfo(), new Recorder());
		LoginActivity login = open(LoginActivity.class);
		String phone = phone();
		phoneRegister(login, phone);
		// The phone just registered is now taken both as a username and as a phone, giving two
		// server refusals.
		tap(login, "register_land");
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, "register_edit_user", phone);
		type(reg, "register_edit_pwd", "pw");
		tap(reg, "register");
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		// register_back switches to phone mode, where register_yanzhenma asks for a code.
		tap(reg, "register_back");
		tap(reg, "register_yanzhenma");
		await(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// Feeds the handler a reply with expire 300 directly; the countdown shows 180 s, so it is
		// capped at 180.
		new VerifyCodeResponseHandler(reg).onSuccess("{\"status\":\"1\",\"data\":{\"expire\":300}}");
		await(() -> "180 s".equals(text(reg, "register_yanzhenma")));
		// Back finishes the screen with RESULT_CANCELED.
		tap(reg, "back");
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reg).getResultCode());
	}

	/** A fresh 11-digit phone number. */
	public static String phone() {
		// 13 plus the clock's last nine digits, zero-padded: nanoTime 5000000123 gives
		// 13000000123, always 11 digits.
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** Registers the phone through the login screen's registration in phone mode; returns the finished screen. */
	public static RegisterActivity phoneRegister(LoginActivity login, String phone) throws Exception {
		tap(login, "register_land");
		RegisterActivity reg = open(RegisterActivity.class);
		// register_back puts the screen into phone mode before the fields are filled.
		tap(reg, "register_back");
		type(reg, "register_edit_user", phone);
		type(reg, "register_edit_pwd", "pw123");
		tap(reg, "register_yanzhenma");
		// A countdown text ending in s shows the code request was accepted.
		await(() -> text(reg, "register_yanzhenma").endsWith(" s"));
		// Types the code the server issued for this phone.
		type(reg, "register_edit_yanzhengma", server.lastCode(phone));
		tap(reg, "register");
		await(reg::isFinishing);
		return reg;
	}

	/**
	 * Assumes the view is a TextView; an unknown id ends in a NullPointerException at getText.
	 */
	public static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	public static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}
}
