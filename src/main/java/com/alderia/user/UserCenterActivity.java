/*
 * Hosts an account centre: a ViewPager with three fragments, driven by tab headers that map to
 * pages 0, 1 and 2. Each time the screen resumes, a user-info request is posted. UserInfoCallback
 * then writes phone, email and gold into static fields and pushes them into the first two
 * fragments. Header taps, the back button and the back key all move the pager, and
 * PageChangeListener restyles the headers on each page change. The info fragment is asked before
 * any back action leaves the screen.
 */
package com.alderia.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.api.ApiUrls;
import com.alderia.base.BaseFragmentActivity;
import com.alderia.net.HttpRequest;
import com.alderia.user.fragment.UserInfoFragment;
import com.alderia.user.fragment.UserPayRecordFragment;
import com.alderia.user.fragment.UserSafeFragment;
import com.alderia.util.ResUtil;

import java.util.ArrayList;

/**
 * 用户中心
 */

public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    LinearLayout infoLayout; // 用户信息
    LinearLayout bindLayout;//绑定
    LinearLayout rechargeLayout;//充值记录
    private LinearLayout messageLayout;//消息

    TextView infoText;
    TextView bindYesText;
    private TextView bindText;
    TextView rechargeRecordText;
    private TextView messageText;
    private TextView titleText;
    private Button backButton;

    /**
     * These fields are static, so they are shared by every instance and outlive the activity.
     * onCreate resets phone and email to null, but gold keeps its last value until the next info
     * reply.
     */
    public static String phone = null;

    public static String email = null;

    public static int gold = 0;

    private ViewPager pager;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    UserInfoFragment infoFragment;

    UserSafeFragment safeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "lib_user_center_list"));
        // Clears values left by an earlier visit, so nothing stale is read before the onResume
        // request answers.
        phone = null;
        email = null;
        infoLayout = (LinearLayout) findViewById(ResUtil.getId(this, "tv_userinfo_lin"));
        bindLayout = (LinearLayout) findViewById(ResUtil.getId(this, "tv_bangding_lin"));
        rechargeLayout = (LinearLayout) findViewById(ResUtil.getId(this, "tv_user_rechager_lin"));
        messageLayout = (LinearLayout) findViewById(ResUtil.getId(this, "tv_user_message_lin"));

        infoText = (TextView) findViewById(ResUtil.getId(this, "tv_userinfo"));
        bindYesText = (TextView) findViewById(ResUtil.getId(this, "tv_account_bangyes"));
        bindText = (TextView) findViewById(ResUtil.getId(this, "tv_account_bang"));
        rechargeRecordText = (TextView) findViewById(ResUtil.getId(this, "tv_user_rechager_record"));
        messageText = (TextView) findViewById(ResUtil.getId(this, "tv_user_message"));
        titleText = (TextView) findViewById(ResUtil.getId(this, "tv_head"));
        backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
        pager = (ViewPager) findViewById(ResUtil.getId(this, "usre_vpager"));
        infoLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The order of these adds fixes the page indices used by onClick, onKeyDown and
        // PageChangeListener: 0 is info, 1 is safety and 2 is pay records.
        safeFragment = new UserSafeFragment();
        infoFragment = new UserInfoFragment(this);
        fragments.add(infoFragment);
        fragments.add(safeFragment);
        fragments.add(new UserPayRecordFragment());

        // A limit equal to the page count keeps all three pages alive off screen while tabs are
        // switched.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }




    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the shown data is refetched whenever
        // the screen comes back to the front.
        new HttpRequest(this).post(ApiUrls.userInfoUrl(), null, new UserInfoCallback(this));
    }

    /**
     * Overridden so that setTitle writes into the header text view inside the layout rather than
     * the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Goes through onClick, so selecting the bind tab behaves exactly like tapping its header,
     * which moves the pager to page 1.
     */
    public final void selectBindTab() {
        onClick(bindLayout);
    }

    /**
     * enable true gives the selected background with white text, and false gives the unselected
     * background with black text.
     */
    final void setTabStyle(boolean enable, LinearLayout layout, TextView textview) {
        if (enable) {
            layout.setBackgroundResource(ResUtil.getDrawable(this, "sjuser_tab_b"));
            textview.setTextColor(Color.WHITE);
        } else {
            layout.setBackgroundResource(ResUtil.getDrawable(this, "sjuser_tab_a"));
            textview.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == infoLayout) {
            pager.setCurrentItem(0);
        } else if (v == bindLayout) {
            pager.setCurrentItem(1);
        } else if (v == rechargeLayout) {
            pager.setCurrentItem(2);
        } else if (v == messageLayout) {
            // 消息没有对应的页面
        } else if (v == backButton) {
            // On the info page, the back button finishes only if infoFragment.handleBackPress
            // returns true. On pages 1 and 2 it returns to the info tab instead of leaving.
            titleText.setText("账户中心");
            if (pager.getCurrentItem() == 0) {
                if (infoFragment.handleBackPress()) finish();
            } else {
                onClick(infoLayout);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The title is reset for every key press, not only back.
        titleText.setText("账户中心");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the back button, handleBackPress is asked first whatever page is showing, and
            // false consumes the key. If it returns true on page 1 or 2, the pager returns to page
            // 0 and the key is consumed. Only on page 0 does the default handling run.
            if (infoFragment.handleBackPress()) {
                if(pager.getCurrentItem()!=0){
                    onClick(infoLayout);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else {
               return true;}
        } else {
            return super.onKeyDown(keyCode, event);}
    }
}
