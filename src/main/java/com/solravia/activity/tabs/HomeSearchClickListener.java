/*
 * Click handler that opens search through AppUtils.openSearch, passing it the HomePageActivity
 * given at construction; the clicked view is ignored.
 */
package com.solravia.activity.tabs;

import android.view.View;

import com.solravia.util.AppUtils;

class HomeSearchClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	HomeSearchClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AppUtils.openSearch(activity);
	}
}
