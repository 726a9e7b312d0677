/*
 * Turns system package broadcasts into calls to the MyGameActivity given at construction, with the
 * package name and an event code: 0 for added, 2 for removed and 1 for replaced. Any other action
 * is ignored.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyGamePackageChangeReceiver extends BroadcastReceiver {
	final MyGameActivity activity;

	MyGamePackageChangeReceiver(MyGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && (intent.getAction() != null)) {
			// The data string is a package: URI, so for "package:com.example.game", dropping its
			// first 8 characters leaves "com.example.game".
			String action = intent.getAction();
			// strip the "package:" scheme prefix
			String packageName = intent.getDataString().substring(8);
			if ("android.intent.action.PACKAGE_ADDED".equals(action))
				this.activity.handlePackageEvent(packageName, 0);
			else if ("android.intent.action.PACKAGE_REMOVED".equals(action))
				this.activity.handlePackageEvent(packageName, 2);
			else if ("android.intent.action.PACKAGE_REPLACED".equals(action))
				this.activity.handlePackageEvent(packageName, 1);
		}
	}
}
