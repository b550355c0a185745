/*
 * Gives a ViewPager one page per fragment in the supplied list.
 */
package com.alderia.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
	
	public List fragments;
	
	public MyPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		// An out-of-range position falls back to the first fragment, e.g. size 3, position 5 gives
		// element 0.
		if (position < fragments.size()) {
			return (Fragment) fragments.get(position);
		} else {
			return (Fragment) fragments.get(0);			
		}
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}	
}
