/*
 * Password-recovery menu with four buttons. One closes the screen, two open a FindPasswordDialog
 * in "phone" or "email" mode, and one hands off to AppUtils.openCustomService. The views are
 * looked up by resource name through ResUtil, and the activity is the click listener for all four.
 */
package com.alderia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alderia.base.BaseFullScrActivity;
import com.alderia.base.FindPasswordDialog;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;

/**
 * 找回密码界面
 *
 */
public class FindPwdActvity extends BaseFullScrActivity implements View.OnClickListener {

    Button backButton;
    Button telephoneButton;
    Button securityButton;
    Button homePhoneButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "lib_find_pwd_land"));
        backButton = (Button) findViewById(ResUtil.getId(this, "back"));
        telephoneButton = (Button) findViewById(ResUtil.getId(this, "telephone"));
        securityButton = (Button) findViewById(ResUtil.getId(this, "but_mibao"));
        homePhoneButton = (Button) findViewById(ResUtil.getId(this, "home_phone"));

        backButton.setOnClickListener(this);
        telephoneButton.setOnClickListener(this);
        securityButton.setOnClickListener(this);
        homePhoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference, so each field must be bound in onCreate before a
        // click can match it, and a view that matches none is ignored.
        if (v == backButton) {
            finish();
        } else if (v == telephoneButton) {
            new FindPasswordDialog(this, "phone").show();
        } else if (v == securityButton) {
            new FindPasswordDialog(this, "email").show();
        } else if (v == homePhoneButton) {
            AppUtils.openCustomService(this);
        }
    }

}
