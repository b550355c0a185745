/*
 * Static entry point the game calls into. applicationInit builds the shared HTTP client and resets
 * state; initInterface then posts the game id, app key and agent id to the init endpoint, and
 * InitCallback caches them and shows the floating icon once the server answers status "1". login,
 * payment and setExtData first check isInit, so they fail until that cache is filled. Results come
 * back through callBack, which routes them by source tag to the listener the matching call stored.
 * The lifecycle hooks show or hide the floating icon, and exit clears the shared state.
 */
package com.alderia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alderia.activity.LoginActivity;
import com.alderia.activity.PaymentActivity2;
import com.alderia.activity.WelcomeActivity;
import com.alderia.api.ApiUrls;
import com.alderia.base.FloatingWindow;
import com.alderia.base.LoadingDialog;
import com.alderia.base.StringCache;
import com.alderia.bean.ExtraData;
import com.alderia.bean.LoginInfo;
import com.alderia.bean.PaymentInfo;
import com.alderia.log.LogCollector;
import com.alderia.log.Logger;
import com.alderia.net.CommonParams;
import com.alderia.net.HttpRequest;
import com.alderia.util.Md5Util;
import com.alderia.util.Prefs;
import com.misarex.HttpManager;
import com.misarex.cookie.CookieJarImpl;
import com.misarex.cookie.store.MemoryCookieStore;
import com.misarex.interceptor.PackageNameInterceptor;
import com.misarex.util.CallbackDispatcher;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class Alderia extends Activity {
	
	public static final int PAY_RESULT_CODE = 101;
	public static final int PINGTAIBIPAY = 104;
	public static final int LOGIN_RESULT_CODE = 100;
	public static final int ADDPAY = 103;
	public static final int INIT_CODE = 102;
	/**
	 * Shared with InitCallback, which dismisses it when the init request finishes.
	 */
	static LoadingDialog loadDialog;
	public static Timer timer;
	static WindowManager wm;
	/**
	 * Set by applicationInit and cleared by exit; used for the not-initialized toast and as the
	 * context InitCallback passes to assitiveTouch.
	 */
	public static Context mContext;
	/**
	 * Context of the most recent initInterface, login or payment call; CallbackRunnable builds its
	 * warning dialog on it.
	 */
	public static Context mContextTmp;
	public static ApiListener loginListener;
	public static ApiListener payListener;
	public static UserApiListener userApiListener;
	public static boolean isShow = true;
	public static boolean iswelcom = true;
	
	public static FloatingWindow icon;

	public static void startWelcome(Activity context) {
		Logger.info("Alderia:" + context.getClass().getName(), "startWelcome");
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
		// Clearing the cache drops the cached game id and app key, so isInit fails until
		// initInterface succeeds again.
		StringCache.clear();
	}

	public static void applicationInit(Context context) {
		LogCollector.rotateLogs(context);
		Logger.info("Alderia:" + context.getClass().getName(), "applicationInit");
		AlderiaProcess.init(context);
		CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore(context));
		// Builds the one client handed to HttpManager, with a 10 s connect timeout, a 30 s read
		// timeout and the package-name interceptor added below.
		OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(cookieJar).connectTimeout(10000L, TimeUnit.MILLISECONDS)
		        .readTimeout(30000L, TimeUnit.MILLISECONDS);
		Interceptor interceptor = new PackageNameInterceptor(context.getPackageName(), (byte) 0);
		builder.addInterceptor(interceptor);
		OkHttpClient client = builder.build();
		HttpManager.setClient(client);
		Prefs.getInstance(context);
		Md5Util.setSalt(context.getPackageName());
		StringCache.clear();
		// Hides and detaches any icon left from an earlier session, then nulls it so the next
		// assitiveTouch builds a fresh one.
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
		removeIcon();
		icon = null;
		CommonParams.clearParams();
		mContext = context;
	}

	public static void applicationDestroy(Activity context) {
		Logger.info("Alderia:" + context.getClass().getName(), "applicationDestroy");
	}

	public static void setUserListener(UserApiListener userLi) {
		Logger.info("Alderia", "setUserListener");
		userApiListener = userLi;
	}

	public static void initInterface(Activity context, String gid, String appkey, String agentid, boolean isShow, ApiListener listener) {
		mContextTmp = context;
		Logger.info("Alderia-initInterface", gid + ",appkey=" + appkey + ",agentid=" + agentid);
		// The dialog is reused across calls and rebuilt only when the caller's context differs
		// from the one it was made with.
		if (loadDialog == null || loadDialog.getContext() != context) {
			loadDialog = new LoadingDialog(context);
		}
		// Clearing before the request means a second init invalidates the previous game id and app
		// key until the new response reports success.
		StringCache.clear();
		loadDialog.show();
		loadDialog.setMessage("");
		String agentfrommanifest = null;
		// A missing meta-data bundle, a missing key or a lookup exception all leave
		// agentfrommanifest null, so the passed agentid is kept.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (appInfo != null) {
				metaData = appInfo.metaData;
			}
			if (metaData != null) {
				agentfrommanifest = metaData.getString("agentid350", null);
			}
		} catch (Exception e) {
			Logger.exception("Alderia", e);
		}
		// an agent id from the manifest meta-data overrides the one passed in
		if (agentfrommanifest != null) {
			agentid = agentfrommanifest;
		}
		Alderia.isShow = isShow;
		HttpRequest request = new HttpRequest(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The "" + prefix turns a null argument into the text "null" instead of an absent value.
		params.put("gid", "" + gid);
		params.put("appkey", "" + appkey);
		params.put("agentid", "" + agentid);
		// The InitCallback carries the three values, so they are cached only after the server
		// accepts them.
		request.postWithDelay(ApiUrls.initUrl(), params, 0L, new InitCallback(gid, appkey, agentid, listener));
	}
	
	public static void login(Activity context, LoginInfo info, ApiListener listener) {
		mContextTmp = context;
		Logger.info("Alderia-login", info.toString());
		// With an empty title, a failed check shows an empty toast and calls fail("Invalid
		// operation", "") on the listener.
		if (!isInit("", listener)) {
			return;
		}
		// Held statically so callBack can route "alderia_login" results to it; each later login
		// call replaces it.
		loginListener = listener;
		Intent it = new Intent(context, LoginActivity.class);
		it.putExtra("login_info", info);
		context.startActivity(it);
	}

	public static void payment(Context context, PaymentInfo info, ApiListener listener) {
		mContextTmp = context;
		Logger.info("Alderia-payment", info.toString());
		if (!isInit("", listener)) {
			return;
		}
		// Held statically for "alderia_payment" results; each later payment call replaces it.
		payListener = listener;
		Intent it = new Intent(context, PaymentActivity2.class);
		it.putExtra("payment_info", info);
		context.startActivity(it);
	}

	public static void callBack(String from, String code, Object data) {
		// data must be non-null, because it is logged through toString before routing.
		Logger.info("Alderia-callBack", "from=" + from + ", info=" + data.toString());
		// Login and payment results run on the dispatcher's executor, logout is delivered directly
		// on the calling thread, and any other source tag is ignored.
		if (TextUtils.equals(from, "alderia_login")) {
			callBack(from, loginListener, code, data);
		} else if (TextUtils.equals(from, "alderia_payment")) {
			callBack(from, payListener, code, data);
		} else if (TextUtils.equals(from, "alderia_logout")) {
			if (userApiListener != null) {
				userApiListener.onLogout(code);
			}
		}
	}

	private static void callBack(String from, ApiListener listener, String code, Object data) {
		// The listener may be null, in which case the CallbackRunnable does nothing.
		CallbackDispatcher.getInstance().getExecutor().execute(new CallbackRunnable(listener, code, from, data));
	}

	public static void setExtData(Activity context, ExtraData data) {
		Logger.info("Alderia:" + context.getClass().getName(), "setExtData:" + data);
		if (data == null) {
			return;
		}
		// No listener is passed, so when the SDK is not initialized the only sign is the toast,
		// and only if mContext is set.
		if (!isInit("", null)) {
			return;
		}

		HttpRequest request = new HttpRequest(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("roleid", "" + data.getRoleId());
		params.put("balance", "" + data.getBalance());
		params.put("partyname", "" + data.getPartyName());
		params.put("rolelevel", "" + data.getRoleLevel());
		params.put("rolename", "" + data.getRoleName());
		params.put("scenetype", "" + data.getSceneType());
		params.put("vip", "" + data.getVip());
		params.put("zoneid", "" + data.getZoneId());
		params.put("zonename", "" + data.getZoneName());

		// The server's reply is discarded through EmptyCallback.
		request.post(ApiUrls.extraInfoUrl(), params, new EmptyCallback());
	}

	public static void assitiveTouch(Context context) {
		// The icon is built only once; later calls do nothing until applicationInit or exit nulls
		// the icon.
		if (icon == null) {
			wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics met = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(met);
			Rect ftopframe = new Rect();
			FloatingWindow.statusBarHeight = ftopframe.top;
			icon = new FloatingWindow(context, wm);
			wm.addView(icon, icon.getWindowParams());
			// the floating icon is refreshed every 3 seconds on the main thread
			IconRefreshHandler iconHandler = new IconRefreshHandler(context.getMainLooper());
			RefreshTimerTask task = new RefreshTimerTask(iconHandler);
			// Daemon timer, so it does not keep the process alive; it first fires after 3000 ms
			// and then every 3000 ms, each run posting message 1 to the handler.
			timer = new Timer(true);
			timer.schedule(task, 3000, 3000);
		}
	}

	public static String exit(Context context) {
		Logger.info("Alderia:" + context.getClass().getName(), "exit");
		StringCache.clear();
		CommonParams.clearParams();
		LogCollector.rotateLogs(context);
		removeIcon();
		icon = null;
		isShow = false;
		mContext = null;
		userApiListener = null;
		payListener = null;
		// The return value is always "".
		return "";
	}

	// Takes the floating icon off the window and stops the timers that refresh it
	private static void removeIcon() {
		if (icon != null) {
			// wm and timer are assigned in assitiveTouch together with icon, so a non-null icon
			// means both exist.
			wm.removeView(icon);
			timer.cancel();
			FloatingWindow.floatTimer.cancel();
		}
	}

	public static boolean isInit(String title, ApiListener listener) {
		// Both values are written by InitCallback on status "1" and removed by StringCache.clear,
		// so this check passes only after a successful init.
		if (TextUtils.isEmpty(StringCache.get("cache_gid")) || TextUtils.isEmpty(StringCache.get("cache_appkey"))) {
			if (mContext != null) {
				Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
			}
			if (listener != null) {
				listener.fail("Invalid operation", title);
			}
			return false;
		}
		return true;
	}

	public static final void onCreate(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onCreate");
	}

	public static final void onStart(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onStart");
	}

	public static final void onRestart(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onRestart");
	}

	public static final void onResume(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onResume");
		// Visibility changes only when an icon exists, and isShow follows it.
		if (icon != null) {
			isShow = true;
			icon.setVisibility(View.VISIBLE);
		}
	}

	public static final void onPause(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onPause");
		if (icon != null) {
			isShow = false;
			icon.setVisibility(View.GONE);
		}
	}

	public static final void onStop(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onStop");
	}

	public static final void onDestroy(Activity context) {
		Logger.info("Game:" + context.getClass().getName(), "onDestroy");
	}
}
