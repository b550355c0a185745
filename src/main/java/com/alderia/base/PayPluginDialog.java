/*
 * Shows a payment-plugin notice with a close button and a user-center button. Both buttons dismiss
 * the dialog, and only the user-center button first calls the listener's onConfirm.
 */
package com.alderia.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alderia.util.AppUtils;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;

public final class PayPluginDialog extends Dialog implements View.OnClickListener {

	public interface PayDialogListener {
		void onConfirm();
	}

	private Button btnClose, btnUserCenter;
	Prefs prefs;
	private PayDialogListener listener;

	@SuppressLint("InflateParams")
	public PayPluginDialog(Context context, PayDialogListener listener) {
		super(context, ResUtil.getStyle(context, "lib_MyDialog"));
		// Touches outside do not dismiss it; the buttons do.
		setCanceledOnTouchOutside(false);
		prefs = Prefs.getInstance(getContext());
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				ResUtil.getLayout(getContext(), "lib_wxpay_plugin_dialog"),
				null);
		setContentView(view);
		// 在setContentView()之后，才可以通过findViewById()获取控件。
		btnClose = (Button) findViewById(ResUtil.getId(getContext(), "ok"));
		btnClose.setOnClickListener(this);
		btnUserCenter = (Button) findViewById(ResUtil.getId(getContext(),
				"go_user_center"));
		btnUserCenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps refused by AppUtils.allowClick() do nothing at all, not even dismiss.
		if (!AppUtils.allowClick()) {
			return;
		}
		if (v == btnClose) {
			if (listener != null) {
				PayDialogListener current = listener;
			}
			dismiss();
		} else if (v == btnUserCenter) {
			// onConfirm runs before dismiss(), while the dialog is still showing.
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
		}
	}
}
