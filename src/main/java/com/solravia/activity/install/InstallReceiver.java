/*
 * Broadcast receiver that InstallSyncManager registers; it keeps a reference to that manager and
 * takes no action on any broadcast.
 */
package com.solravia.activity.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InstallReceiver extends BroadcastReceiver {
	final InstallSyncManager manager;
	
	InstallReceiver(InstallSyncManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
}
