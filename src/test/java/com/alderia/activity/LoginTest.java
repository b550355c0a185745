package com.alderia.activity;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alderia.TestSupport.Recorder;
import com.alderia.bean.LoginInfo;
import com.alderia.bean.LoginMessageInfo;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void typedAccountLogsInAndReachesTheListener() throws Exception {
		Activity game = initialized();
		Recorder quick = loggedIn(game);
		String user = com.alderia.util.Prefs.getString("sp_username", null);
		String pwd = com.alderia.util.Prefs.getString("sp_password", null);
		CommonParams.clearParams();

		Recorder listener = new Recorder();
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity screen = open(LoginActivity.class);
		type(screen, "edit_user", user);
		type(screen, "edit_pwd", pwd);
		tap(screen, "login");
		await(() -> !listener.successes.isEmpty());

		LoginMessageInfo info = (LoginMessageInfo) listener.successes.get(0);
		assertEquals(info.getUid(), CommonParams.getParam("uid"));
		assertEquals(info.getToken(), CommonParams.getParam("token"));
		assertTrue(screen.isFinishing());
	}
}
