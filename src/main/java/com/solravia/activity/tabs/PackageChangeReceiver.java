/*
 * Forwards package add, remove and replace broadcasts to HomePageActivity.updatePackageStatus,
 * with the package name cut from the intent's data string.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class  PackageChangeReceiver extends BroadcastReceiver{
	final HomePageActivity activity;
    PackageChangeReceiver(HomePageActivity activity){
    	super();
    	this.activity=activity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
    	if (intent != null
    			&& intent.getAction() != null) {
    		String action = intent.getAction();
    		String data = intent.getDataString();
    		// Strips the leading package: scheme, so package:a.b gives a.b.
    		String packName = data.substring("package:".length());
    		if (Intent.ACTION_PACKAGE_ADDED.equals(action)
    				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
    				|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
    			// Added maps to action 0, removed to 2 and replaced to 1; in updatePackageStatus,
    			// 0 and 1 both set status 10 and 2 sets 9.
    			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
    				activity.updatePackageStatus(packName, 0);
    			}else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
    				activity.updatePackageStatus(packName, 2);
    			}else{
    				activity.updatePackageStatus(packName, 1);
    			}
    		}
    	}
	}

}
