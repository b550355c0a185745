/*
 * Draggable overlay icon that sits above other apps and opens a side menu. onTouchEvent moves the
 * window by updating layoutParams through the WindowManager. A release within 5 px of the press
 * counts as a tap and toggles a popup of the left or right menu layout, chosen by the screen half
 * the icon is on; any other release snaps the icon to an edge. Every touch cancels the pending
 * timers, and each release with no popup open starts a repeating FloatingRefreshTask every 3 s.
 * halfHide and halfHideAtEdge shrink the icon to a half-width image, and setVisibilityBigfloat
 * restores the full icon on the next touch.
 */
package com.alderia.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alderia.activity.CustomServiceActivity;
import com.alderia.activity.WebActivity;
import com.alderia.common.Alderia;
import com.alderia.net.CommonParams;
import com.alderia.user.MoreActivity;
import com.alderia.user.UserCenterActivity;
import com.alderia.user.WxGZHActivity;
import com.alderia.util.AppUtils;
import com.alderia.util.DimenUtil;
import com.alderia.util.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWindow extends ImageView implements View.OnClickListener {

    private Context context ;

    private WindowManager windowManager ;
    private int screenWidth ;
    private int screenHeight ;
    private float density ;

    /**
     * Subtracted from every raw y so touch positions match layoutParams.y; it is static, shared by
     * all instances, and 0 until assigned.
     */
    public static int statusBarHeight = 0;
    /**
     * Set to false by both half-hide methods; while it is false a tap opens no menu, and the next
     * release with no popup open sets it back to true.
     */
    private boolean expanded ;

    private LayoutInflater inflater ;
    private View leftView;
    private View rightView;
    /**
     * Starts as an unshown 300x100 popup so isShowing can be called before the first tap; each
     * menu tap replaces it with a wrap-content popup.
     */
    public PopupWindow popupWindow ;

    public Button button1 ;
    public Button button2 ;
    public Button button3 ;
    public Button button4 ;
    public RelativeLayout leftBox ;
    public Button button5 ;

    public Button rightButton1 ;
    public RelativeLayout rightBox ;
    public Button rightButton2 ;
    public Button rightButton3 ;
    public Button rightButton4 ;
    public Button rightButton5 ;

    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it during a move keeps the grabbed
     * spot under the finger.
     */
    private float downX;
    private float downY;
    private float rawX;
    private float rawY ;
    /**
     * Screen position at ACTION_DOWN, compared with the release position to tell a tap from a
     * drag.
     */
    private float downRawX ;
    private float downRawY ;
    PointF downPoint;
    PointF currentPoint;
    /**
     * Screen x of the icon's left edge at release: the raw x minus the touch x inside the view.
     */
    private float releaseOffsetX ;

    /**
     * Static and replaced on each qualifying release, so only the most recent timer can be
     * cancelled through it.
     */
    public static Timer floatTimer;
    /**
     * Field initializers run after super(context), so getContext already works here; this 38dp
     * value is both the popup x offset and the edge band tested in setVisibilityBigfloat.
     */
    private int popupOffset = DimenUtil.dpToPx(getContext(), 38.0F);
    Handler handler ;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public FloatingWindow(Context context, WindowManager windowManager) {
        super(context);
        // Android O and later accept TYPE_APPLICATION_OVERLAY for overlays; older releases use
        // TYPE_PRIORITY_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // With these flags the icon never takes key input, and touches outside its bounds go to
        // the windows beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = DimenUtil.dpToPx(getContext(), 50.0F);
        layoutParams.height = DimenUtil.dpToPx(getContext(), 50.0F);

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = DimenUtil.dpToPx(getContext(), 100.0F);
        downPoint = new PointF();
        currentPoint = new PointF();
        expanded = true ;

        this.setBackgroundColor(Color.argb(0, 0xff, 255, 255));

        // The drawable is looked up by name in the host package at runtime, not through an R
        // constant.
        this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjtuoyuan", "drawable", context.getPackageName())));

        inflater = LayoutInflater.from(context);

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(m);
        screenWidth = display.getWidth() ;
        screenHeight = display.getHeight() ;
        density = m.density ;

        this.context = context ;
        this.windowManager = windowManager ;

        // A daemon timer, so it does not keep the process alive; nothing is scheduled on it until
        // the first release.
        floatTimer = new Timer(true);
        handler = new WindowHandler(this);

        leftView = inflater.inflate(ResUtil.getLayout(this.context, "lib_text"), null);
        rightView = inflater.inflate(ResUtil.getLayout(this.context, "lib_testone"), null);

        button1 = (Button) leftView.findViewById(ResUtil.getId(this.context, "button1"));
        button2 = (Button) leftView.findViewById(ResUtil.getId(this.context, "button2"));
        button3 = (Button) leftView.findViewById(ResUtil.getId(this.context, "button3"));
        button4 = (Button) leftView.findViewById(ResUtil.getId(this.context, "button4"));
        leftBox = (RelativeLayout) leftView.findViewById(ResUtil.getId(this.context, "sj_left_box"));
        button5 = (Button) leftView.findViewById(ResUtil.getId(this.context, "button5"));

        rightButton1 = (Button) rightView.findViewById(ResUtil.getId(this.context, "button_l_1"));
        rightBox = (RelativeLayout) rightView.findViewById(ResUtil.getId(this.context, "sj_right_box"));
        rightButton2 = (Button) rightView.findViewById(ResUtil.getId(this.context, "button_l_2"));
        rightButton3 = (Button) rightView.findViewById(ResUtil.getId(this.context, "button_l_3"));
        rightButton4 = (Button) rightView.findViewById(ResUtil.getId(this.context, "button_l_4"));
        rightButton5 = (Button) rightView.findViewById(ResUtil.getId(this.context, "button_l_5"));

        // All menu buttons and boxes share this view as their listener; onClick tells them apart
        // by resolved id.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        leftBox.setOnClickListener(this);
        button5.setOnClickListener(this);

        rightButton1.setOnClickListener(this);
        rightBox.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
        rightButton3.setOnClickListener(this);
        rightButton4.setOnClickListener(this);
        rightButton5.setOnClickListener(this);

        popupWindow = new PopupWindow(leftView, 300, 100) ;
    }

    public final WindowManager.LayoutParams getWindowParams() {
        return layoutParams ;
    }

    /**
     * Returns true for every event, so the icon never receives a normal click; taps are recognised
     * here by comparing the press and release positions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch stops both timers, so no scheduled task fires during a gesture.
        if(Alderia.timer != null) {
            Alderia.timer.cancel();
        }

        if (floatTimer != null) {
            floatTimer.cancel();
        }
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        // Restores the 50dp icon on every event, undoing a half hide, unless rawX lies inside both
        // edge bounds.
        setVisibilityBigfloat();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 点下的状态,获取位置

                downX = event.getX();
                downY = event.getY();

                downPoint.x = event.getX();
                downPoint.y = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY() - statusBarHeight ;
                break;
            case MotionEvent.ACTION_UP:// 放下的状态

                // Example: releasing at raw x 420 while touching x 20 inside the view puts the
                // left edge at 400.
                releaseOffsetX = rawX - currentPoint.x;

                if (Math.abs(downRawX - event.getRawX()) <= 5 && Math.abs(downRawY - (event.getRawY() - statusBarHeight)) <= 5) {

                    // When the icon is half-hidden (expanded is false), a tap opens nothing; the
                    // block after this one re-expands and snaps it.
                    if (expanded) {
                        if (this.popupWindow.isShowing()) {
                            this.popupWindow.dismiss();
                        } else if (releaseOffsetX <= screenWidth / 2) {

                            this.popupWindow = new PopupWindow(leftView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                            // With screenWidth 1080 and density 3, 330dp is 990 px: an icon at x 0
                            // leaves 1080 px, so the menu is shown at x popupOffset (114 px); an
                            // icon within 990 px of the right edge gets a drop-down below it
                            // instead.
                            if (screenWidth - releaseOffsetX <= (int) (330 * density + 0.5f)) {
                                this.popupWindow.showAsDropDown(this);
                            } else {

                                this.popupWindow.showAtLocation(this, Gravity.LEFT, popupOffset, 0);
                            }

                        } else {
                            this.popupWindow = new PopupWindow(rightView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            // On the right half, the menu drops below the icon when its left edge
                            // is under 280dp from the screen's left; otherwise it is placed from
                            // the right edge.
                            if (releaseOffsetX < (int) (280 * density + 0.5f)) {
                                this.popupWindow.showAsDropDown(this);
                            } else {
                                this.popupWindow.showAtLocation(this, Gravity.RIGHT, popupOffset, 0);
                            }
                        }
                    }

                } else {
                    // After a drag with no menu open, the icon snaps to x 0 when its left edge is
                    // in the left half, and otherwise to screenWidth.
                    if (!this.popupWindow.isShowing()) {
                        if (0.0f <= releaseOffsetX && releaseOffsetX < screenWidth / 2) {
                            layoutParams.x = 0;
                            windowManager.updateViewLayout(this, layoutParams);
                        } else {
                            layoutParams.x = screenWidth;
                            windowManager.updateViewLayout(this, layoutParams);
                        }
                    }
                }

                // Whenever no menu remains open, the icon is re-expanded, snapped by the finger's
                // rawX, and a refresh task is scheduled to start 3 s later.
                if (!this.popupWindow.isShowing()) {
                    expanded = true;
                    if (rawX <= screenWidth / 2) {
                        layoutParams.x = 0;
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                    if (rawX > screenWidth / 2) {
                        layoutParams.x = screenWidth;
                        windowManager.updateViewLayout(this, layoutParams);
                    }

                    TimerTask floatTask = new FloatingRefreshTask(this);
                    // A cancelled Timer accepts no new tasks, so a new one is created on every
                    // release.
                    floatTimer = new Timer(true);

                    floatTimer.schedule(floatTask, 3000, 3000);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 移动状态
                setVisibilityBigfloat();
                if (!this.popupWindow.isShowing()) {
                    // The icon moves only when both raw x and raw y differ from the press, and
                    // never while a menu is open.
                    if (downRawX != event.getRawX() && downRawY != rawY) {
                        // Example: grabbed at 20,30 inside the view with the finger now at raw
                        // 400,830, the window goes to 380,800.
                        layoutParams.x = (int) (rawX - downX);
                        layoutParams.y = (int) (rawY - downY);
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                }
                break;
        }
        return true;
    }

    // Button的点击事件
    @Override
    public void onClick(View v) {

        // Each left-menu button and its right-menu counterpart open the same target; ids are
        // resolved by name on every click.
        boolean access = false ;

        // Ignores the click when AppUtils.allowClick() returns false.
        if(!AppUtils.allowClick()) {
            return ;
        }

        if (v.getId() == ResUtil.getId(context, "button1") ||
                v.getId() == ResUtil.getId(context, "button_l_5")) {
            access = launchActivity("", UserCenterActivity.class, true);
        } else if (v.getId() == ResUtil.getId(context, "button2") ||
                v.getId() == ResUtil.getId(context, "button_l_4")) {
            access = launchActivity("", WebActivity.class, true);
        } else if (v.getId() == ResUtil.getId(context, "button3") ||
                v.getId() == ResUtil.getId(context, "button_l_3")) {
            access = launchActivity("", CustomServiceActivity.class, false);
        } else if (v.getId() == ResUtil.getId(context, "button4") ||
                v.getId() == ResUtil.getId(context, "button_l_2")) {
            // A null target makes launchActivity show the not-yet-open toast, after the login
            // check, and return false.
            access = launchActivity("", null, true);
        } else if (v.getId() == ResUtil.getId(context, "sj_left_box") ||
                v.getId() == ResUtil.getId(context, "sj_right_box")) {
            access = launchActivity("", WxGZHActivity.class, false);
        } else if (v.getId() == ResUtil.getId(context, "button5") ||
                v.getId() == ResUtil.getId(context, "button_l_1")) {
            access = launchActivity("", MoreActivity.class, false);
        }

        // Only a started activity hides Alderia.icon and clears Alderia.isShow; a refused launch
        // leaves the icon visible.
        if(access) {
            Alderia.isShow = false ;
            Alderia.icon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when an activity is started. The login check comes first, so a null target
     * without login shows the login toast. FLAG_ACTIVITY_NEW_TASK is needed because the stored
     * context may not be an Activity, and SINGLE_TOP reuses an instance already on top.
     */
    private boolean launchActivity(String from, final Class wClass, boolean isLogin) {

        boolean result = false ;
        if (isLogin && !CommonParams.hasParams()) {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
        }else if (wClass == null) {
            Toast.makeText(getContext(), "该功能暂未开放" , Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Every call in this class passes an empty from, so this extra is not added by these
            // callers.
            if (!from.isEmpty()) {
                intent.putExtra("from", from);
            }
            intent.setClass(context, wClass);

            if(wClass == WebActivity.class) {
                // WebActivity receives a url extra carrying the gid parameter and the JSON of all
                // common params, each percent-encoded with Uri.encode.
                intent.putExtra("url", "http://m.giftcenter.example/gift/search?gid=" + Uri.encode(CommonParams.getParam("gid")) + "&app=" + Uri.encode(CommonParams.toJson()));
            }
            context.startActivity(intent);
            result = true ;
        }

        return result ;
    }

    /**
     * Resets the window to a 50dp square with the full drawable unless rawX is both at most
     * popupOffset and at least screenWidth minus half of it; in that case the empty branch leaves
     * the window as it is.
     */
    public void setVisibilityBigfloat() {

        if (popupOffset >= rawX && rawX >= screenWidth - popupOffset / 2) {
        } else {
            layoutParams.width = DimenUtil.dpToPx(getContext(), 50.0F);
            layoutParams.height = DimenUtil.dpToPx(getContext(), 50.0F);
            windowManager.updateViewLayout(this, layoutParams);
            this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjtuoyuan", "drawable", context.getPackageName())));

        }
    }

    /**
     * Shrinks the icon in place to 25x50dp without moving it, cancels Alderia.timer, and chooses
     * the left or right half image by the last touch's rawX.
     */
    public final void halfHide() {
        expanded = false ;
        if(Alderia.timer != null) {
            Alderia.timer.cancel();
        }

        layoutParams.width = DimenUtil.dpToPx(getContext(), 25.0F) ;
        layoutParams.height = DimenUtil.dpToPx(getContext(), 50.0F) ;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowManager.updateViewLayout(this, layoutParams);
        if (rawX <= screenWidth / 2) {
            this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjhalftuoyuan", "drawable", context.getPackageName())));
        } else {
            this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjhalftuoyuanround", "drawable", context.getPackageName())));
        }
    }

    /**
     * Like halfHide, but cancels floatTimer instead and also moves the window to x 0 or
     * screenWidth by the last rawX, using the matching half image.
     */
    public final void halfHideAtEdge() {
        expanded = false ;

        if(floatTimer != null) {
            floatTimer.cancel();
        }

        layoutParams.width = DimenUtil.dpToPx(getContext(), 25.0F);
        layoutParams.height = DimenUtil.dpToPx(getContext(), 50.0F);
        if (rawX <= screenWidth / 2) {
            layoutParams.x = 0;
            windowManager.updateViewLayout(this, layoutParams);
            this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjhalftuoyuan", "drawable", context.getPackageName())));
        }
        if (rawX > screenWidth / 2) {
            layoutParams.x = screenWidth;
            windowManager.updateViewLayout(this, layoutParams);
            this.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("sjhalftuoyuanround", "drawable", context.getPackageName())));
        }
    }
}
