/*
 * Click listener for the download manager's search button; each click passes the activity to
 * AppUtils.openSearch.
 */
package com.solravia.activity.tabs;

import android.view.View;

import com.solravia.util.AppUtils;

class  DownloadSearchClickListener implements View.OnClickListener{
	final DMActivity activity;
    DownloadSearchClickListener(DMActivity activity){
    	super();
    	this.activity=activity;
    }
	@Override
	public void onClick(View v) {
		
        AppUtils.openSearch(activity);
	}

}
