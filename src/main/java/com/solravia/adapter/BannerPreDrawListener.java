/*
 * Sets a banner image to the pager's width, and to a height equal to its measured width times the
 * adapter's aspectRatio, once, just before its first draw; for example, 1000 px and 0.3611111 give
 * 361 px.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final BannerPagerAdapter adapter;
	final ImageView image;
	final View container;
	private boolean sizeApplied;

	BannerPreDrawListener(BannerPagerAdapter adapter, ImageView image,
			View container) {
		this.adapter = adapter;
		this.image = image;
		this.container = container;
	}

	public boolean onPreDraw() {
		if (!sizeApplied) {
			ViewGroup.LayoutParams lp = image.getLayoutParams();
			lp.width = container.getWidth();
			lp.height = (int) (image.getMeasuredWidth() * adapter.aspectRatio);
			image.setLayoutParams(lp);
			sizeApplied = true;
		}
		// Returning true lets the pending draw go ahead; later calls skip the resize because
		// sizeApplied stays set.
		return true;
	}
}
