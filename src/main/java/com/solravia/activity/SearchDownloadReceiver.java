/*
 * Does not filter by id: every download-status broadcast with a non-null softid reaches the search
 * activity's updateDownloadStatus, together with the intent.
 */
package com.solravia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SearchDownloadReceiver extends BroadcastReceiver {

	final SearchActivity activity;

	SearchDownloadReceiver(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED")) {
			// -1 is used when the broadcast has no downloadStatus extra. The status only appears
			// in the log line.
			int status = intent.getIntExtra("downloadStatus", -1);
			String id = intent.getStringExtra("softid");
			if(id != null){
				Log.w("mytest", "DownloadStatusReceiver status = " + status + "  id = " + id);
				activity.updateDownloadStatus(intent,id);
			}
		}

	}
}
