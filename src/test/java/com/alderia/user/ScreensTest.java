/*
 * Robolectric tests for the floating icon and the screens it opens. They cover icon visibility
 * across game pause and resume, dragging with edge snapping, menu placement, which buttons need a
 * login, the contact, account-name, more, more-games and web screens, and shared file downloads.
 * Touches are built as screen points and shifted into the icon window's coordinates before
 * dispatch, so assertions on layoutParams read in screen pixels. Each test starts from
 * TestSupport's game or initialized activity and reads started activities back one Intent at a
 * time through next(), and toasts through ShadowToast.
 */
package com.alderia.user;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.TestSupport;
import com.alderia.activity.CustomServiceActivity;
import com.alderia.activity.WebActivity;
import com.alderia.base.FloatingWindow;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;
import com.alderia.net.DownloadManager;
import com.alderia.util.DimenUtil;
import com.alderia.util.Md5Util;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

	/** A touch on the icon at a screen point; the view-local point is relative to the icon's window. */
	private static void touch(int action, int rawX, int rawY) {
		FloatingWindow icon = Alderia.icon;
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		// MotionEvent.obtain puts the point in both raw and local coordinates, and offsetLocation
		// shifts only the local ones, so getRawX/getRawY stay on the screen point. Example: with
		// the icon at x 0, y 300, raw (20, 320) becomes local (20, 20).
		event.offsetLocation(-icon.layoutParams.x, -icon.layoutParams.y);
		icon.dispatchTouchEvent(event);
	}

	private static void drag(int fromX, int fromY, int toX, int toY) {
		// A down, one move and an up; with equal from and to points the tests use it as a plain
		// tap on the icon.
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	private static String toast(View button) throws Exception {
		// Counting before and after the tap makes the test fail if the tap shows no toast or
		// several, instead of reading a stale toast from an earlier step.
		int shown = ShadowToast.shownToastCount();
		tap(button);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	private static String opened(View button) throws Exception {
		// If the tap starts nothing, next() gives null and getComponent fails the test at once.
		tap(button);
		return next().getComponent().getClassName();
	}

	private static <T extends Activity> T screen(Class<T> type) {
		// setup() runs create, start and resume with no Intent extras, so only screens that need
		// none are built here.
		return Robolectric.buildActivity(type).setup().get();
	}

	@Test
	public void iconShowsAfterInitFollowsTheGameAndHalfHides() throws Exception {
		Activity game = initialized();
		FloatingWindow icon = Alderia.icon;
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The overlay window type shows the icon sits in its own window, not inside the game
		// activity's window.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, icon.layoutParams.type);
		Alderia.onPause(game);
		// Pausing the game hides the icon as GONE, not INVISIBLE.
		assertEquals(View.GONE, icon.getVisibility());
		Alderia.onResume(game);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The 25 dp width is reached only some time after resume, so the check polls with await
		// instead of asserting at once.
		await(() -> icon.layoutParams.width == DimenUtil.dpToPx(game, 25));
	}

	@Test
	public void iconDragSnapsToAnEdgeAndATapOpensTheMenuOnThatSide() throws Exception {
		Activity game = initialized();
		FloatingWindow icon = Alderia.icon;
		int width = game.getResources().getDisplayMetrics().widthPixels;
		int y = icon.layoutParams.y;
		// The grab point is 20 px into the icon on each axis, the icon starting at x 0.
		touch(MotionEvent.ACTION_DOWN, 20, y + 20);
		touch(MotionEvent.ACTION_MOVE, 250, y + 150);
		// While moving, the grab point stays under the finger: x = 250 − 20 = 230 and y = (y+150)
		// − 20 = y+130.
		assertEquals(230, icon.layoutParams.x);
		assertEquals(y + 130, icon.layoutParams.y);
		touch(MotionEvent.ACTION_UP, 250, y + 150);
		// On release the icon snaps to the right edge, and layoutParams.x becomes the full display
		// width rather than width minus the icon's size.
		assertEquals(width, icon.layoutParams.x);
		// A tap at width − 10 hits the icon on the right edge, opens the popup and shows the
		// right-side buttons.
		drag(width - 10, y + 150, width - 10, y + 150);
		assertTrue(icon.popupWindow.isShowing());
		assertTrue(icon.rightButton1.isShown());
		// A second tap on the icon closes the popup again.
		drag(width - 10, y + 150, width - 10, y + 150);
		assertFalse(icon.popupWindow.isShowing());
		drag(width - 10, y + 150, 40, y + 50);
		// Released at x 40, the icon snaps to the left edge, x 0.
		assertEquals(0, icon.layoutParams.x);
		drag(20, y + 50, 20, y + 50);
		// On the left edge the same tap shows button1, the left-side set, in place of
		// rightButton1.
		assertTrue(icon.button1.isShown());
	}

	/**
	 * The xxxhdpi qualifier gives a large dp-to-px factor, so the 38 dp menu offset is checked
	 * where pixels and dp differ most.
	 */
	@Test
	@Config(qualifiers = "xxxhdpi")
	public void menuBesideTheIconKeepsItsOffsetOnADenseScreen() throws Exception {
		Activity game = initialized();
		FloatingWindow icon = Alderia.icon;
		int width = game.getResources().getDisplayMetrics().widthPixels;
		int y = icon.layoutParams.y;
		// First drag the icon to the right edge, then tap it there to open the menu beside it.
		drag(20, y + 20, width - 10, y + 20);
		drag(width - 10, y + 20, width - 10, y + 20);
		// The root of the popup's content carries the popup window's WindowManager.LayoutParams,
		// whose x is the menu's offset.
		View menu = icon.popupWindow.getContentView().getRootView();
		assertEquals(DimenUtil.dpToPx(game, 38), ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
	}

	@Test
	public void iconButtonsNeedALoginOrOpenTheirScreens() throws Exception {
		Activity game = initialized();
		FloatingWindow icon = Alderia.icon;
		// Without a login, button1 and button2 only show the login-required toast; the following
		// assertNull(next()) shows neither started a screen.
		assertEquals("请先登录", toast(icon.button1));
		assertEquals("请先登录", toast(icon.button2));
		assertNull(next());
		// button3, leftBox and button5 open their screens without a login.
		assertEquals(CustomServiceActivity.class.getName(), opened(icon.button3));
		assertEquals(WxGZHActivity.class.getName(), opened(icon.leftBox));
		assertEquals(MoreActivity.class.getName(), opened(icon.button5));
		// Opening a screen from the icon leaves the icon GONE.
		assertEquals(View.GONE, icon.getVisibility());
		loggedIn(game);
		// button4 gives the not-open toast even after login.
		assertEquals("该功能暂未开放", toast(icon.button4));
		tap(icon.button2);
		Intent gift = next();
		assertEquals(WebActivity.class.getName(), gift.getComponent().getClassName());
		assertTrue(gift.getStringExtra("url").contains("gid=" + GID));
		// getQuery decodes percent escapes, so the plain JSON is compared; index 1 is the text
		// after the first "&app=", which matches only if app is the last query value.
		assertEquals(CommonParams.toJson(), URI.create(gift.getStringExtra("url")).getQuery().split("&app=")[1]);
		// Once logged in, button1 opens the user center instead of the login toast.
		assertEquals(UserCenterActivity.class.getName(), opened(icon.button1));
	}

	@Test
	public void customServiceShowsContactsAndStartsCallAndQq() throws Exception {
		game();
		CustomServiceActivity screen = screen(CustomServiceActivity.class);
		assertTrue(view(screen, "tv_dilog_phone").isShown());
		assertTrue(view(screen, "tv_dilog_qq").isShown());
		tap(screen, "dialog_phone");
		// Only the Intent actions are checked: the phone row gives ACTION_CALL and the other
		// contact row ACTION_VIEW.
		assertEquals(Intent.ACTION_CALL, next().getAction());
		tap(screen, "dialog_qq");
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	@Test
	public void wechatAccountTapCopiesTheName() throws Exception {
		game();
		WxGZHActivity screen = screen(WxGZHActivity.class);
		// The shown name is read first, so the clipboard check doesn't depend on a fixed value.
		String name = ((TextView) view(screen, "tv_wx_gzh")).getText().toString();
		assertEquals("复制成功", toast(view(screen, "layout_wx_gzh")));
		ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
		// The clipboard's first item must hold exactly the displayed text.
		assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void moreShowsSixRowsNotOpenYetAndGoesBack() throws Exception {
		game();
		MoreActivity screen = screen(MoreActivity.class);
		ListView list = view(screen, "listView");
		// Rows exist only after layout, so the count is awaited; each of the six then shows the
		// not-open toast once.
		await(() -> list.getChildCount() == 6);
		for (int i = 0; i < 6; i++) {
			assertEquals("该功能暂未开放", toast(list.getChildAt(i)));
		}
		tap(screen, "recharge_bill_back_btn");
		// The back button finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void moreGamesListsServerGamesWithIconsAndOpensTheirUrls() throws Exception {
		game();
		MoreGamesActivity screen = screen(MoreGamesActivity.class);
		GridView grid = view(screen, "gridView");
		// The three cells are the games in the test server's list.
		await(() -> grid.getChildCount() == 3);
		View first = grid.getChildAt(0);
		assertEquals("示例游戏一", ((TextView) view(first, "icon_game_name")).getText().toString());
		ImageView icon = view(first, "icon_game_image");
		// Icons arrive asynchronously, so the drawable is awaited before the tap.
		await(() -> icon.getDrawable() != null);
		tap(view(first, "icon_game_button"));
		// The first game's button starts an Intent whose data is that game's server url.
		assertEquals(server.baseUrl() + "game/1", next().getDataString());
		screen.games.get(1).setUrl("none");
		// A url that isn't a link gives the data-error toast.
		assertEquals("数据异常", toast(view(grid.getChildAt(1), "icon_game_button")));
		screen.games.get(1).setUrl("nothing://handles-this");
		// With checkActivities on, Robolectric throws when no activity resolves an Intent, so a
		// scheme nothing handles must also end in the toast, not a crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals("数据异常", toast(view(grid.getChildAt(1), "icon_game_button")));

		// a cell reused for the second game while the first game's icon still loads keeps the second icon
		MoreGamesActivity.GameAdapter adapter = (MoreGamesActivity.GameAdapter) screen.adapter;
		// All three icons are cached first, so game 1's bitmap is already in imageCache when the
		// reused cell asks for it.
		await(() -> adapter.imageCache.size() == 3);
		// Icon files are named by the MD5 of the game's getGicon value plus .png in the external
		// cache dir; deleting the first forces a new download of it.
		String firstIcon = screen.getExternalCacheDir() + "/" + Md5Util.md5(screen.games.get(0).getGicon()) + ".png";
		String secondIcon = screen.getExternalCacheDir() + "/" + Md5Util.md5(screen.games.get(1).getGicon()) + ".png";
		assertTrue(new File(firstIcon).delete());
		// A cell for game 0 starts loading the deleted icon, and the same view is then rebound to
		// game 1 while that load runs.
		View cell = adapter.getView(0, null, grid);
		adapter.getView(1, cell, grid);
		await(() -> new File(firstIcon).exists());
		// With the first file back on disk, pending replies are run so the late result for game 0
		// meets a cell that now shows game 1.
		deliverPendingReplies();
		ImageView reused = view(cell, "icon_game_image");
		// Bitmap doesn't override equals, so this checks identity with the cached bitmap keyed by
		// game 1's file path.
		assertEquals(adapter.imageCache.get(secondIcon), ((BitmapDrawable) reused.getDrawable()).getBitmap());
	}

	@Test
	public void downloadsOfOneUrlRunOnceAndAreThenServedFromTheFile() throws Exception {
		Activity game = game();
		String url = server.baseUrl() + "icon/2.png";
		List<String> paths = new ArrayList<String>();
		// Two requests for one url go out before either finishes; both callbacks get the same
		// path.
		DownloadManager.loadFile(game, url, paths::add);
		DownloadManager.loadFile(game, url, paths::add);
		await(() -> paths.size() == 2);
		assertEquals(paths.get(0), paths.get(1));
		assertTrue(new File(paths.get(0)).length() > 0);
		// With the file on disk, the third call answers before returning, so no await is needed.
		DownloadManager.loadFile(game, url, paths::add);
		assertEquals(3, paths.size());
		assertEquals(paths.get(0), paths.get(2));
		// A url with no file extension still downloads to a non-empty file.
		DownloadManager.loadFile(game, server.baseUrl() + "game/3", paths::add);
		await(() -> paths.size() == 4);
		assertTrue(new File(paths.get(3)).length() > 0);
	}

	@Test
	public void webPageLoadsWithJavaScriptAndBackKeyGoesBackInHistory() throws Exception {
		game();
		String url = server.baseUrl() + "game/2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
		WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = view(screen, "web");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The shadow's history flag is set by hand, as nothing was really navigated.
		shadowOf(web).setCanGoBack(true);
		// Back is sent as a down and up pair, and the looper is idled so posted work runs; with
		// history, it calls goBack once and keeps the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		// The screen's own back button finishes it whatever the history.
		tap(screen, "recharge_bill_back_btn");
		assertTrue(screen.isFinishing());
	}
}
