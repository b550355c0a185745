/*
 * Warns a user whose account has no bound email or phone. checkWarn picks a mode. From
 * "alderia_login" it asks the server only once WARN_INTERVAL_MINUTES have passed since the last
 * warning, from "alderia_payment" it always asks, and any other value does nothing.
 * CheckUserCallback receives the reply and calls show() when neither contact is bound. The warning
 * counter and time are stored in Prefs under keys suffixed with the stored username, so each user
 * is throttled separately.
 */
package com.alderia.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alderia.api.ApiUrls;
import com.alderia.net.HttpRequest;
import com.alderia.user.UserCenterActivity;
import com.alderia.util.AppUtils;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;

public final class SafeWarnDialog extends Dialog implements View.OnClickListener {

	public interface WarnListener {
	}

	/**
	 * 10080 minutes is seven days; multiplied by 60 * 1000 this gives 604,800,000 ms, which still
	 * fits in an int.
	 */
	static int WARN_INTERVAL_MINUTES = 10080;

	private Button btnClose, btnUserCenter;
	Prefs prefs;
	private WarnListener listener;
	/**
	 * 0 for the login check and 1 for the payment check; checkWarn sets it and show() reads it.
	 */
	private int warnMode = 0;

	@SuppressLint("InflateParams")
	public SafeWarnDialog(Context context) {
		super(context, ResUtil.getStyle(context, "lib_MyDialog"));
		setCanceledOnTouchOutside(false);

		prefs = Prefs.getInstance(getContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				ResUtil.getLayout(getContext(), "lib_safe_warn"), null);
		setContentView(view);
		// 在setContentView()之后，才可以通过findViewById()获取控件。
		btnClose = (Button) findViewById(ResUtil.getId(getContext(), "ok"));
		btnClose.setOnClickListener(this);

		btnUserCenter = (Button) findViewById(ResUtil.getId(getContext(),
				"go_user_center"));
		btnUserCenter.setOnClickListener(this);
	}

	private void checkUserInfo() {
		HttpRequest http = new HttpRequest(getContext());
		http.post(ApiUrls.userInfoUrl(), null, new CheckUserCallback(this));
	}

	public void checkWarn(String from) {
		listener = null;
		if (TextUtils.equals(from, "alderia_login")) {
			warnMode = 0;
			boolean shouldWarn = true;
			// 距上次提醒未超过间隔（分钟）时不再检查
			String spTime = prefs.getString(prefKey("sp_last_warn_time"),
					"0");
			// A missing time reads as "0", so the delta is the whole clock value and the first
			// login check always goes to the server.
			long timeDelta = System.currentTimeMillis() - Long.parseLong(spTime);
			if (timeDelta < WARN_INTERVAL_MINUTES * 60 * 1000) {
				shouldWarn = false;
			}
			if (shouldWarn) {
				checkUserInfo();
			} else {
				notifyListener();
			}
		} else if (TextUtils.equals(from, "alderia_payment")) {
			warnMode = 1;
			checkUserInfo();
		}
	}
	
	@Override
	public void show() {
		if (warnMode == 0) {
			// In login mode the first call only counts. With warnTimes 0 the count becomes 1, and
			// nothing is shown or timed. From the second call on, the time is saved and the dialog
			// appears.
			int warnTimes = prefs.getInt(prefKey("sp_warn_times"));
			prefs.putInt(prefKey("sp_warn_times"), warnTimes + 1);
			if (warnTimes > 0) {
				prefs.putString(prefKey("sp_last_warn_time"),
							"" + System.currentTimeMillis());
				super.show();
			}
		} else if (warnMode == 1) {
			super.show();
		}
	}

	private String prefKey(String key) {
		return key + prefs.getString("sp_username", "");
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.allowClick()) {
			return;
		}
		if (v == btnClose) {
			dismiss();
		} else if (v == btnUserCenter) {
			dismiss();
			Intent intent = new Intent(getContext(), UserCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(intent);
		}
	}

	public void notifyListener() {
		if (listener != null) {
			WarnListener current = listener;
		}
	}
}
