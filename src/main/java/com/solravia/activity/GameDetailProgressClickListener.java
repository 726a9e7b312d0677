/*
 * Maps a click on the progress bar to an action based on the game's download status: 5 requests
 * mode 12, 9 launches the game with its file path and platform, and any status not listed requests
 * mode 11.
 */
package com.solravia.activity;

import android.view.View;

import com.solravia.util.AppUtils;

/**
 * Progress bar click; status 4 is the only state that requests mode 13.
 */
class GameDetailProgressClickListener implements View.OnClickListener{

	final GameDetailActivity activity;
	GameDetailProgressClickListener(GameDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		// Clicks are ignored until softInfo has been loaded.
		if (activity.softInfo == null) {
			return;
		}

		switch (activity.softInfo.getDownloadStatus()) {
		case 4:
			AppUtils.requestDownload(activity, activity.softInfo, 13);
			break;

		case 5:
			AppUtils.requestDownload(activity, activity.softInfo, 12);
			break;
		case 9:
			AppUtils.launchGame(activity, activity.softInfo, activity.softInfo
					.getFilePath(), activity.softInfo.getPlatform());

			break;
		default:

			AppUtils.requestDownload(activity, activity.softInfo, 11);
			break;

		}

	}

}
