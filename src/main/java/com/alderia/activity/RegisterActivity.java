/*
 * Registration screen with two modes toggled by one button, where the captcha row's visibility
 * alone marks the mode. Account mode posts username and password to the register URL. Phone mode
 * lets the user request an SMS code, then posts a bind request with the phone, the code and the
 * verify timestamp returned by the code request. Both submissions use RegisterResponseHandler,
 * which on success returns the entered credentials as the activity result. The code request uses
 * VerifyCodeResponseHandler, which stores verifyTimestamp and starts the button countdown.
 */
package com.alderia.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alderia.api.ApiUrls;
import com.alderia.base.BaseFullScrActivity;
import com.alderia.base.LoadingDialog;
import com.alderia.base.StringCache;
import com.alderia.log.Logger;
import com.alderia.net.HttpRequest;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;

import java.util.LinkedHashMap;

/**
 * 	注册页面
 */
public class RegisterActivity extends BaseFullScrActivity implements View.OnClickListener {

    /**
     * These fields are package-private so the response handlers in this package can read and
     * change them directly.
     */
    EditText usernameEdit, passwordEdit, captchaEdit;
    CheckBox agreeCheckBox;
    Button registerButton, backButton, modeSwitchButton, sendCodeButton, showPwdButton;
    /**
     * One dialog is shared by all three requests, and each handler dismisses it in both onSuccess
     * and onError.
     */
    LoadingDialog progressDialog;
    RelativeLayout captchaLayout;
    /**
     * verifyTimestamp is filled by VerifyCodeResponseHandler and is null until a code request
     * succeeds.
     */
    String verifyTimestamp, expireSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are looked up by resource name through ResUtil, so these exact names
        // must exist in the app's resources.
        setContentView(ResUtil.getLayout(this, "lib_register_land"));
        usernameEdit = (EditText) findViewById(ResUtil.getId(this, "register_edit_user"));
        passwordEdit = (EditText) findViewById(ResUtil.getId(this, "register_edit_pwd"));
        agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(this, "register_checkbox"));
        registerButton = (Button) findViewById(ResUtil.getId(this, "register"));
        modeSwitchButton = (Button) findViewById(ResUtil.getId(this, "register_back"));
        backButton = (Button) findViewById(ResUtil.getId(this, "back"));
        showPwdButton = (Button) findViewById(ResUtil.getId(this, "bt_show_pwd"));
        sendCodeButton = (Button) findViewById(ResUtil.getId(this, "register_yanzhenma"));
        captchaLayout = (RelativeLayout) findViewById(ResUtil.getId(this, "rl_register_edit_yanzhengma"));
        captchaEdit = (EditText) findViewById(ResUtil.getId(this, "register_edit_yanzhengma"));
        progressDialog = new LoadingDialog(this);
        agreeCheckBox.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        modeSwitchButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        // The screen starts in account mode, with the captcha row hidden and the switch button
        // offering phone registration.
        captchaLayout.setVisibility(View.GONE);
        modeSwitchButton.setText("手机注册");
    }

    @Override
    public void onClick(View v) {
        // Every click first passes AppUtils.allowClickWithin(300); when that returns false, the
        // click is ignored entirely.
        if (!AppUtils.allowClickWithin(300)) {
            return;
        }
        if (v == showPwdButton) {
            // Any type other than plain TYPE_CLASS_TEXT (1) switches to plain text. This includes
            // the masked 1|TYPE_TEXT_VARIATION_PASSWORD (0x80), which gives 0x81. Plain text
            // switches back to 0x81.
            if (passwordEdit.getInputType() != InputType.TYPE_CLASS_TEXT) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v == registerButton) {
            // A hidden captcha row means account mode, so a plain register request is sent.
            if (captchaLayout.getVisibility() == View.GONE) {
                Logger.debug(this.toString(), "点击注册");
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, ResUtil.getString(this, "jw_login_user_null"), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, ResUtil.getString(this, "jw_login_pwd_null"), Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    progressDialog.setMessage("注册中...");
                    HttpRequest httpRequest = new HttpRequest(this);
                    // LinkedHashMap keeps the parameters in the order they are put.
                    LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
                    paramsMap.put("gid", StringCache.get("cache_gid"));
                    paramsMap.put("appkey", StringCache.get("cache_appkey"));
                    paramsMap.put("agentid", StringCache.get("cache_agent"));

                    paramsMap.put("username", username);
                    paramsMap.put("password", password);

                    httpRequest.postWithDelay(ApiUrls.registerUrl(), paramsMap, 200L, new RegisterResponseHandler(this));
                }
            } else {
                // The captcha row is visible, so this is phone mode and the bind request is sent.
                Logger.debug(this.toString(), "绑定~~");
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String captcha = captchaEdit.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, ResUtil.getString(this, "jw_login_user_null"), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, ResUtil.getString(this, "jw_login_pwd_null"), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(captcha)) {
                    // An empty code shows the code field's own hint as the message.
                    Toast.makeText(this, captchaEdit.getHint(), Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    progressDialog.setMessage("注册中...");
                    HttpRequest httpRequest = new HttpRequest(this);
                    LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
                    paramsMap.put("gid", StringCache.get("cache_gid"));
                    paramsMap.put("appkey", StringCache.get("cache_appkey"));
                    paramsMap.put("agentid", StringCache.get("cache_agent"));

                    paramsMap.put("username", username);
                    // In phone mode the username field holds the phone number, so the same value
                    // is sent as both username and phone.
                    paramsMap.put("phone", username);
                    paramsMap.put("password", password);
                    paramsMap.put("smscode", captcha);
                    paramsMap.put("type", "BIND_PHONE");
                    // This value comes from the last successful code request.
                    paramsMap.put("verifytstamp", verifyTimestamp);
                    paramsMap.put("append", "register");

                    httpRequest.postWithDelay(ApiUrls.bindUrl(), paramsMap, 0L, new RegisterResponseHandler(this));
                }
            }
        } else if (v == backButton) {
            // RESULT_CANCELED lets the caller tell backing out apart from success, where
            // RegisterResultThread sets RESULT_OK with credentials.
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else if (v == modeSwitchButton) {
            // Both branches re-enable the two fields, which undoes the lock set when a code was
            // requested.
            if (captchaLayout.getVisibility() == View.GONE) {
                captchaLayout.setVisibility(View.VISIBLE);
                modeSwitchButton.setText("账户注册");
                usernameEdit.setHint("请输入手机号");
                usernameEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
            } else {
                captchaLayout.setVisibility(View.GONE);
                modeSwitchButton.setText("手机注册");
                usernameEdit.setHint("请输入账号");
                usernameEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
            }
        } else if (v == sendCodeButton) {
            // The code request also requires a password and sends the username field as phone.
            Logger.debug(this.toString(), "发送验证码");
            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(username)) {
                // An empty field shows its current hint, which differs between the two modes.
                Toast.makeText(this, usernameEdit.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, ResUtil.getString(this, "jw_login_pwd_null"), Toast.LENGTH_SHORT).show();
            } else {
                // The fields stay locked while the request is in flight. VerifyCodeResponseHandler
                // unlocks them on failure and leaves them locked on success until the mode button
                // is pressed.
                usernameEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                progressDialog.show();
                progressDialog.setMessage("发送中...");
                HttpRequest httpRequest = new HttpRequest(this);
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
                paramsMap.put("gid", StringCache.get("cache_gid"));
                paramsMap.put("appkey", StringCache.get("cache_appkey"));
                paramsMap.put("agentid", StringCache.get("cache_agent"));
                paramsMap.put("phone", username);
                paramsMap.put("password", password);

                httpRequest.postWithDelay(ApiUrls.checkPhoneUrl(), paramsMap, 0L, new VerifyCodeResponseHandler(this));
            }
        }
    }
}
