/*
 * Tests Alderia's entry points: initInterface against the normal test server, against a local
 * server answering unparsable text, and against a closed port; plus setExtData, startWelcome and
 * exit. The SDK's base URL is switched through the alderia.api.base system property, and the
 * @After hook restores it to server.baseUrl() after every test. Outcomes are read from
 * StringCache, from Alderia's static fields and from the Recorder's lists.
 */
package com.alderia.common;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alderia.TestSupport;
import com.alderia.TestSupport.Recorder;
import com.alderia.activity.WelcomeActivity;
import com.alderia.base.StringCache;
import com.alderia.bean.ExtraData;
import com.alderia.bean.LoginInfo;
import com.alderia.bean.PaymentInfo;
import com.alderia.net.CommonParams;
import com.alderia.util.Md5Util;
import com.alderia.util.Prefs;
import com.misarex.HttpManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest extends TestSupport {
	/**
	 * Created once and reused across tests. seen is a copy-on-write list because the server
	 * handler adds to it from its own thread.
	 */
	private static HttpServer junk;
	private static final List<String> seen = new CopyOnWriteArrayList<String>();

	/** Points the SDK at a server answering "not json" with a cookie; records package header and cookie. */
	private static void useJunkServer() throws Exception {
		if (junk == null) {
			// Port 0 lets the system pick a free port, which is read back below to build the base
			// URL.
			junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			junk.createContext("/", ex -> {
				// Each request records its package header and its Cookie joined by "|"; a header
				// that is absent appears as null.
				seen.add(ex.getRequestHeaders().getFirst("X-Package-Name") + "|" + ex.getRequestHeaders().getFirst("Cookie"));
				ex.getResponseHeaders().add("Set-Cookie", "sid=1");
				// A length of 8 matches the eight bytes of "not json".
				ex.sendResponseHeaders(200, 8);
				ex.getResponseBody().write("not json".getBytes());
				ex.close();
			});
			junk.start();
		}
		// Cleared on every call, so seen holds only the current test's requests.
		seen.clear();
		System.setProperty("alderia.api.base", "http://127.0.0.1:" + junk.getAddress().getPort() + "/");
	}

	@After
	public void restoreBase() {
		System.setProperty("alderia.api.base", server.baseUrl());
	}

	@Test
	public void applicationInitSetsUpClientPrefsSaltAndLogFile() throws Exception {
		// Clearing the Prefs singleton, the salt and the HTTP client lets the asserts below show
		// that creating the game sets each of them up again.
		Field prefs = Prefs.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Md5Util.setSalt("");
		HttpManager.setClient(new OkHttpClient());
		Activity game = game();
		String pkg = game.getPackageName();
		Prefs.putString("k", "v");
		// Prefs writes land in the shared preferences file named after the package.
		assertEquals("v", game.getSharedPreferences(pkg, 0).getString("k", null));
		// The salt is the package name: md5WithSalt("init") equals the lowercased md5 of "init"
		// followed by the package.
		assertEquals(Md5Util.md5("init" + pkg).toLowerCase(), Md5Util.md5WithSalt("init"));
		assertEquals(1, game.getExternalFilesDir("log").list().length);

		useJunkServer();
		Recorder r = new Recorder();
		Alderia.initInterface(game, GID, APPKEY, "1", true, r);
		await(() -> r.failures.size() == 1);
		// The second request carries the sid cookie set by the first response, so seen reads the
		// package with null, then the package with sid=1.
		Alderia.initInterface(game, GID, APPKEY, "1", true, r);
		await(() -> r.failures.size() == 2);
		assertEquals(Arrays.asList(pkg + "|null", pkg + "|sid=1"), seen);
	}

	@Test
	public void initSuccessCachesIdsAndShowsFloatingIcon() throws Exception {
		Activity game = game();
		Recorder r = new Recorder();
		// Each init argument is cached under its own key, and the floating icon shows only after a
		// successful init.
		Alderia.initInterface(game, GID, APPKEY, "7", true, r);
		await(() -> !r.successes.isEmpty());
		assertEquals(GID, StringCache.get("cache_gid"));
		assertEquals(APPKEY, StringCache.get("cache_appkey"));
		assertEquals("7", StringCache.get("cache_agent"));
		assertTrue(r.failures.isEmpty());
		assertTrue(Alderia.icon.isShown());
	}

	@Test
	public void initFailsOnUnknownAppkeyBadJsonAndNetworkError() throws Exception {
		Activity game = game();
		Recorder r = new Recorder();
		Alderia.initInterface(game, GID, "nokey", "1", true, r);
		await(() -> r.failures.size() == 1);
		// An unknown appkey fails with code 0, so the recorded failure starts with "0:".
		assertTrue(r.failures.get(0).startsWith("0:"));
		useJunkServer();
		Alderia.initInterface(game, GID, APPKEY, "1", true, r);
		await(() -> r.failures.size() == 2);
		// A socket bound and then closed leaves a port with nothing listening, which produces a
		// connection error.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("alderia.api.base", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		Alderia.initInterface(game, GID, APPKEY, "1", true, r);
		await(() -> r.failures.size() == 3);
		assertTrue(r.successes.isEmpty());
		// After all three failures, cache_gid is still empty and no icon was created.
		assertEquals("", StringCache.get("cache_gid"));
		assertNull(Alderia.icon);
	}

	@Test
	public void welcomeIgnoresBackAndClosesAfterFourSeconds() throws Exception {
		Alderia.startWelcome(game());
		WelcomeActivity welcome = open(WelcomeActivity.class);
		long start = System.currentTimeMillis();
		// A back press is ignored: the screen stays open and finishes by itself only after more
		// than 3.5 s.
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(welcome.isFinishing());
		await(welcome::isFinishing);
		assertTrue(System.currentTimeMillis() - start > 3500);
	}

	@Test
	public void setExtDataPostsRoleDataOnlyAfterInit() throws Exception {
		Activity game = game();
		// Sent before init, a role with this unique id must not reach the server, which is checked
		// after a fixed 500 ms wait.
		String early = "r" + System.nanoTime();
		Alderia.setExtData(game, new ExtraData("enterServer", early, "", "", "", "", "", "", ""));
		Thread.sleep(500);
		assertTrue(server.lastRole() == null || !early.equals(server.lastRole().get("roleid")));

		Alderia.initInterface(game, GID, APPKEY, "1", true, new Recorder());
		// A non-empty cache_gid shows that init has finished before role data is sent.
		await(() -> !StringCache.get("cache_gid").isEmpty());
		String[] v = {"levelUp", "r" + System.nanoTime(), "Hero", "12", "z3", "Zone 3", "100", "2", "Guild"};
		Alderia.setExtData(game, new ExtraData(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]));
		await(() -> server.lastRole() != null && v[1].equals(server.lastRole().get("roleid")));
		Map<String, String> role = server.lastRole();
		// The keys follow the ExtraData constructor order, so v[i] is expected under k[i].
		String[] k = {"scenetype", "roleid", "rolename", "rolelevel", "zoneid", "zonename", "balance", "vip", "partyname"};
		for (int i = 0; i < k.length; i++) {
			assertEquals(k[i], v[i], role.get(k[i]));
		}
	}

	@Test
	public void exitClearsCachesParamsAndListeners() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Alderia.setUserListener(new UserApiListener() {
			@Override
			public void onLogout(String info) {
			}
		});
		// Starting a payment sets the common params and the pay listener that exit must clear.
		Alderia.payment(game, new PaymentInfo(), new Recorder());
		assertTrue(CommonParams.hasParams());
		View icon = Alderia.icon;
		Alderia.exit(game);
		// Idling the main looper runs the work exit queued before the icon is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(icon.isAttachedToWindow());
		assertEquals("", StringCache.get("cache_gid"));
		assertFalse(CommonParams.hasParams());
		assertNull(Alderia.userApiListener);
		assertNull(Alderia.payListener);
		assertNull(Alderia.icon);
		Recorder late = new Recorder();
		// After exit, login fails at once, with "Invalid operation:" and an empty message.
		Alderia.login(game, new LoginInfo(), late);
		assertEquals("[Invalid operation:]", late.failures.toString());
	}
}
