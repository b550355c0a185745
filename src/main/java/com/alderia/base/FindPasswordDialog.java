/*
 * Runs a two-step password recovery inside one dialog. In step one the reset button posts the
 * entered phone number or email through sendSafeInfoCode, and SafeInfoCallback stores the returned
 * username and swaps the input layout for the reset layout. In step two the code button calls
 * sendVerifyCode, whose SendCodeCallback keeps the verify timestamp and starts a countdown. The
 * reset button then calls resetPassword, whose ResetPasswordCallback saves the new password and
 * closes the dialog. The type string picks the phone or email route for every request.
 */
package com.alderia.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.api.ApiUrls;
import com.alderia.log.Logger;
import com.alderia.net.HttpRequest;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;

import java.util.LinkedHashMap;

/**
 * 找回密码，验证方式：手机号或邮箱。
 */
public final class FindPasswordDialog extends Dialog implements View.OnClickListener {

	/**
	 * Package-visible so SafeInfoCallback can swap them; one is visible and the other gone, and
	 * that pair is the dialog's only record of its step.
	 */
	View layoutInputSafeInfo, layoutResetPassword;

	private EditText etInputSafeInfo, etInputPassword, etInputCode;
	/**
	 * 联系客服、安全信息标签
	 */
	private TextView tvContact, tvLabelSafeInfo;
	/**
	 * 显示用户名、安全信息
	 */
	TextView tvUsername, tvSafeInfo;
	private Button btnCancel;
	/**
	 * 重置、获取验证码
	 */
	Button btnReset, btnGetCode;

	/**
	 * 用户名
	 */
	String username;
	/**
	 * 安全信息，可能为：邮箱、手机号
	 */
	String safeInfoValue;
	/**
	 * 服务器返回：验证码的时间戳。
	 */
	String verifyTimestamp;

	/**
	 * "phone" selects the BY_PHONE route; any other value, null included, selects BY_EMAIL.
	 */
	private String type;

	/**
	 * Shown while a code or reset request runs and dismissed by SendCodeCallback or
	 * ResetPasswordCallback; the step-one request does not use it.
	 */
	LoadingDialog loadingDialog;

	@SuppressLint("InflateParams")
	public FindPasswordDialog(Context context, String type) {
		super(context, ResUtil.getStyle(context, "lib_MyDialog"));
		this.type = type;
		// Touches outside the dialog do not close it; the cancel button does.
		setCanceledOnTouchOutside(false);
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				ResUtil.getLayout(getContext(), "lib_find_password"), null);
		setContentView(view);
		// 在setContentView()之后，才可以通过findViewById()获取控件。
		layoutInputSafeInfo = findViewById(ResUtil.getId(getContext(), "layout_input_safeinfo"));
		layoutResetPassword = findViewById(ResUtil.getId(getContext(), "layout_reset_password"));
		tvUsername = (TextView) findViewById(ResUtil.getId(getContext(), "tv_username"));
		tvSafeInfo = (TextView) findViewById(ResUtil.getId(getContext(), "tv_safeinfo"));
		tvLabelSafeInfo = (TextView) findViewById(ResUtil.getId(getContext(), "tv_label_safeinfo"));
		tvContact = (TextView) findViewById(ResUtil.getId(getContext(), "tv_dont_rc"));
		etInputSafeInfo = (EditText) findViewById(ResUtil.getId(getContext(), "et_input_safeinfo"));
		etInputPassword = (EditText) findViewById(ResUtil.getId(getContext(), "et_input_password"));
		etInputCode = (EditText) findViewById(ResUtil.getId(getContext(), "et_input_yzm"));
		btnCancel = (Button) findViewById(ResUtil.getId(getContext(), "btn_cancel"));
		btnReset = (Button) findViewById(ResUtil.getId(getContext(), "btn_reset"));
		btnGetCode = (Button) findViewById(ResUtil.getId(getContext(), "btn_get_code"));

		// Start on step one: the input layout is shown and the reset layout is gone.
		layoutInputSafeInfo.setVisibility(View.VISIBLE);
		layoutResetPassword.setVisibility(View.GONE);

		btnCancel.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		tvContact.setOnClickListener(this);
		btnReset.setText("");

