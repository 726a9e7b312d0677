/*
 * Runs from MainActivity's delayed post and chooses between a forced update and normal new-version
 * handling from the versions UpdateManager reports.
 */
package com.solravia;

import android.util.Log;

import com.qihoo.manager.UpdateManager;

class UpdateCheckTask implements Runnable {

	final MainActivity activity;

	UpdateCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.e("mytest", "check update");
		int nMinVer = UpdateManager.getMinVersion(activity);
		int nLastVer = UpdateManager.getLastVersion(activity);

		// Forced only when a minimum is known (not -1) and equals the latest; e.g. 5 and 5 forces,
		// 5 and 7 does not.
		if (nMinVer != -1 && nLastVer == nMinVer) {
			UpdateManager.getInstance(activity).forceUpdate(activity);
		} else {
			UpdateManager.handleNewVersion(activity, UpdateManager.getLastVersion(activity));
		}
	}
}
