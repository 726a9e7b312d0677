/*
 * Routes a click by the download status of the SoftInfo given at construction: 5 requests mode 12
 * for it, 9 launches a game, and every other status requests mode 11.
 */
package com.solravia.activity;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class GameDetailActionListener implements View.OnClickListener{

	final GameDetailActivity activity;
	final SoftInfo appInfo;
	
	GameDetailActionListener(GameDetailActivity activity, SoftInfo appInfo){
		this.activity =activity;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View v) {
		
		// appInfo is read with no null check, so the constructor argument must not be null.
		switch (appInfo.getDownloadStatus()) {
		case 5:
			AppUtils.requestDownload(activity, appInfo, 12);
			break;
		case 9:
			AppUtils.launchGame(activity, activity.softInfo,
					activity.softInfo.getFilePath(), activity.softInfo.getPlatform());
			break;
		default:
			AppUtils.requestDownload(activity, appInfo, 11);
			break;

		} 
	}

}
