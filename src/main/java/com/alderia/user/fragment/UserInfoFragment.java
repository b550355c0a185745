/*
 * Shows the account page, which holds the user name, a gold balance, menu rows, and an inline
 * password-change form that takes the place of the main scroll view. The username and any locally
 * saved password are read from preferences when the view is built. A non-null savedPassword marks
 * an account with no known old password, which changes the form's hints, skips the old-password
 * check, and blocks the safety row. Submitting posts to the password endpoint with a
 * PasswordChangeCallback. That callback uses the package-private fields below to dismiss the
 * dialog, store the new password and restore the main view.
 */
package com.alderia.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.api.ApiUrls;
import com.alderia.base.LoadingDialog;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;
import com.alderia.net.HttpRequest;
import com.alderia.user.UserCenterActivity;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;

import java.util.LinkedHashMap;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    Button backButton, submitButton, logoutButton;
    RelativeLayout infoRow, safeRow, platformRow, vipRow,
            updateRow;
    TextView usernameText, goldText, accountText;
    UserCenterActivity activity;
    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    TextView passwordHint;
    LinearLayout passwordLayout;

    /**
     * Holds the password stored under the username key, or null if there is none. It is used as
     * the old password on submit and is set to null by PasswordChangeCallback after a successful
     * change.
     */
    String savedPassword;
    String username;
    ScrollView mainView;
    LoadingDialog progressDialog;

    // Used when the system restores the page; the activity is then taken in onCreateView
    public UserInfoFragment() {
        super();
    }

    /**
     * Keeps the activity early, but onCreateView overwrites it with getActivity() either way.
     */
    public UserInfoFragment(UserCenterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Takes the hosting activity here so that safeRow's call to selectBindTab also works when
        // the no-argument constructor was used.
        activity = (UserCenterActivity) getActivity();
        Prefs.getInstance(getActivity());
        username = Prefs.getString("sp_username", null);
        Prefs.getInstance(getActivity());
        // The username must be read first, because the saved password is stored under the username
        // as its key.
        savedPassword = Prefs.getString(username, null);

        // Layouts and view ids are looked up by name through ResUtil, so renaming a resource
        // breaks the lookup at runtime rather than at compile time.
        View view = inflater.inflate(
                ResUtil.getLayoutId(getActivity(), "lib_user_info_fragment"),
                null);
        passwordLayout = (LinearLayout) view.findViewById(ResUtil.getId(
                getActivity(), "ll_password"));
        mainView = (ScrollView) view.findViewById(ResUtil.getId(getActivity(),
                "layout_main_view"));
        safeRow = (RelativeLayout) view.findViewById(ResUtil.getId(
                getActivity(), "user_safe"));
        infoRow = (RelativeLayout) view.findViewById(ResUtil.getId(
                getActivity(), "user_info"));
        platformRow = (RelativeLayout) view.findViewById(ResUtil.getId(
                getActivity(), "user_pingtai"));
        vipRow = (RelativeLayout) view.findViewById(ResUtil.getId(
                getActivity(), "user_vip"));
        updateRow = (RelativeLayout) view.findViewById(ResUtil.getId(
                getActivity(), "user_update"));

        backButton = (Button) view.findViewById(ResUtil.getId(getActivity(),
                "button_b"));
        submitButton = (Button) view.findViewById(ResUtil.getId(getActivity(),
                "button_t"));
        logoutButton = (Button) view.findViewById(ResUtil.getId(getActivity(),
                "btn_logout"));

        usernameText = (TextView) view.findViewById(ResUtil.getId(
                getActivity(), "tv_youke"));
        accountText = (TextView) view.findViewById(ResUtil.getId(getActivity(),
                "tv_zhanghaop"));
        passwordHint = (TextView) view.findViewById(ResUtil.getId(getActivity(),
                "tv_youkea"));
        goldText = (TextView) view.findViewById(ResUtil.getId(getActivity(),
                "platform_gold"));
        oldPasswordInput = (EditText) view.findViewById(ResUtil.getId(
                getActivity(), "et_yuanpassword"));
        newPasswordInput = (EditText) view.findViewById(ResUtil.getId(
                getActivity(), "et_newpassword"));
        confirmPasswordInput = (EditText) view.findViewById(ResUtil.getId(
                getActivity(), "et_twopassword"));

        usernameText.setText("" + username);
        accountText.setText("" + username);
        mainView.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);

        safeRow.setOnClickListener(this);
        infoRow.setOnClickListener(this);
        platformRow.setOnClickListener(this);
        vipRow.setOnClickListener(this);
        updateRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        progressDialog = new LoadingDialog(getActivity());
        // Passing true sets the hints without changing the activity title, because the form is
        // still hidden at this point.
        setPasswordHints(true);
        return view;
    }

    /**
     * Sets up the form for the current account type. With a saved password, the old-password field
     * is disabled, because submit will use the stored value instead. The title changes only when
     * the form is actually opened.
     */
    private void setPasswordHints(boolean initial) {

        if (!initial) {
            getActivity().setTitle("修改密码");
        }
        if (savedPassword != null) {
            oldPasswordInput.setHint("该账户快速登录，无须填写原密码");
            oldPasswordInput.setEnabled(false);
            newPasswordInput.setHint("设置新密码");
            confirmPasswordInput.setHint("再次输入新密码");
        } else {
            oldPasswordInput.setHint("原密码");
            oldPasswordInput.setEnabled(true);
            newPasswordInput.setHint("新密码");
            confirmPasswordInput.setHint("再次输入新密码");
        }
    }

    /**
     * Needs onCreateView to have run, because it writes to views. The hint appears only when the
     * account has no phone, no email and a saved password. For example, empty phone and email with
     * a stored password show it, while any bound phone hides it.
     */
    public final void updateGoldAndHint(int gold, String phone, String email) {

        goldText.setText("" + gold);
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)
                && savedPassword != null) {
            passwordHint.setVisibility(View.VISIBLE);
        } else {
            passwordHint.setVisibility(View.GONE);
        }
    }

    // Returns false when the back press was used to close the password form.
    public final boolean handleBackPress() {
        boolean ret = true;
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            ret = false;
            // Reuses the form's own back button path, so both ways of leaving the form behave the
            // same.
            onClick(backButton);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v == infoRow) {

            Toast.makeText(getActivity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
        } else if (v == platformRow) {

            // The platform row opens the password form, and the main view and the form are never
            // both visible.
            mainView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            setPasswordHints(false);
        } else if (v == vipRow) {
            Toast.makeText(getActivity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
        } else if (v == updateRow) {

            Toast.makeText(getActivity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
        } else if (v == backButton) {
            mainView.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
        } else if (v == submitButton) {
            String oldPass = oldPasswordInput.getText().toString();
            String newPass = newPasswordInput.getText().toString();
            String againPassword = confirmPasswordInput.getText().toString();

            // Validation runs in this order: old password (only when none is saved), then a
            // non-empty new password, then a matching confirmation. For example, new "abc" with
            // confirmation "abd" stops at the mismatch toast and sends nothing.
            if (savedPassword == null) {
                if (TextUtils.isEmpty(oldPass)) {
                    Toast.makeText(getActivity(), "请输入原密码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // With a saved password, the disabled old-password field is ignored and the stored
                // value is sent instead.
                oldPass = "" + savedPassword;
            }
            if (TextUtils.isEmpty(newPass)) {
                Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.equals(newPass, againPassword)) {
                Toast.makeText(getActivity(), "两次新密码不一致", Toast.LENGTH_SHORT)
                        .show();
            } else {

                // The dialog is shown before the request. PasswordChangeCallback dismisses it on
                // both success and error.
                progressDialog.show();
                HttpRequest http = new HttpRequest(getActivity());
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("oldpassword", "" + oldPass);
                params.put("newpassword", "" + newPass);
                String url = ApiUrls.updatePwdUrl();

                http.post(url, params, new PasswordChangeCallback(UserInfoFragment.this, newPass));

            }

        } else if (v == safeRow) {

            // Accounts with a saved password must change their password before they can open the
            // binding tab.
            if (savedPassword != null) {
                Toast.makeText(getActivity(), "游客身份请先在“修改密码”中设置密码！",
                        Toast.LENGTH_SHORT).show();
            } else {
                this.activity.selectBindTab();
            }
        } else if (v == logoutButton) {
            // Clears the shared request parameters and reports the logout before closing the
            // activity.
            CommonParams.clearParams();
            Alderia.callBack("alderia_logout", "ok", "");
            getActivity().finish();
        }
    }

}
