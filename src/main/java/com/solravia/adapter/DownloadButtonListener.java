/*
 * Click handler for the progress view of a downloading row in GameListAdapter; it calls
 * AppUtils.requestDownload with the adapter's context, the bound game and code 13.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class DownloadButtonListener implements View.OnClickListener {
	final GameListAdapter adapter;
	final SoftInfo game;

	DownloadButtonListener(GameListAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		AppUtils.requestDownload(adapter.context, game,
				13);
	}
}
