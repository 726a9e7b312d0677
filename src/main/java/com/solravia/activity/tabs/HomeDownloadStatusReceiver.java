/*
 * Logs each download-status broadcast and hands the whole intent and its soft id to the
 * HomePageActivity given at construction so it can update the shown progress. Broadcasts with
 * another action or no action are dropped.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HomeDownloadStatusReceiver extends BroadcastReceiver {
	final HomePageActivity activity;

	HomeDownloadStatusReceiver(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && (intent.getAction() != null) && (intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED"))) {
			int status = intent.getIntExtra("downloadStatus", -1);
			String softId = intent.getStringExtra("softid");
			Log.w("mytest", "DownloadStatusReceiver status = " + status + "  id = " + softId);
			this.activity.updateDownloadProgress(intent, softId);
		}
	}
}
