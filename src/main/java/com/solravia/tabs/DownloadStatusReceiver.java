/*
 * Forwards download-status broadcasts to its list fragment, but only for soft ids that fragment
 * has loaded.
 */
package com.solravia.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DownloadStatusReceiver extends BroadcastReceiver {

	final BaseGameListFragment owner;

	DownloadStatusReceiver(BaseGameListFragment baseFragment) {
		super();
		this.owner = baseFragment;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Drops intents that lack the filter's action.
		if (intent == null || intent.getAction() == null
				|| !intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED")) {
			return;
		}
		// 下载状态改变，更新列表中的状态
		int downloadStatus = intent.getIntExtra("downloadStatus", -1);
		String softId = intent.getStringExtra("softid");
		if (softId != null && owner.gameIds.contains(softId)) {
			Log.w("mytest", "DownloadStatusReceiver status = " + downloadStatus
					+ "  id = " + softId);
			owner.updateDownloadProgress(intent, softId);
		}
	}
}
