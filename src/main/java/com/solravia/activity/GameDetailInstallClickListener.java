package com.solravia.activity;

import android.view.View;

import com.solravia.util.AppUtils;

/**
 * Always requests mode 11, whatever the current download status.
 */
class GameDetailInstallClickListener implements View.OnClickListener {

	final GameDetailActivity activity;

	GameDetailInstallClickListener(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.softInfo != null) {
			AppUtils.requestDownload(activity, activity.softInfo, 11);

		}
	}

}
