/*
 * Robolectric tests for the user center reached from the floating icon: tab and back-key rules,
 * password changes for a guest, logout, phone binding with a code followed by email verification
 * through that phone, and pay records. center() is the shared start. It logs a guest in, takes the
 * Intent the icon's button1 starts, and brings the activity to visible before resuming it. It
 * keeps the controller so a test can pause and resume the same instance later. The static
 * UserCenterActivity.phone turning non-null is the sign the tests take that user info has arrived.
 */
package com.alderia.user;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.TestSupport;
import com.alderia.api.ApiUrls;
import com.alderia.common.Alderia;
import com.alderia.common.UserApiListener;
import com.alderia.db.UserDao;
import com.alderia.net.CommonParams;
import com.alderia.net.HttpRequest;
import com.alderia.net.ResultCallback;
import com.alderia.user.fragment.UserInfoFragment;
import com.alderia.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends TestSupport {
	/**
	 * Set by center() and used later to pause and resume the same screen; null until center()
	 * runs.
	 */
	private ActivityController<UserCenterActivity> controller;

	/** A guest logs in and opens the user center from the floating icon; its user info arrives. */
	private UserCenterActivity center() throws Exception {
		loggedIn(initialized());
		tap(Alderia.icon.button1);
		Intent intent = next();
		assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
		// laid out before the resume's request is answered, as Android's first traversal comes first
		controller = Robolectric.buildActivity(UserCenterActivity.class, intent).create().start().visible();
		// idleFor moves the paused main looper's clock 100 ms ahead and runs whatever falls due,
		// so delayed posts from create and start have run before resume.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		controller.resume();
		// User info has arrived once the static phone field is non-null.
		await(() -> UserCenterActivity.phone != null);
		return controller.get();
	}

	private static void back(Activity screen) {
		// Activity handles back on the key-up that follows a tracked down, so both are sent, and
		// then the looper is idled for work it posts.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitToast(String text) throws Exception {
		// Polls the latest toast text instead of counting toasts, for results that come back from
		// a network reply after the tap.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userCenterShowsUserInfoAndFollowsTabAndBackRules() throws Exception {
		UserCenterActivity screen = center();
		TextView gold = view(screen, "platform_gold");
		// A new guest shows a platform balance of "0", and the bind-phone entry is visible.
		assertEquals("0", gold.getText().toString());
		assertEquals(View.VISIBLE, view(screen, "safe_bind_phone").getVisibility());
		ViewPager pager = view(screen, "usre_vpager");
		// The binding tab moves the pager to page 1 and turns that tab's label white.
		tap(screen, "tv_bangding_lin");
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) view(screen, "tv_account_bangyes")).getCurrentTextColor());
		// Back from a later page returns to page 0 instead of leaving.
		back(screen);
		assertEquals(0, pager.getCurrentItem());
		tap(screen, "tv_user_rechager_lin");
		// The recharge page's own back button also lands on page 0.
		tap(screen, "recharge_bill_back_btn");
		assertEquals(0, pager.getCurrentItem());
		// user_pingtai opens a view over the main one, and back closes it, shows layout_main_view
		// again and doesn't finish.
		tap(screen, "user_pingtai");
		back(screen);
		assertEquals(View.VISIBLE, view(screen, "layout_main_view").getVisibility());
		assertFalse(screen.isFinishing());
		// a page is restored through its no-argument constructor
		assertTrue(Fragment.instantiate(screen, UserInfoFragment.class.getName()) instanceof UserInfoFragment);
		// With nothing else open, back finishes the screen.
		back(screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void guestSetsAPasswordWithoutTheOldOneThenTheOldOneIsChecked() throws Exception {
		UserCenterActivity screen = center();
		tap(screen, "user_pingtai");
		EditText old = view(screen, "et_yuanpassword");
		// A guest has no old password yet, so that field is disabled.
		assertFalse(old.isEnabled());
		tap(screen, "button_t");
		// An empty new password is rejected before any request, so the toast is checked at once.
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(screen, "et_newpassword", "pw1111");
		type(screen, "et_twopassword", "pw2222");
		tap(screen, "button_t");
		// Mismatched new passwords are also rejected locally.
		assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
		type(screen, "et_twopassword", "pw1111");
		tap(screen, "button_t");
		// Success comes from the server; the new password is then stored both in prefs and in
		// UserDao's last user.
		awaitToast("密码修改成功");
		assertEquals("pw1111", Prefs.getString("sp_password", null));
		assertEquals("pw1111", UserDao.getLastUser(screen).getPassword());

		tap(screen, "user_pingtai");
		// Once a password exists, the old-password field is enabled and required.
		assertTrue(old.isEnabled());
		type(screen, "et_newpassword", "pw3333");
		type(screen, "et_twopassword", "pw3333");
		tap(screen, "button_t");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		type(screen, "et_yuanpassword", "wrong");
		tap(screen, "button_t");
		// A wrong old password fails only after a reply, so that toast is awaited.
		awaitToast("原密码错误");
	}

	@Test
	public void logoutClearsTheSessionAndTellsTheGame() throws Exception {
		UserCenterActivity screen = center();
		List<String> logouts = new ArrayList<String>();
		// The listener is set after center(), so only this tap's logout is recorded.
		Alderia.setUserListener(new UserApiListener() {
			@Override
			public void onLogout(String info) {
				logouts.add(info);
			}
		});
		tap(screen, "btn_logout");
		// Logout clears the common params, calls onLogout once with "ok" and finishes, all before
		// the tap returns, since nothing is awaited.
		assertFalse(CommonParams.hasParams());
		assertEquals("[ok]", logouts.toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void phoneIsBoundWithACodeThenEmailIsVerifiedThroughThePhone() throws Exception {
		UserCenterActivity screen = center();
		String phone = "139" + (10000000 + System.nanoTime() % 90000000);
		tap(screen, "safe_bind_phone");
		SafeBindActivity bind = open(SafeBindActivity.class);
		// The get-code button checks the phone and then the password locally, one toast each,
		// before any request.
		tap(bind, "btn_safe_get_yanzhengma");
		assertEquals("请输入手机", ShadowToast.getTextOfLatestToast());
		type(bind, "et_safe_info", phone);
		tap(bind, "btn_safe_get_yanzhengma");
		assertEquals(com.alderia.util.ResUtil.getString(bind, "jw_login_pwd_null"), ShadowToast.getTextOfLatestToast());
		// The password saved at login passes the check.
		type(bind, "et_safe_user_password", Prefs.getString("sp_password", null));
		tap(bind, "btn_safe_get_yanzhengma");
		awaitToast("验证码已发送");
		tap(bind, "btn_safe_submit");
		// Submitting with no code shows the code field's own hint as the toast.
		assertEquals(((EditText) view(bind, "et_safe_info_yanzhengma")).getHint(), ShadowToast.getTextOfLatestToast());
		// server.lastCode gives the code the test server issued for this phone.
		type(bind, "et_safe_info_yanzhengma", server.lastCode(phone));
		tap(bind, "btn_safe_submit");
		awaitToast("绑定成功");
		assertTrue(bind.isFinishing());

		// Pausing and resuming the same center reloads user info, so phone becomes the new number.
		controller.pause().resume();
		await(() -> phone.equals(UserCenterActivity.phone));
		tap(screen, "safe_bind_email");
		SafeBindActivity verify = open(SafeBindActivity.class);
		// The previous code is kept so the await below can tell when a new one has been issued for
		// the same phone.
		String sent = server.lastCode(phone);
		tap(verify, "btn_safe_current_bind_get");
		await(() -> !sent.equals(server.lastCode(phone)));
		type(verify, "et_safe_current_bind_yanzhenma2", server.lastCode(phone));
		tap(verify, "btn_safe_current_bind_check");
		// A correct code hides the check layout, and the input layout is gone as well.
		await(() -> view(verify, "rl_safe_check_layout").getVisibility() == View.GONE);
		assertEquals(View.GONE, view(verify, "ll_input_layout").getVisibility());
	}

	@Test
	public void payRecordsShowEmptyTextThenOrdersWithUnpaidInRed() throws Exception {
		UserCenterActivity screen = center();
		tap(screen, "tv_user_rechager_lin");
		// With no orders yet, the empty text shows.
		assertEquals(View.VISIBLE, view(screen, "records_no_data").getVisibility());
		LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
		order.put("sid", "1");
		order.put("pmid", "20");
		order.put("buyamount", "6");
		List<String> created = new ArrayList<String>();
		// An order with sid 1, pmid 20 and buyamount 6 is created directly through HttpRequest,
		// not through the payment screen.
		new HttpRequest(screen).post(ApiUrls.createOrderUrl(), order, new ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				created.add(result);
			}

			// Errors are dropped; a failed create leaves created empty and the await below never
			// holds.
			@Override
			public void onError(String code, String message) {
			}
		});
		await(() -> !created.isEmpty());
		PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		ListView list = view(records, "pay_record_lst");
		await(() -> list.getChildCount() == 1);
		TextView status = view(list.getChildAt(0), "item_state");
		assertEquals("未支付", status.getText().toString());
		// An unpaid order shows its state in opaque red, ARGB 0xFFFF0000.
		assertEquals(0xFFFF0000, status.getCurrentTextColor());
		// The order number shown in the row must appear in the create reply.
		assertTrue(created.get(0).contains(((TextView) view(list.getChildAt(0), "item_order")).getText()));
		// Once rows exist, the empty text goes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, view(records, "records_no_data").getVisibility());
	}
}
