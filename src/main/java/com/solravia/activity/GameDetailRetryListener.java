/*
 * Retry click handler that shows the loading state and restarts the delayed detail refresh through
 * loadDetail.
 */
package com.solravia.activity;

import android.view.View;

class GameDetailRetryListener implements View.OnClickListener {
	final GameDetailActivity activity;
	
	GameDetailRetryListener(GameDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.stateHelper.showLoading();
		activity.loadDetail();
	}

}
