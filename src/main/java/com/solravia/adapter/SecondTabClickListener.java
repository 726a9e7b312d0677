/*
 * Tapping the second tab title moves the detail pager to page 1, and the pager's listener handles
 * the selection.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**第二个界面点击监听 */
class SecondTabClickListener implements OnClickListener {

	final BaseDetailPagerAdapter owner;

	SecondTabClickListener(BaseDetailPagerAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.viewPager.setCurrentItem(1);
	}
}
