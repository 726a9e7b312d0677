/*
 * Routes a click on the detail screen's action button by the loaded game's download status: 9
 * launches the game from its file path and platform, 5 requests download mode 12, and any other
 * status requests mode 11.
 */
package com.solravia.activity;

import android.view.View;

import com.solravia.util.AppUtils;

class GameDetailActionClickListener implements View.OnClickListener{

	final GameDetailActivity activity;
	
	GameDetailActionClickListener(GameDetailActivity activity){
		this.activity =activity;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored until the detail response has filled softInfo.
		if (activity.softInfo == null) {
			return;
		}

		switch (activity.softInfo.getDownloadStatus()) {
		case 9:
			AppUtils.launchGame(activity, activity.softInfo,
					activity.softInfo.getFilePath(), activity.softInfo.getPlatform());
			break;
		case 5:
			AppUtils.requestDownload(activity, activity.softInfo, 12);
			break;
		default:
			AppUtils.requestDownload(activity, activity.softInfo, 11);
			break;

		}
		
	}

}
