/*
 * Shows the lib_pay_record layout and closes when its back button is tapped.
 */
package com.alderia.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alderia.base.BaseFragmentActivity;
import com.alderia.util.ResUtil;

public class PayRecordActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "lib_pay_record"));
		
		backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		if (v == backButton) {
			finish();
		}
	}
	
}
