/*
 * Non-cancelable dialog showing the auto-login layout; its cancel button notifies the subclass
 * through onCancelled and then closes the dialog. Because setCancelable(false) is set, back
 * presses and outside touches do not close it.
 */
package com.alderia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alderia.util.ResUtil;

/**
 * 自动登录dialog
 * */
public abstract class AutoLoginDialog extends Dialog implements View.OnClickListener {

    Button cancelButton;

    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyle(context, "lib_MyDialog"));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(getContext(), "lib_auto_login"));
        cancelButton = (Button) this.findViewById(ResUtil.getId(getContext(), "auto_login_cancel"));
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; onCancelled runs before
        // dismiss, so the subclass sees the dialog still showing.
        if (v == cancelButton) {
            onCancelled();
            this.dismiss();
        }
    }

    /**
     * 自动取消回调函数
     */
    public abstract void onCancelled();
}
