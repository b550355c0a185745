/*
 * Shows a name in a text view and lets the user copy it. Tapping its layout puts the displayed
 * text on the system clipboard as plain text and confirms with a short toast, and the back button
 * closes the screen. The clipboard manager is fetched once in onCreate, so onClick relies on
 * onCreate having run.
 */
package com.alderia.user;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.base.BaseActivity;
import com.alderia.util.ResUtil;

public class WxGZHActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout gzhLayout;  // 微信公众号
    TextView gzhText;//微信公众号名称
    Button backButton;

    ClipboardManager clipboard;

    private ClipData clipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "lib_wx_gongzhonghao"));

        // Service inherits CLIPBOARD_SERVICE from Context, so this is the ordinary clipboard
        // service key.
        clipboard = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);

        gzhLayout = (LinearLayout) findViewById(ResUtil.getId(this, "layout_wx_gzh"));
        gzhText = (TextView) findViewById(ResUtil.getId(this, "tv_wx_gzh"));
        backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));

        backButton.setOnClickListener(this);
        gzhLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == gzhLayout) {
            // The text is read at tap time, so whatever the view shows then is copied. "text" is
            // only the clip's label, not its content.
            clipData = ClipData.newPlainText("text", gzhText.getText().toString());
            clipboard.setPrimaryClip(clipData);
            // The application context is used for the toast, so the toast does not hold a
            // reference to this activity.
            Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
