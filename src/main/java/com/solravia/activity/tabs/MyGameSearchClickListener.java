package com.solravia.activity.tabs;

import android.view.View;

import com.solravia.util.AppUtils;

/**
 * Same as HomeSearchClickListener, but opens search from MyGameActivity.
 */
class MyGameSearchClickListener implements View.OnClickListener {
	final MyGameActivity activity;

	MyGameSearchClickListener(MyGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Opens through AppUtils with this activity as the context, whichever view was clicked.
		AppUtils.openSearch(activity);
	}
}
