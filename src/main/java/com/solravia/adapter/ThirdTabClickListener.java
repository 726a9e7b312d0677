/*
 * Tapping the third tab title moves the detail pager to page 2, and the pager's listener handles
 * the selection.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**第三个界面点击监听 */
class ThirdTabClickListener implements OnClickListener {

	final BaseDetailPagerAdapter owner;

	ThirdTabClickListener(BaseDetailPagerAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.viewPager.setCurrentItem(2);
	}
}