		// The hint depends on the route and also serves as the toast text when the field is left
		// empty.
		if (TextUtils.equals(type, "phone")) {
			etInputSafeInfo.setHint("");
			tvLabelSafeInfo.setText("");
		} else {
			etInputSafeInfo.setHint("");
			tvLabelSafeInfo.setText("");
		}
	}

	private void sendSafeInfoCode(String appendType) {
		// Kept in a field because sendVerifyCode and resetPassword send it again in step two.
		safeInfoValue = etInputSafeInfo.getText().toString();
		if (TextUtils.isEmpty(safeInfoValue)) {
			Toast.makeText(getContext(), etInputSafeInfo.getHint(), Toast.LENGTH_SHORT).show();
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("gid", StringCache.get("cache_gid"));
			params.put("agentid", StringCache.get("cache_agent"));
			params.put("appkey", StringCache.get("cache_appkey"));
			params.put("type", appendType);
			// The same value is sent under both the phone and email keys, alongside the route in
			// type.
			params.put("phone", safeInfoValue);
			params.put("email", safeInfoValue);

			HttpRequest http = new HttpRequest(getContext());
			http.post(ApiUrls.findPasswordUrl(), params, new SafeInfoCallback(this));
		}
	}

	private void resetPassword(String appendType) {
		Logger.debug(toString(), "绑定进行安全验证~~");
		// Read once and handed to ResetPasswordCallback, so the password saved locally is the one
		// that was sent, whatever is typed afterwards.
		final String newPassword = "" + etInputPassword.getText().toString();
		String messageCode = etInputCode.getText().toString();
		// The checks run in order, password first, so only the first missing field is reported and
		// no request is sent.
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(messageCode)) {
			Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.show();
			loadingDialog.setMessage("");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("gid", StringCache.get("cache_gid"));
			params.put("agentid", StringCache.get("cache_agent"));
			params.put("appkey", StringCache.get("cache_appkey"));
			params.put("username", username);
			params.put("password", newPassword);
			params.put("phone", safeInfoValue);
			params.put("email", safeInfoValue);
			params.put("smscode", messageCode);
			params.put("type", appendType);
			// Filled in by SendCodeCallback from the reply to the code request.
			params.put("verifytstamp", verifyTimestamp);
			params.put("append", "resetpwd");
			HttpRequest http = new HttpRequest(getContext());
			http.post(ApiUrls.bindUrl(), params, new ResetPasswordCallback(this, newPassword));
		}
	}

	private void sendVerifyCode(String appendType) {
		Logger.debug(toString(), "");
		loadingDialog.show();
		loadingDialog.setMessage("");

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gid", StringCache.get("cache_gid"));
		params.put("agentid", StringCache.get("cache_agent"));
		params.put("appkey", StringCache.get("cache_appkey"));
		params.put("type", appendType);
		// Relies on the username and safeInfoValue filled in during step one.
		params.put("username", username);
		params.put("phone", safeInfoValue);
		params.put("email", safeInfoValue);

		HttpRequest http = new HttpRequest(getContext());
		http.postWithDelay(ApiUrls.checkUrl(), params, 0L, new SendCodeCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Clicks that AppUtils.allowClick() refuses are dropped before any branch runs.
		if (!AppUtils.allowClick()) {
			return;
		}
		if (v == btnCancel) {
			dismiss();
		} else if (v == this.tvContact) {
			AppUtils.openCustomService(getContext());
		} else if (v == this.btnGetCode) {
			if (TextUtils.equals(type, "phone")) {
				sendVerifyCode("BY_PHONE");
			} else {
				sendVerifyCode("BY_EMAIL");
			}
		} else if (v == this.btnReset) {
			// The same button sends the contact while the input layout is visible and sends the
			// reset once SafeInfoCallback has hidden it.
			if (layoutInputSafeInfo.getVisibility() == View.VISIBLE) {
				// 输入安全信息
				if (TextUtils.equals(type, "phone")) {
					sendSafeInfoCode("BY_PHONE");
				} else {
					sendSafeInfoCode("BY_EMAIL");
				}
			} else {
				// 重置密码
				if (TextUtils.equals(type, "phone")) {
					resetPassword("BY_PHONE");
				} else {
					resetPassword("BY_EMAIL");
				}
			}
		}
	}
}
