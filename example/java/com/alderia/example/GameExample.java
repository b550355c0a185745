/*
 * Runs one game session end to end under Robolectric: it writes the adapter's config resource,
 * then goes through init, register and login, entering a server, an unpaid payment and logout in
 * the user center. The adapter is created by class name and driven only through IAdapterFactory.
 * Each screen it starts is picked out of the application's started-activity queue by started and
 * brought up by open. Every step waits with await, which idles the main looper and sleeps in turns
 * so replies from the server's threads get delivered. Callbacks append to the shared lines list
 * through heard, and its size is the progress counter the waits check: two after login, five after
 * the payment result, six after logout.
 */
package com.alderia.example;

import static com.alderia.TestSupport.tap;
import static com.alderia.TestSupport.type;
import static com.alderia.TestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.base.AutoLoginDialog;
import com.alderia.common.Alderia;
import com.alderia.server.PlatformServer;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.helper.SFPayResultListener;
import com.belsanex.cn.ganga.yx350.config.ConfigNames;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The host's part: packages the adapter's config, loads the adapter and drives it for a game. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Static and never cleared, so the size checks below hold only when run executes once per
	 * loaded class.
	 */
	private static final List<String> lines = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		// The host packages the game's config resource (appId, appKey, orientation 0 = landscape).
		IPW config = new IPW();
		// The order of these writes is the layout of the resource: an int, two strings, then an
		// int.
		config.writeI32(0x89090901);
		config.writeUTF8AsStringWithLength("350", 2);
		config.writeUTF8AsStringWithLength("key350", 2);
		config.writeI32(0);
		// Loads this class through the system class loader rather than the test's. Its code-source
		// location is the classes directory where the resource file is written.
		Class<?> plain = Class.forName(GameExample.class.getName(), false, ClassLoader.getSystemClassLoader());
		File classes = new File(plain.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The file name joins IR.Base() with ConfigNames.dataFileName, and the bytes are whatever
		// IPW collected above.
		Files.write(new File(classes, IR.Base() + new String(ConfigNames.dataFileName)).toPath(), config.toByteArray());

		// The server registers game 350 with key key350, the same strings written into the config.
		// Its base URL goes into alderia.api.base before the adapter is loaded.
		PlatformServer server = new PlatformServer(0);
		server.addGame("350", "key350");
		server.start();
		System.setProperty("alderia.api.base", server.baseUrl());
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		// The adapter is created by class name and used only through IAdapterFactory, so this
		// class names none of its implementation types.
		IAdapterFactory adapter = (IAdapterFactory) Class.forName("com.belsanex.cn.ganga.yx350.stub.AdapterFactory")
				.newInstance();
		adapter.activityStub().onCreate(game);
		// isInitialized is looked up on the activity stub's class and invoked with a null
		// receiver, so it must be static. Reflection failures are rethrown unchecked so the lambda
		// fits BooleanSupplier.
		BooleanSupplier initialized = () -> {
			try {
				return (Boolean) adapter.activityStub().getClass().getMethod("isInitialized").invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		await(initialized);
		heard("init: initialized=" + initialized.getAsBoolean());

		// Set before login so the result of the login below reaches it; each callback adds one
		// line.
		adapter.userManager().setUserListener(game, new SFOnlineLoginListener() {
			public void onLoginSuccess(SFOnlineUser user, Object data) {
				heard("login: uid=" + user.getId() + " token=" + user.getToken());
			}

			public void onLoginFailed(String message, Object data) {
				heard("login: failed " + message + " (" + data + ")");
			}

			public void onLogout(Object data) {
				heard("logout: " + data);
			}
		});
		// A null login starts LoginActivity, which started then finds among the started intents.
		adapter.userManager().login(game, null);
		Activity login = open(started("com.alderia.activity.LoginActivity"));

		// A new account through the register screen; its result goes back to the login screen.
		String user = "player" + System.nanoTime() % 100000;
		// register_land starts RegisterActivity. Its intent is kept as request because
		// receiveResult needs that same request to route the result back.
		tap(view(login, "register_land"));
		Intent request = started("com.alderia.activity.RegisterActivity");
		Activity register = open(request);
		type(register, "register_edit_user", user);
		type(register, "register_edit_pwd", "secret1");
		tap(view(register, "register"));
		await(register::isFinishing);
		// Hands the finished register screen's result code and intent to the login screen, as its
		// onActivityResult would receive them.
		shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());

		// The login screen starts an auto login; the player types and taps login instead.
		await(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog && ShadowDialog.getLatestDialog().isShowing());
		// The player types and taps login while the auto-login dialog shows; the wait for two
		// lines covers init plus this login.
		type(login, "edit_user", user);
		type(login, "edit_pwd", "secret1");
		tap(view(login, "login"));
		await(() -> lines.size() == 2);

		// The role JSON goes to the adapter under the key enterServer, and the wait below ends
		// once the server has stored a role.
		adapter.extend().setData(game, "enterServer",
				"{\"roleId\":\"r1\",\"roleName\":\"Aria\",\"roleLevel\":\"12\",\"zoneId\":\"s1\",\"zoneName\":\"Zone 1\"}");
		await(() -> server.lastRole() != null);
		heard("enterServer: server stored " + server.lastRole());

		PayInfo pay = new PayInfo();
		pay.unitPrice = 600;
		pay.defaultCount = 1;
		pay.itemName = "60 gems";
		pay.payCallback = new SFPayResultListener() {
			public void onSuccess(String message) {
				heard("payment: success " + message);
			}

			public void onFailed(String message) {
				heard("payment: failed " + message);
			}
		};
		// pay starts PaymentActivity2; a non-empty real_price means the price has been shown.
		adapter.charger().pay(game, pay);
		Activity payment = open(started("com.alderia.activity.PaymentActivity2"));
		await(() -> ((TextView) view(payment, "real_price")).getText().length() > 0);
		ListView payTypes = view(payment, "recharge_list");
		// Reset so the toast awaited after the tap is one this tap caused, not an earlier one.
		ShadowToast.reset();
		// getView builds a fresh row for position 0, the first pay type, and the tap goes to that
		// row.
		tap(payTypes.getAdapter().getView(0, null, payTypes));
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		heard("payment: unpaid (toast: " + ShadowToast.getTextOfLatestToast() + ")");
		// Backing out of the unpaid payment brings the pay callback, the fifth line.
		tap(view(payment, "recharge_bill_back_btn"));
		await(() -> lines.size() == 5);

		// The floating icon's user-center button, then logout in the user center.
		tap(Alderia.icon.button1);
		Activity center = open(started("com.alderia.user.UserCenterActivity"));
		tap(view(center, "btn_logout"));
		await(() -> lines.size() == 6);
		server.stop();
	}

	/**
	 * Drains every started intent and returns the last one with the given class name. Intents for
	 * other classes are dropped, and null comes back when nothing matches.
	 */
	private static Intent started(String type) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && type.equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/** Creates the started activity, as Android would: laid out before replies to its resume arrive. */
	private static Activity open(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the started class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create().start().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen.resume().get();
	}

	/** Prints what the game heard. */
	private static void heard(String line) {
		System.out.println(line);
		lines.add(line);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		await(condition, 10000);
	}

	/** Runs the main looper, with its clock, until the condition holds or the time is up. */
	private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
		// The condition is checked before idling, so one that already holds returns at once.
		// Unlike TestSupport.await, this never fails the test when time runs out; it just returns.
		// Each round moves the looper clock 20 ms and sleeps 20 ms of wall time for other threads.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
