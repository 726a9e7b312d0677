/*
 * Tapping the first tab title moves the detail pager to page 0, and the pager's listener handles
 * the selection.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**第一个界面点击监听 */
class FirstTabClickListener implements OnClickListener {

	final BaseDetailPagerAdapter owner;

	FirstTabClickListener(BaseDetailPagerAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.viewPager.setCurrentItem(0);
	}
}
