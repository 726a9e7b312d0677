/*
 * Forwards download-status broadcasts to the MyGameActivity given at construction, which removes
 * the game with the broadcast's soft id on status 7 and adds it on status 9.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GameDownloadReceiver extends BroadcastReceiver {
	final MyGameActivity activity;

	GameDownloadReceiver(MyGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && (intent.getAction() != null) && (intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED"))) {
			// Without the extra the status is -1, so neither branch runs and nothing changes.
			int status = intent.getIntExtra("downloadStatus", -1);
			String softId = intent.getStringExtra("softid");
			if (status == 7)
				this.activity.removeGame(softId);
			else if (status == 9)
				this.activity.addGame(softId);
		}
	}
}
