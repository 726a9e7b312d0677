/*
 * Concrete three-page detail pager. Page 0 is an NdsListFragment, page 1 a GbaListFragment and
 * page 2 an FcListFragment. loadContent adds nothing to what bindViews already does.
 */
package com.solravia.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solravia.tabs.BaseGameListFragment;
import com.solravia.tabs.FcListFragment;
import com.solravia.tabs.GbaListFragment;
import com.solravia.tabs.NdsListFragment;

/** 页面滑动适配器 */
public class DetailPagerAdapter extends BaseDetailPagerAdapter {

	private GbaListFragment secondFragment;

	private FcListFragment thirdFragment;

	private NdsListFragment firstFragment;

	public DetailPagerAdapter(FragmentManager fm, Activity activity) {
		super(fm, activity);
	}

	public int getCount() {
		return 3;
	}

	@Override
	protected void loadContent() {

	}

	@Override
	public Fragment getItem(int position) {
		BaseGameListFragment fragment = null;
		if (position == 1) {
			if (secondFragment == null) {
				secondFragment = new GbaListFragment();
			}
			fragment = secondFragment;
		} else if (position == 2) {
			if (thirdFragment == null) {
				thirdFragment = new FcListFragment();
			}
			fragment = thirdFragment;
		} else if (position == 0) {
			if (firstFragment == null) {
				firstFragment = new NdsListFragment();
			}
			fragment = firstFragment;
		}
		return fragment;
	}

}
