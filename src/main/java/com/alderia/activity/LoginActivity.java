/*
 * Login screen that fills in the last saved account and can log in automatically after a
 * countdown. The user can also log in, quick-register, recover a password, pick a stored account
 * or open a separate registration screen. onCreate picks a landscape or portrait layout from the
 * LoginInfo extra, reads the last user from UserDao and calls autoLogin(1500), which shows a
 * cancel dialog and starts a delay thread. autoLoginIfEnabled logs in only while the static
 * autoLogin flag is still set. Any click clears that flag, as do empty cached credentials and
 * onDestroy. login collects parameters from StringCache, LoginInfo, the device id and the edit
 * fields and posts them with a LoginSuccessHandler.
 */
package com.alderia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.api.ApiUrls;
import com.alderia.base.AccountListDialog;
import com.alderia.base.AutoLoginDialog;
import com.alderia.base.BaseFullScrActivity;
import com.alderia.base.LoadingDialog;
import com.alderia.base.StringCache;
import com.alderia.bean.LoginInfo;
import com.alderia.common.Alderia;
import com.alderia.db.UserDao;
import com.alderia.log.Logger;
import com.alderia.net.HttpRequest;
import com.alderia.util.AppUtils;
import com.alderia.util.DeviceId;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;
import com.misarex.HttpManager;

import java.util.LinkedHashMap;

public class LoginActivity extends BaseFullScrActivity implements View.OnClickListener {

    EditText usernameEdit;
    EditText passwordEdit;
    Button loginButton;
    Button registerButton;

    TextView forgetPwdText;
    TextView registerLandText;

    //切换用户图标
    ImageView userUpImage;

    /**
     * After onCreate this is never null, since a default LoginInfo replaces a missing extra. Its
     * orientation value is also passed on to FindPwdActvity and RegisterActivity.
     */
    LoginInfo loginInfo;
    //加载对话框
    LoadingDialog loadingDialog;
    //用户账号列表对话框
    AccountListDialog accountSelectDialog;

    Prefs prefs;

    //自动登录倒计时对话框
    AutoLoginDialog autoLoginDialog;

    //是否启用自动登录
    static boolean autoLogin = true;

    /**
     * Holds the last user from UserDao; its username and password are copied into the two strings
     * below and then into the edit fields.
     */
    UserDao.UserInfo accountCache;
    String cachedUsername;
    String cachedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when "login_info" is absent, which is the case the
        // null check below covers.
        loginInfo = (LoginInfo) getIntent().getSerializableExtra("login_info");
        // 初始化其他信息
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        // 设置屏幕方向
        if (TextUtils.equals(loginInfo.getOritation(), "landscape")) {
            // Only the exact string "landscape" gives the landscape layout; any other value, null
            // included, falls to portrait. Either way the lookups below use the same view ids, so
            // the layout must be set before them.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            setContentView(ResUtil.getLayout(this, "lib_login_main_land"));
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(ResUtil.getLayout(this, "lib_login_main_port"));
        }

        // 获取UI控件
        usernameEdit = (EditText) findViewById(ResUtil.getId(this, "edit_user"));
        passwordEdit = (EditText) findViewById(ResUtil.getId(this, "edit_pwd"));
        loginButton = (Button) findViewById(ResUtil.getId(this, "login"));
        registerButton = (Button) findViewById(ResUtil.getId(this, "register"));

        forgetPwdText = (TextView) findViewById(ResUtil.getId(this, "find_pwd"));
        registerLandText = (TextView) findViewById(ResUtil.getId(this, "register_land"));
        userUpImage = (ImageView) findViewById(ResUtil.getId(this, "user_up"));

        // 设置点击侦听器
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        userUpImage.setOnClickListener(this);
        registerLandText.setOnClickListener(this);

        userUpImage.setVisibility(View.VISIBLE);
        forgetPwdText.setVisibility(View.VISIBLE);

        // One loading dialog is created here and reused by login, by quick register and by
        // dismissDialogs.
        loadingDialog = new LoadingDialog(this);
        //帐号下拉列表对话框
        accountSelectDialog = new AccountListDialog(this, new LoginAutoFillCallback(this));
        accountSelectDialog.setCancelable(true);

        prefs = Prefs.getInstance(this);
        // 读取上次登录的账号密码
        accountCache = UserDao.getLastUser(this);
        cachedUsername = accountCache.getUsername();
        cachedPassword = accountCache.getPassword();

