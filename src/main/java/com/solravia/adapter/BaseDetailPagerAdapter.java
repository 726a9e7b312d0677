/*
 * Base for a fragment pager on a detail screen with three tab titles. The constructor only creates
 * the page-change listener. bindViews must run after the activity has its layout, because it looks
 * up the pager, indicator image and titles by id, wires each title to select its page, and then
 * calls the subclass's loadContent hook. The page listener reads these package fields back.
 */
package com.solravia.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youxibang.gameemulator.R;

public abstract class BaseDetailPagerAdapter extends FragmentPagerAdapter {
	ImageView tabIndicator;
	TextView titleOne, titleTwo, titleThree;
	protected Activity activity;
	private final String logTag = "BaseFragmentDetailAdapter";
	ViewPager.OnPageChangeListener pageListener;
	private float scrollOffset = -999.9f;
	/**
	 * Optional listener that the page listener calls last on every page selection.
	 */
	ViewPager.OnPageChangeListener externalPageListener = null;
	int currentPage = 0;

	abstract protected void loadContent();

	protected ViewPager viewPager;

	@Override
	abstract public int getCount();

	public BaseDetailPagerAdapter(FragmentManager fm, Activity activity) {

		super(fm);
		pageListener = new DetailPageChangeListener(this);
		this.activity = activity;
	}

	public void bindViews() {
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager_detail);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(pageListener);
		tabIndicator = (ImageView) activity.findViewById(R.id.detail_image);
		titleOne = (TextView) activity.findViewById(R.id.detail_one);
		titleOne.setOnClickListener(new FirstTabClickListener(this));
		titleTwo = (TextView) activity.findViewById(R.id.detail_two);
		titleTwo.setOnClickListener(new SecondTabClickListener(this));
		titleThree = (TextView) activity.findViewById(R.id.detail_three);
		titleThree.setOnClickListener(new ThirdTabClickListener(this));
		loadContent();
	}
}
