/*
 * Handler owned by InstallSyncManager that holds the manager and ignores every message.
 */
package com.solravia.activity.install;

import android.os.Handler;
import android.os.Message;

class InstallSyncHandler extends Handler {
	final InstallSyncManager manager;
	
	InstallSyncHandler(InstallSyncManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}
}