        // 账号或密码为空时不自动登录
        if (TextUtils.isEmpty(cachedUsername) || TextUtils.isEmpty(cachedPassword)) {
            // autoLogin is static and this class never sets it back to true, so clearing it here
            // also turns off auto-login for later instances in the same process.
            autoLogin = false;
        }
        // The fields are filled before autoLogin(1500) because login reads its credentials from
        // the edit fields, not from the cached strings.
        usernameEdit.setText(cachedUsername);
        passwordEdit.setText(cachedPassword);
        // 启动自动登录
        autoLogin(1500);
    }

    /**
     * 启动自动登录倒计时
     *
     * @param delay
     */
    public final void autoLogin(long delay) {
        // Nothing happens unless the static flag is still set. With an empty cached username or
        // password, onCreate has already cleared it, so neither the dialog nor the delay thread
        // starts.
        if (autoLogin) {
            Logger.debug(this + "", "开始自动登录.");
            autoLoginDialog = new AutoLoginCancelDialog(this, this);
            autoLoginDialog.show();
            new AutoLoginDelayThread(this, delay).start();
        }
    }

    /**
     * Every click clears autoLogin first, even one that AppUtils.allowClick then rejects. A
     * pending delayed auto-login therefore stops firing once the user touches the screen, because
     * autoLoginIfEnabled checks the flag.
     */
    @Override
    public void onClick(View v) {
        //取消自动登录
        autoLogin = false;
        //限制点击间隔
        if (AppUtils.allowClick()) {
            if (v == loginButton) {

                Logger.debug(this + "", "");
                // 点击登录
                login(false);
            } else if (v == registerButton) {
                Logger.debug(this + "", "点击一键注册");
                // With a username entered, the register button acts as login. Otherwise it posts a
                // quick registration carrying only the three cached ids, and LoginResponseHandler
                // handles the reply.
                if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    // 用户名有值时直接登录
                    login(false);
                } else {
                    loadingDialog.show();
                    loadingDialog.setMessage("");
                    HttpRequest request = new HttpRequest(this);
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("gid", StringCache.get("cache_gid"));
                    params.put("appkey", StringCache.get("cache_appkey"));
                    params.put("agentid", StringCache.get("cache_agent"));
                    request.post(ApiUrls.quickRegisterUrl(), params,
                            new LoginResponseHandler(this));
                }
            } else if (v == forgetPwdText) {

                Logger.debug(this + "", "");

                // 点击忘记密码
                Intent intent = new Intent(LoginActivity.this, FindPwdActvity.class);
                intent.putExtra("oritation", loginInfo.getOritation());
                startActivity(intent);
            } else if (v == userUpImage) {
                accountSelectDialog.show();
            } else if (v == this.registerLandText) {
                Logger.debug(this + "", "");
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("oritation", loginInfo.getOritation());
                // The request code is this view's id, which onActivityResult compares against to
                // recognise the registration result.
                startActivityForResult(intent, this.registerLandText.getId());
            }
        }
    }


    /**
     * 自动登录,不调用loading对话框
     */
    public final void autoLoginIfEnabled() {
        // The flag is checked again after the delay, since a click or onDestroy may have cleared
        // it in the meantime.
        if (autoLogin) {
            login(true);
        }
    }

    /**
     * 登录流程
     */
    public final void login(final boolean isAutoLogin) {
        //登录
        final String usernameStr = usernameEdit.getText().toString();
        final String passwordStr = passwordEdit.getText().toString();
        //用户名空
        if (TextUtils.isEmpty(usernameStr)) {
            Toast.makeText(LoginActivity.this, ResUtil.getString(this, "jw_login_user_null"), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordStr)) {
            Toast.makeText(LoginActivity.this, ResUtil.getString(this, "jw_login_pwd_null"), Toast.LENGTH_SHORT).show();
        } else {
            {
                // This checks the static flag, not isAutoLogin. On a manual login the click has
                // already cleared autoLogin, so the dialog is shown. During auto-login the dialog
                // appears only if it is already visible, and its message is reset whenever it is
                // showing.
                if (!autoLogin && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.setMessage("");
                }
                // 提交登录请求
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("gid", StringCache.get("cache_gid"));
                params.put("appkey", StringCache.get("cache_appkey"));
                params.put("agentid", StringCache.get("cache_agent"));
                // sid comes from LoginInfo and tid from DeviceId. The same username and password
                // also go to LoginSuccessHandler, together with isAutoLogin.
                params.put("sid", loginInfo.getServerId());
                params.put("tid", DeviceId.getDeviceId(this));
                params.put("username", usernameStr);
                params.put("password", passwordStr);

                HttpRequest request = new HttpRequest(this);
                // Login goes through postLogin, while quick registration uses plain post.
                request.postLogin(ApiUrls.loginUrl(), params, new LoginSuccessHandler(this, isAutoLogin, usernameStr, passwordStr));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //横版注册
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result whose request code equals registerLandText's id is handled
            // here. Its userName and password extras fill the fields before RegisterResultTask
            // starts.
            if (requestCode == registerLandText.getId()) {
                String userName = data.getStringExtra("userName");
                String password = data.getStringExtra("password");
                // 设置登录账号密码
                usernameEdit.setText(userName);
                passwordEdit.setText(password);
                //注册成功
                new RegisterResultTask(this).start();
            }
        }
    }

    /**
     * 关闭正在显示的对话框
     */
    public final void dismissDialogs() {
        // The null and isShowing checks let this run from onDestroy even when autoLoginDialog was
        // never created because auto-login was off.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
            autoLoginDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag keeps a delayed auto-login from posting after the activity is gone,
        // and HttpManager is asked to cancel requests for this activity.
        autoLogin = false;
        dismissDialogs();
        HttpManager.getInstance().cancelRequests(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel through Alderia.callBack but still passes the key on to super,
        // whose default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Alderia.callBack("alderia_login", "cancel", "用户取消登陆");
        }
        return super.onKeyDown(keyCode, event);
    }
}
