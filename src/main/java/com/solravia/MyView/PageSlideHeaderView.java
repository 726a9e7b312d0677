package com.solravia.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.solravia.adapter.BannerPagerAdapter;
import com.widget.res.Styleable;

import java.util.List;

/**
 * The home page's banner pager. Its height is its width times heightWidthRatio. The adapter
 * adds a copy of the last banner before the first and of the first after the last; when a
 * swipe comes to rest on a copy, the pager jumps to the banner it copies, so the banners go
 * round.
 */
public class PageSlideHeaderView extends ViewPager {

	private float ratio;

	public PageSlideHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.HeaderBanner);
		// heightWidthRatio from the layout, with this fallback when the layout does not set it.
		ratio = a.getFloat(Styleable.HeaderBanner_heightWidthRatio, 0.3611111f);
		a.recycle();
		setOnPageChangeListener(new LoopListener());
	}

	/**
	 * Shows the given HomeEntry banners from the first; an empty list leaves the pager as it is.
	 */
	public void setBannerData(List banners) {
		if (banners == null || banners.isEmpty()) {
			return;
		}
		setAdapter(new BannerPagerAdapter(banners, getContext(), ratio));
		// Position 1 is the first real banner; position 0 is the copy of the last one.
		setCurrentItem(1, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is forced exactly, whatever the parent offered; for example, width 1080 at
		// ratio 0.5 gives 540.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
	}

	/** Jumps from a copy at either end to the banner it copies, once a swipe comes to rest. */
	private class LoopListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE && getAdapter() != null) {
				int count = getAdapter().getCount();
				if (getCurrentItem() == 0) {
					// count - 2 is the last real banner; for example, 5 slots hold 3 banners at
					// positions 1 to 3.
					setCurrentItem(count - 2, false);
				} else if (getCurrentItem() == count - 1) {
					setCurrentItem(1, false);
				}
			}
		}
	}
}
