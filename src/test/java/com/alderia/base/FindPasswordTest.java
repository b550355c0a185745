/*
 * Tests the find-password screen reached from the login screen. A phone number registered through
 * LoginTest is looked up in the FindPasswordDialog, a code is requested and the password is reset,
 * while an unknown email is refused. Dialog views are reached through the latest shown dialog's
 * decor view, and each step waits for the asynchronous answer before the next tap.
 */
package com.alderia.base;

import static com.alderia.TestSupport.*;
import static com.alderia.activity.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alderia.TestSupport;
import com.alderia.TestSupport.Recorder;
import com.alderia.activity.CustomServiceActivity;
import com.alderia.activity.FindPwdActvity;
import com.alderia.activity.LoginActivity;
import com.alderia.activity.LoginTest;
import com.alderia.bean.LoginInfo;
import com.alderia.common.Alderia;
import com.alderia.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends TestSupport {

	@Test
	public void phoneShowsMaskedAccountAndResetsPassword() throws Exception {
		Activity game = initialized();
		// Login has to be started first, because LoginActivity is where find_pwd leads to
		// FindPwdActvity.
		Alderia.login(game, new LoginInfo(), new Recorder());
		LoginActivity login = open(LoginActivity.class);
		String phone = LoginTest.phone();
		LoginTest.phoneRegister(login, phone);
		tap(login, "find_pwd");
		FindPwdActvity find = open(FindPwdActvity.class);
		tap(find, "telephone");
		// Tapping telephone shows the FindPasswordDialog, which is taken as the latest shown
		// dialog.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) view(dialog, "et_input_safeinfo")).setText(phone);
		// The first btn_reset tap looks the account up; the second, made after a code is entered,
		// performs the reset.
		tap(view(dialog, "btn_reset"));
		await(() -> view(dialog, "layout_reset_password").getVisibility() == View.VISIBLE);
		// The found username is masked as "1****" plus the phone's eleventh character; for
		// example, 13812345678 shows as 1****8.
		assertEquals("1****" + phone.charAt(10), text(dialog, "tv_username"));
		tap(view(dialog, "btn_get_code"));
		// Once a code is sent, the button text becomes a seconds countdown such as "59 s".
		await(() -> text(dialog, "btn_get_code").matches("\\d+ s"));
		((TextView) view(dialog, "et_input_password")).setText("newpw");
		((TextView) view(dialog, "et_input_yzm")).setText(server.lastCode(phone));
		tap(view(dialog, "btn_reset"));
		// The reset is confirmed through the locally stored last user, which must now hold the
		// phone number and the new password.
		await(() -> "newpw".equals(UserDao.getLastUser(find).getPassword()));
		assertEquals(phone, UserDao.getLastUser(find).getUsername());
		tap(view(dialog, "tv_dont_rc"));
		// Both the dialog's tv_dont_rc link and the screen's home_phone button open
		// CustomServiceActivity.
		assertEquals(CustomServiceActivity.class.getName(), next().getComponent().getClassName());
		tap(find, "home_phone");
		assertEquals(CustomServiceActivity.class.getName(), next().getComponent().getClassName());
		tap(find, "back");
		assertTrue(find.isFinishing());
	}

	@Test
	public void unknownEmailShowsServerInfoAndCodeCountdownIsCapped() throws Exception {
		Activity game = initialized();
		Alderia.login(game, new LoginInfo(), new Recorder());
		tap(open(LoginActivity.class), "find_pwd");
		tap(open(FindPwdActvity.class), "but_mibao");
		FindPasswordDialog dialog = (FindPasswordDialog) ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		((TextView) view(root, "et_input_safeinfo")).setText("n" + System.nanoTime() + "@example.com");
		// The nanoTime-based address is unique, so no account is bound to it.
		tap(view(root, "btn_reset"));
		await(() -> "未找到绑定的账号".equals(ShadowToast.getTextOfLatestToast()));
		// The input layout stays visible, meaning the dialog has not moved on to the reset step.
		assertEquals(View.VISIBLE, view(root, "layout_input_safeinfo").getVisibility());
		// Feeding SendCodeCallback a success with an expire of 300 starts the countdown at 180 s,
		// so the displayed wait is capped below the server value.
		new SendCodeCallback(dialog).onSuccess("{\"status\":\"1\",\"data\":{\"expire\":300}}");
		await(() -> "180 s".equals(text(root, "btn_get_code")));
	}
}
