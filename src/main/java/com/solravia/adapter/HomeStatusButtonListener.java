/*
 * Handles a tap on the status view of a home game row by its current download status. Status 5
 * requests a download with code 12, 9 calls launchOrInstall, and 10 opens the app by package name.
 * Any other status requests a download with code 11.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class HomeStatusButtonListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;
	final SoftInfo game;

	HomeStatusButtonListener(GameAndRankAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		switch (game.getDownloadStatus()) {
		case 5:
			AppUtils
					.requestDownload(adapter.context, game,
							12);
			break;
		case 9:
			AppUtils
			.launchOrInstall(adapter.context, game);
			break;
		case 10:
			AppUtils
					.openApp(adapter.context,
							game.getPackageName());
			break;
		default:
			AppUtils
					.requestDownload(adapter.context, game,
							11);
			break;
		}

	}
}
