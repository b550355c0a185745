/*
 * Gives every test one shared server, a fresh game activity, and helpers that act like a player:
 * type into a field, tap a view, open the activity the SDK started. Views are found by resource id
 * name through ResUtil. Every wait idles the main looper in 20 ms steps between short sleeps, so
 * replies from OkHttp's threads get delivered, and fails after ten seconds. After each test,
 * deliverPendingReplies drains in-flight calls so a late reply cannot land in the next test.
 */
package com.alderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alderia.activity.LoginActivity;
import com.alderia.base.StringCache;
import com.alderia.bean.LoginInfo;
import com.alderia.common.Alderia;
import com.alderia.common.ApiListener;
import com.alderia.server.PlatformServer;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;
import com.misarex.HttpManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up for the tests: the platform stand-in, the game activity, and user-like steps. */
public class TestSupport {
	/**
	 * Used both to register the game on the server and in initInterface, so the two always agree.
	 */
	public static final String GID = "350";
	public static final String APPKEY = "key350";
	/**
	 * Started on first use by game and kept for the rest of the run; it is never stopped here.
	 */
	public static PlatformServer server;

	/** Records what the SDK tells a listener. */
	public static final class Recorder implements ApiListener {
		public final List<Object> successes = new ArrayList<Object>();
		public final List<String> failures = new ArrayList<String>();

		@Override
		public void success(Object data) {
			successes.add(data);
		}

		@Override
		public void fail(String code, String message) {
			// Stored as code:message, so a test checks the code with startsWith, as with cancel:.
			failures.add(code + ":" + message);
		}
	}

	/** Replies still on their way belong to the test that asked: they are delivered before it ends. */
	@After
	public void deliverPendingReplies() throws InterruptedException {
		// Waits for no running calls and an idle main looper together, so the callbacks that
		// finished calls posted have also run.
		Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
		await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Starts the platform stand-in once, then a game activity with the SDK's application set-up. */
	public static Activity game() throws Exception {
		if (server == null) {
			server = new PlatformServer(0);
			server.addGame(GID, APPKEY);
			server.start();
			// Published as alderia.api.base once the server is up and before any SDK call in this
			// method.
			System.setProperty("alderia.api.base", server.baseUrl());
		}
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// applicationInit runs for every new game activity, not just the first.
		Alderia.applicationInit(game);
		return game;
	}

	/** A game activity whose SDK init succeeded. */
	public static Activity initialized() throws Exception {
		Activity game = game();
		Alderia.initInterface(game, GID, APPKEY, "1", true, new Recorder());
		// Init counts as done once cache_gid in StringCache is non-empty.
		await(() -> !StringCache.get("cache_gid").isEmpty());
		return game;
	}

	/** A game activity with a session: one-key register on the login screen logs a new guest in. */
	public static Recorder loggedIn(Activity game) throws Exception {
		Recorder login = new Recorder();
		Alderia.login(game, new LoginInfo(), login);
		Activity screen = open(LoginActivity.class);
		tap(screen, "register");
		await(() -> !login.successes.isEmpty());
		return login;
	}

	/** Logs an account in by typing it on the login screen, as a player does; the screen is returned. */
	public static LoginActivity typedLogin(Activity game, Recorder listener, String user, String pwd) throws Exception {
		Alderia.login(game, new LoginInfo(), listener);
		LoginActivity screen = open(LoginActivity.class);
		type(screen, "edit_user", user);
		type(screen, "edit_pwd", pwd);
		tap(screen, "login");
		await(() -> !listener.successes.isEmpty());
		return screen;
	}

	/** Runs the main looper, with its clock, until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles first and checks after, so at least one 20 ms step always runs; fail throws,
			// which ends the loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the program started. */
	public static Intent next() {
		// Removes the intent from the queue and returns null once no started activity is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates the activity the program started last, as Android would. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent intent = next();
		// Only the next intent is checked, so a screen started earlier and not yet opened makes
		// this assertion fail.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible at once, with no idling between
		// them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends View> T view(Activity activity, String id) {
		// The id is found by name, and the unchecked cast to T fails at the caller if the view has
		// another type.
		return activity.findViewById(ResUtil.getId(activity, id));
	}

	public static <T extends View> T view(View root, String id) {
		return root.findViewById(ResUtil.getId(root.getContext(), id));
	}

	public static void type(Activity activity, String id, String text) {
		TextView field = view(activity, id);
		// setText notifies the field's text listeners as typing would, so clearing a field can set
		// off checks.
		field.setText(text);
	}

	public static void tap(Activity activity, String id) throws Exception {
		tap(view(activity, id));
	}

	/** A tap as a user makes it, some time after the last one. */
	public static void tap(View view) throws Exception {
		// lastActionTime is zeroed by reflection, so AppUtils sees this tap as coming long after
		// the previous one.
		Field last = AppUtils.class.getDeclaredField("lastActionTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		view.performClick();
		// idle runs what the click posted that is due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
