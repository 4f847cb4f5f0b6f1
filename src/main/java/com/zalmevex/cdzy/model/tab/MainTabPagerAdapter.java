/*
 * Feeds a view pager from the activity's fragments list: both the page count and each page are
 * read straight from that list, so it must be filled before the pager asks for pages.
 */
package com.zalmevex.cdzy.model.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainTabPagerAdapter extends FragmentPagerAdapter {

	final MainTabAcitivity2 activity;

	MainTabPagerAdapter(final MainTabAcitivity2 a, final FragmentManager fm) {
		super(fm);
		activity = a;
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}
}
