/*
 * Routes download status broadcasts to DMActivity according to the downloadStatus extra, passing
 * along the softid extra.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DownloadStatusReceiver extends BroadcastReceiver{
	final DMActivity activity;
    DownloadStatusReceiver(DMActivity activity){
    	super();
    	this.activity=activity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction() != null
					&& intent.getAction().equals("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED")) {
				int status = intent.getIntExtra("downloadStatus", -1);
				String softid = intent.getStringExtra("softid");
				
				Log.w("mytest", "DownloadStatusReceiver status = " + status + "  id = "  + softid );
				
				// Status 4 only updates one row's progress, and 5 updates progress and then
				// reloads. -1, which is what a missing extra gives, is ignored. 9 and every other
				// code reload the list.
				switch (status) {
				case 4:
					activity.updateProgressFromIntent(intent, softid);
					break;
				case 9:
					activity.refreshList();
					break;
				case 5:
					activity.updateProgressFromIntent(intent, softid);
					activity.refreshList();
					break;
				case -1:
					break;
				default:
					activity.refreshList();
					break;
				}
			}
		}
	}
}
