/*
 * Feeds a ViewPager a fixed list of fragments: the page count is the list size and page i is
 * element i, so the list must be non-null and positions run from 0 to size minus one.
 */
package com.selsalor.excalibur.view.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面切换用的Fragment适配器
 */
public class LSeaFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public LSeaFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
