/*
 * Click handler that has the HomePageActivity given at construction show its loading state and
 * refresh its data.
 */
package com.solravia.activity.tabs;

import android.view.View;

class HomeRetryClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	HomeRetryClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showLoadingAndRefresh();
	}
}
