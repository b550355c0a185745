/*
 * Binds a phone number or an email to the logged-in account, chosen by the "type" intent extra
 * ("phone" or "email"). If the other kind of contact is already recorded in UserCenterActivity's
 * static fields, a check block is shown: a code is sent to that existing contact and then
 * submitted through bindWithSafeCode. Otherwise the input block takes the new contact, password
 * and code through sendBindCode and bindAccount. Every request reads the username loaded from
 * Prefs and posts through HttpRequest, and the responses go to callback classes.
 */
package com.alderia.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.base.BaseActivity;
import com.alderia.api.ApiUrls;
import com.alderia.base.LoadingDialog;
import com.alderia.log.Logger;
import com.alderia.net.HttpRequest;
import com.alderia.util.AppUtils;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;

import java.util.LinkedHashMap;

/**
 * 安全设置:用户绑定界面
 * 邮箱、手机绑定操作的入口为同一界面。
 */
public class SafeBindActivity extends BaseActivity implements View.OnClickListener {
	
	TextView titleView, userNameView, currentBindView, currentBindLabel, dontReceiveCurrentView, dontReceiveView;
	Button backButton, currentBindGetButton, currentBindCheckButton, getCodeButton, submitButton;
	EditText passwordInput, infoInput, codeInput, currentBindCodeInput;
	LoadingDialog loadingDialog;
	RelativeLayout safeCheckLayout;
	LinearLayout inputLayout;
	/**
	 * bindType comes from the intent; this class only reads verifyTimestamp, so until something
	 * assigns it, requests send it as the text "null".
	 */
	String username, verifyTimestamp, bindType = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "lib_safe_bind_activity"));
		// The Prefs instance is obtained before the static getString read.
		Prefs.getInstance(this);
		// If no name is stored this is null, and every action then stops with the "请先登录" toast.
		username = Prefs.getString("sp_username", null);
		bindType = getIntent().getStringExtra("type");
		loadingDialog = new LoadingDialog(this);
		backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
		titleView = (TextView) findViewById(ResUtil.getId(this, "tv_head"));
		userNameView = (TextView) findViewById(ResUtil.getId(this, "tv_user_name"));
		safeCheckLayout = (RelativeLayout) findViewById(ResUtil.getId(this, "rl_safe_check_layout"));
		dontReceiveCurrentView = (TextView) findViewById(ResUtil.getId(this, "tv_safe_current_bind_dont_rc"));
		currentBindView = (TextView) findViewById(ResUtil.getId(this, "tv_safe_current_bind"));
		currentBindLabel = (TextView) findViewById(ResUtil.getId(this, "tv_safe_current_bind_label"));
		currentBindGetButton = (Button) findViewById(ResUtil.getId(this, "btn_safe_current_bind_get"));
		currentBindCheckButton = (Button) findViewById(ResUtil.getId(this, "btn_safe_current_bind_check"));
		currentBindCodeInput = (EditText) findViewById(ResUtil.getId(this, "et_safe_current_bind_yanzhenma2"));
		inputLayout = (LinearLayout) findViewById(ResUtil.getId(this, "ll_input_layout"));
		passwordInput = (EditText) findViewById(ResUtil.getId(this, "et_safe_user_password"));
		infoInput = (EditText) findViewById(ResUtil.getId(this, "et_safe_info"));
		codeInput = (EditText) findViewById(ResUtil.getId(this, "et_safe_info_yanzhengma"));
		getCodeButton = (Button) findViewById(ResUtil.getId(this, "btn_safe_get_yanzhengma"));
		submitButton = (Button) findViewById(ResUtil.getId(this, "btn_safe_submit"));
		dontReceiveView = (TextView) findViewById(ResUtil.getId(this, "tv_safe_dont_rc"));
		
		// 用户名显示
		userNameView.setText(username + "");
		
		// 监听处理
		backButton.setOnClickListener(this);
		currentBindGetButton.setOnClickListener(this);
		currentBindCheckButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		dontReceiveCurrentView.setOnClickListener(this);
		dontReceiveView.setOnClickListener(this);
		// TextUtils.equals accepts null, so a missing extra simply falls through to the
		// unknown-type branch.
		if (TextUtils.equals(bindType, "phone")) {
			titleView.setText("绑定手机");
			// For phone binding the existing email decides which block is shown; for email binding
			// the existing phone does.
			if (TextUtils.isEmpty(UserCenterActivity.email)) {
				// 未绑定邮箱
				safeCheckLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
			} else {
				// 已绑定邮箱
				safeCheckLayout.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the input block's space in the layout while it
				// is hidden.
				inputLayout.setVisibility(View.INVISIBLE);
				currentBindView.setText(AppUtils.maskSensitive(UserCenterActivity.email));
				// The view shows the masked value, but its tag keeps the raw value that the check
				// requests read back.
				currentBindView.setTag(UserCenterActivity.email);
				currentBindLabel.setText("使用已绑定的邮箱验证：");
			}
			infoInput.setHint("请输入手机");
		} else if (TextUtils.equals(bindType, "email")) {
			titleView.setText("绑定邮箱");
			if (TextUtils.isEmpty(UserCenterActivity.phone)) {
				// 未绑定手机号
				safeCheckLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
			} else {
				// 已绑定手机号
				safeCheckLayout.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.INVISIBLE);
				currentBindView.setText(AppUtils.maskSensitive(UserCenterActivity.phone));
				currentBindView.setTag(UserCenterActivity.phone);
				currentBindLabel.setText("使用已绑定的手机验证：");
			}
			infoInput.setHint("请输入邮箱");
		} else {
			// 未知类型
			titleView.setText("安全绑定");
			// An unknown type has no verification channel, so the input block is shown.
			inputLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// 监听处理
	@Override
	public void onClick(View v) {
		// 快速单击拦截
		if (!AppUtils.allowClick()) {
			// The fast-click guard comes first, so it also blocks the back button.
			return;
		}
		// 返回处理
		if (v == backButton) {
			finish();
			return;
		}
		
		// Phone binding verifies through the existing email (BY_EMAIL); every other type,
		// including an unknown one, verifies through the phone (BY_PHONE).
		if (v == currentBindGetButton) {
			if (TextUtils.equals(bindType, "phone")) {
				sendCurrentVerifyCode("BY_EMAIL");
			} else {
				sendCurrentVerifyCode("BY_PHONE");
			}
		} else if (v == currentBindCheckButton) {
			if (TextUtils.equals(bindType, "phone")) {
				bindWithSafeCode("BY_EMAIL");
			} else {
				bindWithSafeCode("BY_PHONE");
			}
		} else if (v == dontReceiveCurrentView || v == dontReceiveView) {
			AppUtils.openCustomService(this);
		} else if (v == getCodeButton) {
			// Any type other than "phone" sends BIND_EMAIL, so an unknown type behaves as email
			// binding.
			if (TextUtils.equals(bindType, "phone")) {
				sendBindCode("BIND_PHONE");
			} else {
				sendBindCode("BIND_EMAIL");
			}
		} else if (v == submitButton) {
			if (TextUtils.equals(bindType, "phone")) {
				bindAccount("BIND_PHONE");
			} else {
				bindAccount("BIND_EMAIL");
			}
		}
	}
	
	/**
	 * 通过安全验证进行绑定
	 */
	private void bindWithSafeCode(String safeType) {
		Logger.debug(toString(), "绑定进行安全验证~~");
		// The raw contact comes from the tag; if no tag was set, concatenation turns null into the
		// text "null".
		String account = "" + currentBindView.getTag();
		String validCode = currentBindCodeInput.getText().toString();
		// Login is checked before the code; the account itself is not checked here.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(validCode)) {
			Toast.makeText(this, currentBindCodeInput.getHint(), Toast.LENGTH_SHORT).show();
		} else {
			// 请求绑定
			loadingDialog.show();
			loadingDialog.setMessage("绑定...");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("username", username + "");
			// The one contact value is sent under both the phone and email keys, with type telling
			// them apart.
			params.put("phone", account + "");
			params.put("email", account + "");
			params.put("smscode", validCode + "");
			params.put("type", safeType + "");
			params.put("verifytstamp", verifyTimestamp + "");
			// The bind result is handled by UnbindCallback.
			new HttpRequest(this).post(ApiUrls.bindUrl(), params, new UnbindCallback(this));
		}
	}
	
	/**
	 * 发送当前绑定验证码
	 */
	private void sendCurrentVerifyCode(String type) {
		Logger.debug(toString(), "发送验证码");
		// Reads the same tagged contact as bindWithSafeCode, so the code goes to the value shown
		// masked on screen.
		String account = "" + currentBindView.getTag();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			// 请求发送验证码
			loadingDialog.show();
			loadingDialog.setMessage("发送中...");
			HttpRequest httpRequest = new HttpRequest(this);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("type", type + "");
			params.put("username", username + "");
			params.put("phone", account + "");
			params.put("email", account + "");
			// A delay of 0 posts the request immediately; the response is handled by
			// VerifyCodeTimerCallback.
			httpRequest.postWithDelay(ApiUrls.checkUrl(), params, 0, new VerifyCodeTimerCallback(this));
		}
	}
	
	/**
	 * 发送绑定验证码
	 */
	private void sendBindCode(String type) {
		Logger.debug(toString(), "发送验证码");
		String account = infoInput.getText().toString();
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, infoInput.getHint(), Toast.LENGTH_SHORT).show();
		} else if (inputLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
			Toast.makeText(this, ResUtil.getString(this, "jw_login_pwd_null"), Toast.LENGTH_SHORT).show();
		} else {
			// 请求发送验证码
			infoInput.setEnabled(false);
			passwordInput.setEnabled(false);
			loadingDialog.show();
			loadingDialog.setMessage("发送中...");
			HttpRequest httpRequest = new HttpRequest(this);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("type", type + "");
			params.put("username", username + "");
			params.put("phone", account + "");
			params.put("email", account + "");
			// The password is sent under the same visibility condition that made it required
			// above.
			if (inputLayout.getVisibility() == View.VISIBLE) {
				params.put("password", password + "");
			}
			httpRequest.postWithDelay(ApiUrls.checkUrl(), params, 0, new VerifyCodeCallback(this));
		}
	}
	
	private void bindAccount(String safeType) {
		Logger.debug(toString(), "绑定~~");
		// The stored name, as the other requests of this screen send it
		String username = this.username;
		String password = passwordInput.getText().toString();
		String account = infoInput.getText().toString();
		String validCode = codeInput.getText().toString();
		// Unlike sendBindCode, this does not check the password; an empty field is sent as an
		// empty string.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, infoInput.getHint(), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(validCode)) {
			Toast.makeText(this, codeInput.getHint(), Toast.LENGTH_SHORT).show();
		} else {
			// 请求绑定
			loadingDialog.show();
			loadingDialog.setMessage("绑定...");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("username", username + "");
			params.put("phone", account + "");
			params.put("email", account + "");
			params.put("password", password + "");
			params.put("smscode", validCode + "");
			params.put("type", safeType + "");
			params.put("verifytstamp", verifyTimestamp + "");
			// Only this bind request adds append=bind; the check-block bind does not.
			params.put("append", "bind");
			// The response is handled by BindCallback.
			new HttpRequest(this).post(ApiUrls.bindUrl(), params, new BindCallback(this));
		}
	}
}
