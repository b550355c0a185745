/*
 * Non-cancelable dialog showing the loading layout with one text view. setMessage works only after
 * onCreate has run, which Dialog does on first show; before then messageView is null.
 */
package com.alderia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alderia.util.ResUtil;

public final class LoadingDialog extends Dialog {

    TextView messageView;

    public LoadingDialog(Context context) {
        super(context, ResUtil.getStyle(context, "lib_MyDialog"));
        setCancelable(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(getContext(), "lib_loading"));
        messageView = (TextView) this.findViewById(ResUtil.getId(getContext(), "text"));
    }

    public final void setMessage(String msg) {
        messageView.setText(msg);
    }
}
