/*
 * Tapping the progress view of a downloading home row calls AppUtils.requestDownload with the
 * bound game and code 13, as DownloadButtonListener does for the category list.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class RecommendDownloadListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;
	final SoftInfo game;

	RecommendDownloadListener(GameAndRankAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		AppUtils.requestDownload(adapter.context, game,
				13);

	}
}
