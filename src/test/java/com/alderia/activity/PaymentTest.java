/*
 * Drives the payment flow under Robolectric. Each test starts an initialized game activity,
 * usually logs in, and opens PaymentActivity2 through Alderia.payment. It then taps a row of the
 * pay-type list and waits until the Recorder listener, a toast or the test server's recorded
 * orders show the outcome. The pay SDK classes are made to answer paid through the static
 * answerPaid switch, which is always turned back off in a finally block so the setting cannot leak
 * into later tests. PayUtil.startWxPay is exercised on its own, with installed packages faked
 * through the shadow package manager.
 */
package com.alderia.activity;

import static com.alderia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.TestSupport;
import com.alderia.TestSupport.Recorder;
import com.alderia.base.PayPluginDialog;
import com.alderia.base.SafeWarnDialog;
import com.alderia.bean.PaymentInfo;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;
import com.alderia.util.PayUtil;
import com.alderia.util.Prefs;
import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends TestSupport {

	@Test
	public void paymentShowsConfirmedOrderAndPaidWechatReachesTheGame() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		// pay returns only after the loading dialog has closed, so the goods fields checked below
		// are already filled in from the confirmed order.
		PaymentActivity2 screen = pay(game, 6f, listener);
		// The recharge user shown on screen is the name that login saved under sp_username.
		assertEquals(Prefs.getString("sp_username", null), text(screen, "recharge_user"));
		assertEquals("60 gems", text(screen, "goods_name"));
		// goods_price carries a currency suffix while real_price is the bare number, and an amount
		// of 6f shows as "6", not "6.0".
		assertEquals("6元", text(screen, "goods_price"));
		assertEquals("6", text(screen, "real_price"));
		ListView list = view(screen, "recharge_list");
		assertEquals(3, list.getAdapter().getCount());
		// Row positions are fixed: later tests tap rows 0, 1 and 2 by index and expect pmids 24,
		// 20 and 17 in that order.
		assertEquals("微信 支付宝 银行卡", text(row(screen, 0), "pay_type") + " " + text(row(screen, 1), "pay_type")
				+ " " + text(row(screen, 2), "pay_type"));

		// answerPaid is static state, so it is reset in finally; otherwise a failing wait would
		// leave every later WechatPayPlugin call answering paid.
		WechatPayPlugin.answerPaid(true);
		try {
			tap(row(screen, 0));
			// The pay result arrives asynchronously, so the test polls until the listener has
			// recorded a success.
			await(() -> !listener.successes.isEmpty());
		} finally {
			WechatPayPlugin.answerPaid(false);
		}
		// Row 0 posts an order with pmid 24, and the requested amount goes out as money.
		assertEquals("24", lastOrder().get("pmid"));
		assertEquals("6", lastOrder().get("money"));
		assertTrue(screen.isFinishing());
		// A SafeWarnDialog is still expected after a successful payment, even though the payment
		// screen itself is finishing.
		await(() -> ShadowDialog.getLatestDialog() instanceof SafeWarnDialog);
	}

	@Test
	public void unpaidAnswersOfEachPaySdkToastAndBackCancels() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		PaymentActivity2 screen = pay(game, 3f, listener);
		// Expected pmid per row index: row 0 gives 24, row 1 gives 20, row 2 gives 17. Each tap
		// posts a new order, so the pmid is read from the last recorded order.
		String[] pmids = {"24", "20", "17"};
		for (int i = 0; i < 3; i++) {
			// Resetting before each tap makes the null check below wait for this row's toast
			// instead of passing on the previous row's.
			ShadowToast.reset();
			tap(row(screen, i));
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
			assertEquals(pmids[i], lastOrder().get("pmid"));
		}
		// An unpaid SDK answer only shows a toast: it neither calls the listener nor closes the
		// screen, so another row can still be picked.
		assertTrue(listener.successes.isEmpty() && listener.failures.isEmpty());
		assertFalse(screen.isFinishing());
		// Only the back button turns the session into a listener failure, recorded as the cancel
		// code, a colon and the message.
		tap(screen, "recharge_bill_back_btn");
		await(() -> !listener.failures.isEmpty());
		assertEquals("cancel:取消支付", listener.failures.get(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paidAlipayAndUnionPayReachTheGame() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		// Both SDKs answer paid for the whole loop, and both are switched back in finally because
		// the switch is static.
		PayTask.answerPaid(true);
		UPPayAssistEx.answerPaid(true);
		try {
			// i runs from 1 to 2, trying rows 1 and 2, each on a fresh payment screen. The success
			// count grows by one per pass: 1 after row 1, 2 after row 2.
			for (int i = 1; i <= 2; i++) {
				PaymentActivity2 screen = pay(game, 1f, listener);
				tap(row(screen, i));
				// paid copies i because the lambda needs an effectively final value.
				int paid = i;
				await(() -> listener.successes.size() == paid);
				assertTrue(screen.isFinishing());
			}
		} finally {
			PayTask.answerPaid(false);
			UPPayAssistEx.answerPaid(false);
		}
		assertTrue(listener.failures.isEmpty());
	}

	@Test
	public void amountNotAboveZeroIsRefusedBeforeAnyOrder() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		PaymentActivity2 screen = pay(game, 0f, listener);
		// The order count is taken before the tap so the last assert can show that a zero amount
		// posted no order.
		int orders = server.orders().size();
		tap(row(screen, 0));
		await(() -> !listener.failures.isEmpty());
		assertEquals("金额异常，无法支付", ShadowToast.getTextOfLatestToast());
		// A zero amount fails the listener with a cancel code and finishes the screen before any
		// order request is sent.
		assertEquals("cancel:金额异常", listener.failures.get(0));
		assertTrue(screen.isFinishing());
		assertEquals(orders, server.orders().size());
	}

	@Test
	public void orderFailureWithoutSessionCancels() throws Exception {
		// Without loggedIn there is no session, and the listener gets a cancel failure instead of
		// a success.
		Activity game = initialized();
		Recorder listener = new Recorder();
		PaymentActivity2 screen = pay(game, 6f, listener);
		tap(row(screen, 1));
		await(() -> !listener.failures.isEmpty());
		assertEquals("cancel:请先登录", listener.failures.get(0));
		assertTrue(listener.successes.isEmpty());
	}

	@Test
	public void wxPluginPayNeedsWechatThenThePluginThenOpensWxpay() throws Exception {
		Activity game = initialized();
		// Minimal transaction JSON. Keys absent from it come out as empty query parameters in the
		// final URI, as the last assert shows.
		String trans = "{\"appid\":\"wx1\",\"prepayid\":\"P1\",\"sign\":\"S1\"}";
		// With neither package installed, the call stops at a toast.
		PayUtil.startWxPay(game, trans, 21);
		assertEquals("需要安装微信客户端", ShadowToast.getTextOfLatestToast());

		// With only this package installed, a PayPluginDialog is shown instead.
		install("com.tencent.mm");
		PayUtil.startWxPay(game, trans, 21);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayPluginDialog && dialog.isShowing());
		// The dialog's button writes the plugin apk into the external apk directory and starts the
		// package installer with that file as the data path.
		tap(view(dialog.getWindow().getDecorView(), "go_user_center"));
		File apk = new File(game.getExternalFilesDir("apk"), "350SafePlugin.apk");
		assertTrue(apk.length() > 0);
		Intent installer = next();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());

		install("com.talnolin.quickplugin");
		PayUtil.startWxPay(game, trans, 21);
		assertEquals("alderia://wxpay/sorder?appid=wx1&partnerid=&prepayid=P1&package=&noncestr=&timestamp=&sign=S1",
				next().getDataString());
	}

	@Test
	public void intentStartedPaymentOrdersPmid15AndFailureCancels() throws Exception {
		Activity game = initialized();
		loggedIn(game);
		Recorder listener = new Recorder();
		// Set directly because this PaymentActivity is started by intent, not through
		// Alderia.payment.
		Alderia.payListener = listener;
		// The baseline count lets the wait detect the order that the activity posts during setup.
		int orders = server.orders().size();
		PaymentActivity screen = orderScreen(game);
		await(() -> server.orders().size() > orders);
		assertEquals("15", lastOrder().get("pmid"));

		// Clearing the common params removes the session. The second screen's order therefore
		// fails and that screen finishes, while the first one stays open.
		CommonParams.clearParams();
		PaymentActivity failing = orderScreen(game);
		await(() -> !listener.failures.isEmpty());
		assertEquals("cancel:请先登录", listener.failures.get(0));
		assertTrue(failing.isFinishing());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Builds a payment for the given amount. The bill number takes nanoTime, so each call yields a
	 * distinct bill number.
	 */
	private static PaymentInfo info(float amount) {
		PaymentInfo info = new PaymentInfo();
		info.setBuyAmount(amount);
		info.setProductName("60 gems");
		info.setSid("s1");
		info.setBillNo("b" + System.nanoTime());
		return info;
	}

	/**
	 * Starts PaymentActivity by intent with a 2f payment_info extra; setup() drives it through
	 * create, start and resume.
	 */
	private static PaymentActivity orderScreen(Activity game) {
		Intent intent = new Intent(game, PaymentActivity.class).putExtra("payment_info", info(2f));
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	/**
	 * Opens the payment screen the way a game would, then waits until its loadingDialog field
	 * reports that it is no longer showing.
	 */
	private static PaymentActivity2 pay(Activity game, float amount, Recorder listener) throws Exception {
		Alderia.payment(game, info(amount), listener);
		PaymentActivity2 screen = open(PaymentActivity2.class);
		await(() -> !screen.loadingDialog.isShowing());
		return screen;
	}

	/**
	 * Asks the adapter for a fresh row view instead of looking up a ListView child, so it works
	 * whether or not the list has been laid out.
	 */
	private static View row(PaymentActivity2 screen, int i) {
		ListView list = view(screen, "recharge_list");
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	private static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	/**
	 * Most recent order recorded by the server; throws if no order exists yet.
	 */
	private static Map<String, String> lastOrder() {
		List<Map<String, String>> orders = server.orders();
		return orders.get(orders.size() - 1);
	}

	/**
	 * Registers a bare package with the shadow package manager so install checks on that name
	 * succeed.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
