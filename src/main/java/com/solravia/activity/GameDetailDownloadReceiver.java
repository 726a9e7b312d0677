/*
 * Listens for download-status broadcasts and passes those about the game on the detail screen to
 * the activity's updateDownloadStatus, together with the intent and its soft id.
 */
package com.solravia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GameDetailDownloadReceiver extends BroadcastReceiver{
	
	final GameDetailActivity activity;
	
	GameDetailDownloadReceiver(GameDetailActivity activity){
		this.activity =activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before softInfo is loaded, or that have another action, are
		// dropped.
		if (activity.softInfo != null && intent != null && intent.getAction() != null
				&& intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED")) {
			int status = intent.getIntExtra("downloadStatus", -1);
			String id = intent.getStringExtra("softid");

			// equals is called on the stored id, so a broadcast with no softid extra (null id)
			// fails the match.
			if (activity.softInfo.getSoftId().equals(id)) {
				Log.w("mytest", "DownloadStatusReceiver status = " + status + "  id = " + id);
				switch (status) {
				case 4:
					activity.updateDownloadStatus(intent, id);
					break;
				default:
					activity.updateDownloadStatus(intent, id);
					break;
				}
			}
		}
		
	}

}
