/*
 * Requests download mode 11 for the detail screen's game on every click, whatever its status;
 * clicks before softInfo is loaded are ignored.
 */
package com.solravia.activity;

import android.view.View;

import com.solravia.util.AppUtils;

class GameDetailDownloadClickListener implements View.OnClickListener {

	final GameDetailActivity activity;

	GameDetailDownloadClickListener(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.softInfo != null) {
			AppUtils.requestDownload(activity, activity.softInfo, 11);

		}
	}

}
