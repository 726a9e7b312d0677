/*
 * Keeps the detail pager's tab bar in step with the selected page. On each selection it passes the
 * position to the application object and to AppUtils.savePagePosition, gives the chosen title one
 * color and the other two another, and moves the indicator under the chosen tab. It then forwards
 * the event to the adapter's external listener. The scroll and state callbacks do nothing.
 */
package com.solravia.adapter;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.solravia.GameEmulatorApplication;
import com.solravia.util.AppUtils;

/**
 * 页面滑动事件
 *
 */
class DetailPageChangeListener implements ViewPager.OnPageChangeListener {

	final BaseDetailPagerAdapter owner;

	DetailPageChangeListener(BaseDetailPagerAdapter owner) {
		this.owner = owner;
	}

	public void onPageSelected(int position) {

		int winWidth = AppUtils
				.getWindowWidth(GameEmulatorApplication.getInstance());
		if (winWidth != 0) {
			owner.currentPage = winWidth;
		}
		GameEmulatorApplication.getInstance().setCategoryPage(position);
		// 保存当前页面状态
		AppUtils.savePagePosition(GameEmulatorApplication
				.getInstance(), position);
		switch (position) {
		case 0:
			owner.titleOne.setTextColor(Color.parseColor("#FF5EA91C"));
			owner.titleTwo.setTextColor(Color.parseColor("#FF7F8C8D"));
			owner.titleThree.setTextColor(Color.parseColor("#FF7F8C8D"));
			break;
		case 1:
			owner.titleOne.setTextColor(Color.parseColor("#FF7F8C8D"));
			owner.titleTwo.setTextColor(Color.parseColor("#FF5EA91C"));
			owner.titleThree.setTextColor(Color.parseColor("#FF7F8C8D"));
			break;
		case 2:
			owner.titleOne.setTextColor(Color.parseColor("#FF7F8C8D"));
			owner.titleTwo.setTextColor(Color.parseColor("#FF7F8C8D"));
			owner.titleThree.setTextColor(Color.parseColor("#FF5EA91C"));
			break;
		default:
			break;
		}
		
		// Each tab gets an equal share of the pager's width. Before layout that width is 0, so the
		// last saved width is used instead. Example: a width of 1080 over 3 pages gives 360, so
		// position 2 moves the indicator by 720.
		int viewWidth = owner.viewPager.getRight() - owner.viewPager.getLeft();
		int moveLength = 0;
		if (viewWidth != 0) {
			moveLength = viewWidth / owner.getCount();
			AppUtils.saveViewWidth(GameEmulatorApplication
					.getInstance(), viewWidth);
		} else {
			moveLength = AppUtils.getSavedViewWidth(GameEmulatorApplication
					.getInstance()) / owner.getCount();
		}
		moveLength = moveLength * position;

		owner.currentPage = position;
		// The offset is measured from the indicator's laid-out spot, so moves don't add up. Zero
		// duration with fill-after makes the indicator jump and stay there.
		TranslateAnimation animation = new TranslateAnimation(0, moveLength,
				0, 0);
		animation.setDuration(0);// 动画持续时间
		animation.setFillAfter(true);// 动画结束后保持状态
		owner.tabIndicator.startAnimation(animation);

		if (owner.externalPageListener != null) {
			owner.externalPageListener.onPageSelected(position);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
