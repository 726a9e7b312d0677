/*
 * Handler created on the home activity's thread whose handleMessage ignores every message; in
 * HomePageActivity it serves only to post the delayed refresh runnable.
 */
package com.solravia.activity.tabs;

import android.os.Handler;
import android.os.Message;

class  HomeHandler extends Handler {
	final HomePageActivity activity;
    HomeHandler(HomePageActivity activity){
    	super();
    	this.activity=activity;
    }
    
	@Override
	public void handleMessage(Message msg) {

	}    
}
