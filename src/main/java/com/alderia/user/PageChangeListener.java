/*
 * Keeps UserCenterActivity's three tab headers in step with the pager. When a page is selected,
 * all three headers are first reset to the unselected style, and then only the one matching the
 * page is highlighted.
 */
package com.alderia.user;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final UserCenterActivity activity;

    PageChangeListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int pos) {
        activity.setTabStyle(false, activity.infoLayout, activity.infoText);
        activity.setTabStyle(false, activity.bindLayout, activity.bindYesText);
        activity.setTabStyle(false, activity.rechargeLayout, activity.rechargeRecordText);
        // Index 0 is the info tab and index 1 the bind tab. Every other index, including any
        // beyond 2, highlights the recharge-record tab.
        if (pos == 0) {
            activity.setTabStyle(true, activity.infoLayout, activity.infoText);
        } else if (pos == 1) {
            activity.setTabStyle(true, activity.bindLayout, activity.bindYesText);
        } else {
            activity.setTabStyle(true, activity.rechargeLayout, activity.rechargeRecordText);
        }
    }
}
