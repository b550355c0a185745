/*
 * Shows a contact screen with a phone entry and a link entry, each shown in a text view and opened
 * through an Intent when its button is clicked. onCreate finds the views by resource name through
 * ResUtil and makes the activity the click listener for both buttons. onClick then tells the
 * buttons apart by reference.
 */
package com.alderia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alderia.base.BaseFullScrActivity;
import com.alderia.log.Logger;
import com.alderia.util.ResUtil;

public class CustomServiceActivity extends BaseFullScrActivity implements View.OnClickListener {

    Button dialogPhoneButton;
    Button dialogQqButton;
    TextView phoneTextView;
    TextView qqTextView;

    /**
     * phoneNumber and qqLink feed both the labels set in onCreate and the Intent URIs built in
     * onClick, so a value set here is shown and used as it is.
     */
    String phoneNumber ="";
    String qqLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The same overridePendingTransition call runs before super.onCreate here and after
        // super.onDestroy, so opening and closing the screen use the same transition arguments.
        overridePendingTransition(-1, -1);

        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "lib_dialog"));

        dialogPhoneButton = (Button) findViewById(ResUtil.getId(this, "dialog_phone"));
        dialogQqButton = (Button) findViewById(ResUtil.getId(this, "dialog_qq"));

        phoneTextView = (TextView) findViewById(ResUtil.getId(this, "tv_dilog_phone"));
        qqTextView = (TextView) findViewById(ResUtil.getId(this, "tv_dilog_qq"));

        phoneTextView.setText(""+phoneNumber);
        qqTextView.setText(""+qqLink);

        dialogPhoneButton.setOnClickListener(this);
        dialogQqButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v == dialogPhoneButton){
            Logger.debug(""+this, "");
            Intent intent = new Intent();
            intent.setData(Uri.parse( ""+phoneNumber));
            // ACTION_CALL places the call directly instead of opening the dialer, and Android only
            // allows it when the app holds the CALL_PHONE permission.
            intent.setAction(Intent.ACTION_CALL);
            startActivity(intent);

        }else if(v==dialogQqButton){
            Logger.debug(""+this, "");
            String qqStr = ""+qqLink;
            // ACTION_VIEW lets the system choose whichever installed app handles the URI's scheme.
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(qqStr));
            startActivity(intent2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(-1, -1);
    }

}
