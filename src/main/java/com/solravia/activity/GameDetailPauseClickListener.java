/*
 * Click handler for the detail screen's dynamic view: once game data has loaded, it passes the
 * game to AppUtils.requestDownload with code 13; while softInfo is null it does nothing.
 */
package com.solravia.activity;

import android.view.View;

import com.solravia.util.AppUtils;

class GameDetailPauseClickListener implements View.OnClickListener {
	final GameDetailActivity activity;
	
	GameDetailPauseClickListener(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.softInfo != null) {
			AppUtils.requestDownload(activity, activity.softInfo, 13);
		}
	}

}
