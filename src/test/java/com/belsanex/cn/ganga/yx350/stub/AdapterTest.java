/*
 * Robolectric tests for the adapter stub that connects a host's interfaces to the SDK: the
 * factory's parts, init through the activity stub with a config resource, then login, logout, pay
 * and charge, role data and exit. The host's config is faked by writing a binary file beside the
 * compiled test classes. GameConfig's cached instance is then cleared by reflection, so after each
 * config(...) call the next GameConfig.getInstance() reads the file again. ready(orientation) is
 * the usual start: it writes a good config, runs the stub's onCreate, waits for the cached game id
 * and drains the Intents started so far, so each test sees only its own.
 */
package com.belsanex.cn.ganga.yx350.stub;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alderia.TestSupport;
import com.alderia.activity.LoginActivity;
import com.alderia.activity.PaymentActivity2;
import com.alderia.activity.WelcomeActivity;
import com.alderia.base.StringCache;
import com.alderia.bean.LoginInfo;
import com.alderia.bean.PaymentInfo;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;
import com.alderia.user.UserCenterActivity;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.helper.SFPayResultListener;
import com.belsanex.cn.ganga.yx350.config.ConfigNames;
import com.belsanex.cn.ganga.yx350.config.GameConfig;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest extends TestSupport {
	/**
	 * The leading int of a config the reader accepts; any other value makes GameConfig fall back
	 * to defaults, as the config test shows.
	 */
	private static final int MAGIC = 0x89090901;
	/**
	 * JUnit builds a new test instance per method, so this factory field isn't shared between
	 * tests.
	 */
	private final AdapterFactory f = new AdapterFactory();

	@Test
	public void factoryHandsOutOneInstanceOfEachPart() throws Exception {
		game();
		// Created by class name through newInstance, which needs a public no-argument constructor,
		// and used only through IAdapterFactory.
		IAdapterFactory host = (IAdapterFactory) Class.forName(AdapterFactory.class.getName()).newInstance();
		// Each getter must give the expected type and the same object on every call.
		assertTrue(host.charger() instanceof PaymentCharger && host.charger() == host.charger());
		assertTrue(host.activityStub() instanceof AlderiaActivityStub && host.activityStub() == host.activityStub());
		assertTrue(host.exiter() instanceof DefaultExiter && host.exiter() == host.exiter());
		assertTrue(host.userManager() instanceof UserManagerImpl && host.userManager() == host.userManager());
		assertTrue(host.extend() instanceof RoleDataExtend && host.extend() == host.extend());
	}

	@Test
	public void activityStubInitsWithTheHostConfigAndRelaysLifecycle() throws Exception {
		game();
		config(MAGIC, GID, APPKEY, 0);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		f.activityStub().onCreate(host);
		assertSame(host, Alderia.mContext);
		// Nothing is started right after onCreate; the welcome screen appears only once the main
		// looper has run 50 ms of delayed work.
		assertNull(next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
		await(() -> Alderia.icon != null);
		// StringCache holds the gid and appkey from the config and the agent as "1".
		assertEquals(GID + APPKEY + "1", StringCache.get("cache_gid") + StringCache.get("cache_appkey")
				+ StringCache.get("cache_agent"));
		assertTrue(AlderiaActivityStub.isInitialized());
		f.activityStub().onPause(host);
		assertEquals(View.GONE, Alderia.icon.getVisibility());
		f.activityStub().onResume(host);
		assertEquals(View.VISIBLE, Alderia.icon.getVisibility());
	}

	@Test
	public void failedInitClearsInitializedAndLoginThenOnlyLogs() throws Exception {
		Activity game = ready(0);
		// A wrong app key makes init fail, and the stub's initialized flag turns false.
		config(MAGIC, GID, "wrong", 0);
		f.activityStub().onCreate(game);
		await(() -> !AlderiaActivityStub.isInitialized());
		Game listener = new Game();
		f.userManager().setUserListener(game, listener);
		f.userManager().login(game, null);
		// Login after a failed init starts no LoginActivity and calls no listener method.
		assertNull(started(LoginActivity.class));
		assertTrue(listener.events.isEmpty());
		config(MAGIC, GID, APPKEY, 0);
		// Init can be retried with a good config on the same activity.
		f.activityStub().onCreate(game);
		await(AlderiaActivityStub::isInitialized);
	}

	@Test
	public void gameConfigReadsTheHostResourceElseDefaultsWithAnError() throws Exception {
		game();
		config(MAGIC, "g31", "k31", 1);
		GameConfig read = GameConfig.getInstance();
		// The values written by config(...) come back in the same order.
		assertEquals("g31 k31 1", read.appId + " " + read.appKey + " " + read.orientation);
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The fallback message goes to System.err, which is captured here; finally puts the real
		// stream back even when an assert fails.
		System.setErr(new PrintStream(printed, true));
		try {
			config(0x12345678, "g31", "k31", 1);
			read = GameConfig.getInstance();
			// An unknown leading int gives the defaults: appId null, appKey empty, orientation 0,
			// and the missing-config message.
			assertEquals("null  0", read.appId + " " + read.appKey + " " + read.orientation);
			assertTrue(printed.toString().contains("don't find the necessary configuration file"));
			printed.reset();
			configFile().delete();
			// With the file deleted and config(null) writing nothing, only the instance is reset,
			// and the reader falls back the same way.
			config(null);
			read = GameConfig.getInstance();
			assertEquals("null  0", read.appId + " " + read.appKey + " " + read.orientation);
			assertTrue(printed.toString().contains("don't find the necessary configuration file"));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	public void loginGivesTheGameTheUserWithTokenAndTimestampEncoded() throws Exception {
		Activity game = ready(0);
		Game listener = new Game();
		f.userManager().setUserListener(game, listener);
		f.userManager().login(game, null);
		Intent intent = started(LoginActivity.class);
		// Orientation 0 in the config becomes "landscape" in the LoginInfo handed to the login
		// screen.
		assertEquals("landscape", ((LoginInfo) intent.getSerializableExtra("login_info")).getOritation());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The register tap alone leads to the game's onLoginSuccess.
		tap(screen, "register");
		await(() -> listener.user != null);
		assertEquals(CommonParams.getParam("uid"), listener.user.getId());
		// The game's token is token + "##" + timestamp from CommonParams, UTF-8, then URL-safe
		// base64 without padding; for example token "ab" and timestamp "12" encode "ab##12".
		String raw = CommonParams.getParam("token") + "##" + CommonParams.getParam("timestamp");
		assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(raw.getBytes(StandardCharsets.UTF_8)),
				listener.user.getToken());
		// Exactly one event arrives: onLoginSuccess with data "login".
		assertEquals(Arrays.asList("login:login"), listener.events);
	}

	@Test
	public void portraitLoginLeftByBackKeyFails() throws Exception {
		Activity game = ready(1);
		Game listener = new Game();
		f.userManager().setUserListener(game, listener);
		f.userManager().login(game, null);
		Intent intent = started(LoginActivity.class);
		// Orientation 1 becomes "portrait".
		assertEquals("portrait", ((LoginInfo) intent.getSerializableExtra("login_info")).getOritation());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// A back key-down alone closes the login screen, which reports onLoginFailed with the
		// cancel message and data "fail".
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(() -> !listener.events.isEmpty());
		assertEquals(Arrays.asList("failed:用户取消登陆:fail"), listener.events);
	}

	@Test
	public void gameAndSdkLogoutsReachTheGame() throws Exception {
		Activity game = ready(0);
		Game listener = new Game();
		f.userManager().setUserListener(game, listener);
		// The game's own logout call reaches its listener with the game's data "bye", before
		// anything else.
		f.userManager().logout(game, "bye");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The SDK's logout button sends data "Logout" and finishes the user center.
		tap(center, "btn_logout");
		assertEquals(Arrays.asList("logout:bye", "logout:Logout"), listener.events);
		assertTrue(center.isFinishing());
	}

	@Test
	public void payAndChargeTurnTheHostOrderIntoAPaymentAndReportItsEnd() throws Exception {
		Activity game = ready(1);
		loggedIn(game);
		Game listener = new Game();
		// Role zone s9 becomes the payment's sid and role r7 its role id; buyAmount 13.0 is
		// unitPrice 650 × defaultCount 2 = 1300, read as hundredths.
		PayInfo pay = payInfo(game, listener);
		f.charger().pay(game, pay);
		Intent intent = started(PaymentActivity2.class);
		PaymentInfo info = (PaymentInfo) intent.getSerializableExtra("payment_info");
		assertEquals("s9 13.0 r7 Gems", info.getSid() + " " + info.getBuyAmount() + " " + info.getRoleId() + " "
				+ info.getProductName());
		// A bill number is generated before the payment screen opens.
		assertFalse(info.getBillNo().isEmpty());
		// PaymentInfo's string ends with the orientation, portrait from ready(1).
		assertTrue(info.toString().endsWith("oritation=portrait]"));
		PaymentActivity2 screen = Robolectric.buildActivity(PaymentActivity2.class, intent).setup().get();
		// The plugin answers paid only for this tap; finally sets it back to false, even if the
		// await fails.
		WechatPayPlugin.answerPaid(true);
		try {
			tap(row(screen, 0));
			await(() -> !listener.events.isEmpty());
		} finally {
			WechatPayPlugin.answerPaid(false);
		}
		// charge takes the same PayInfo and opens a second payment screen.
		f.charger().charge(game, pay);
		screen = Robolectric.buildActivity(PaymentActivity2.class, started(PaymentActivity2.class)).setup().get();
		// Leaving the charge screen by its back button reports onFailed with the cancel-payment
		// text.
		tap(screen, "recharge_bill_back_btn");
		await(() -> listener.events.size() == 2);
		assertEquals(Arrays.asList("paid:success", "payfail:取消支付"), listener.events);
	}

	@Test
	public void orderFailuresReachThePayCallback() throws Exception {
		Activity game = ready(0);
		Game listener = new Game();
		f.charger().pay(game, payInfo(game, listener));
		PaymentActivity2 screen = Robolectric.buildActivity(PaymentActivity2.class, started(PaymentActivity2.class))
				.setup().get();
		// Row 1 tapped with no login ends in onFailed with the login-required text.
		tap(row(screen, 1));
		await(() -> !listener.events.isEmpty());
		((DoAfter) f.charger()).afterFailed("no order", null);
		assertEquals(Arrays.asList("payfail:请先登录", "payfail:no order"), listener.events);
	}

	@Test
	public void roleDataIsStoredAndGameEventsArePosted() throws Exception {
		Activity game = ready(0);
		// setRoleData stores its arguments as roleId, roleName, roleLevel, zoneId and zoneName, in
		// that order.
		f.extend().setRoleData(game, "r1", "Ann", "5", "z1", "Zone1");
		assertEquals("r1 Ann 5 z1 Zone1", role());
		for (String key : new String[] {"enterServer", "createRole", "levelUp"}) {
			// For enterServer, createRole and levelUp the JSON's roleId, roleLevel and zoneId
			// replace the stored values while roleName and zoneName become null; vip isn't stored
			// but is posted.
			f.extend().setData(game, key, "{\"roleId\":\"" + key + "\",\"roleLevel\":\"9\",\"zoneId\":\"z2\",\"vip\":\"3\"}");
			assertEquals(key + " null 9 z2 null", role());
			// Each of these keys posts a role report whose roleid and scenetype follow the key.
			await(() -> server.lastRole() != null && key.equals(server.lastRole().get("roleid")));
			assertEquals(key + " 9 z2 3", server.lastRole().get("scenetype") + " " + server.lastRole().get("rolelevel")
					+ " " + server.lastRole().get("zoneid") + " " + server.lastRole().get("vip"));
		}
		// payDone isn't one of the three keys, so the role info stays as levelUp left it.
		f.extend().setData(game, "payDone", "{\"roleId\":\"other\"}");
		assertEquals("levelUp null 9 z2 null", role());
	}

	@Test
	public void exiterLeavesExitToTheGameAndInitListenerIsKept() throws Exception {
		Activity game = game();
		List<String> told = new ArrayList<String>();
		// exit runs the given callback with nothing shown, leaving the exit itself to the game.
		f.exiter().exit(game, () -> told.add("no exiter"));
		assertEquals(Arrays.asList("no exiter"), told);
		SFOnlineInitListener init = (result, message) -> { };
		// The init listener set here comes back as the same object from a static getter.
		new InitListenerFactory().setInitListener(game, init);
		assertSame(init, InitListenerFactory.getInitListener());
	}

	/** The game's listeners, recording what reaches them. */
	private static final class Game implements SFOnlineLoginListener, SFPayResultListener {
		/**
		 * Each event is recorded as "kind:text" in arrival order, and the tests compare the list
		 * as a whole.
		 */
		final List<String> events = new ArrayList<String>();
		/**
		 * The last user given to onLoginSuccess; null until a login succeeds.
		 */
		SFOnlineUser user;

		public void onLogout(Object data) { events.add("logout:" + data); }
		public void onLoginSuccess(SFOnlineUser u, Object data) { user = u; events.add("login:" + data); }
		public void onLoginFailed(String message, Object data) { events.add("failed:" + message + ":" + data); }
		public void onSuccess(String message) { events.add("paid:" + message); }
		public void onFailed(String message) { events.add("payfail:" + message); }
	}

	/** A game activity whose adapter init (through the stub, with the host's config) succeeded. */
	private Activity ready(int orientation) throws Exception {
		Activity game = game();
		config(MAGIC, GID, APPKEY, orientation);
		f.activityStub().onCreate(game);
		// Init counts as done once StringCache holds a non-empty game id.
		await(() -> !StringCache.get("cache_gid").isEmpty());
		// A null type matches nothing, so this only drains the Intents init started, such as the
		// welcome screen.
		started(null);
		return game;
	}

	private PayInfo payInfo(Activity game, Game listener) {
		// Role data must be set first, since the payment's sid and role id come from it.
		f.extend().setRoleData(game, "r7", "Hero", "3", "s9", "Zone9");
		PayInfo pay = new PayInfo();
		pay.unitPrice = 650;
		pay.defaultCount = 2;
		pay.itemName = "Gems";
		pay.payCallback = listener;
		return pay;
	}

	/** Takes every started activity; gives the last one of the type, or null. */
	private static Intent started(Class<?> type) {
		Intent found = null;
		for (Intent i = next(); i != null; i = next()) {
			// Later matches replace earlier ones, so the last Intent of the type wins;
			// non-matching Intents are consumed as well.
			if (type != null && type.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	private static View row(PaymentActivity2 screen, int i) {
		ListView list = view(screen, "recharge_list");
		// Builds row i fresh from the adapter instead of taking a laid-out child of the list.
		return list.getAdapter().getView(i, null, list);
	}

	private static String role() {
		// The fields are joined with spaces, so a null field shows as "null".
		return GameConfig.getRoleInfo().roleId + " " + GameConfig.getRoleInfo().roleName + " "
				+ GameConfig.getRoleInfo().roleLevel + " " + GameConfig.getRoleInfo().zoneId + " "
				+ GameConfig.getRoleInfo().zoneName;
	}

	/** The host's part: its config resource on the class path, read afresh. */
	private static void config(int magic, String appId, String appKey, int orientation) throws Exception {
		IPW w = new IPW();
		// The fields go in the order GameConfig reads them: leading int, app id, app key,
		// orientation int.
		w.writeI32(magic);
		w.writeUTF8AsStringWithLength(appId, 2);
		w.writeUTF8AsStringWithLength(appKey, 2);
		w.writeI32(orientation);
		config(w.toByteArray());
	}

	private static void config(byte[] data) throws Exception {
		// A null array writes nothing and leaves whatever file is there, or none; the cached
		// instance is cleared either way.
		if (data != null) {
			Files.write(configFile().toPath(), data);
		}
		// GameConfig keeps a static instance; clearing it by reflection makes the next getInstance
		// read the file again instead of returning earlier values.
		Field instance = GameConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static File configFile() throws Exception {
		// Loaded through the system class loader without initializing it, so the code source is
		// the plain compiled test-classes location, where the config is looked up as a class-path
		// resource.
		Class<?> plain = Class.forName(AdapterTest.class.getName(), false, ClassLoader.getSystemClassLoader());
		File dir = new File(plain.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The file name is IR.Base() followed by ConfigNames.dataFileName made into a String.
		return new File(dir, IR.Base() + new String(ConfigNames.dataFileName));
	}
}
