/*
 * Handles a tap on a download row. The row position is read from the view's tag, and the task's
 * status decides the DownloadService op. Status 4 sends op 13. Status 5 sends op 12 only when the
 * network is available and otherwise shows a network error toast. Other statuses do nothing.
 */
package com.solravia.activity.tabs;

import android.util.Log;
import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

class  DownloadItemClickListener implements View.OnClickListener{
	final DMActivity activity;
    DownloadItemClickListener(DMActivity activity){
    	super();
    	this.activity=activity;
    }
	@Override
    public void onClick(View v) {

    	if (v != null) {
            // The adapter has to set an Integer position tag on each clickable view, and getItemAt
            // must return a task for it, because the result is used straight away.
            int position = (Integer)v.getTag();
            SoftInfo info = activity.adapter.getItemAt(position);
            Log.w("mytest", "onViewClick softName = " + info.getSoftName() + "   status = " + info.getDownloadStatus() + "   progress = " + info.getDownloadProgress());
            int status = info.getDownloadStatus();
            switch (status) {
                case 4:
                	activity.startDownloadService(info,13);
                    break;
                case 5: {
                    if (!AppUtils.isNetworkAvailable(activity)) {
                        AppUtils.showToast(activity, R.string.toast_network_error);
                    } else {
                    	activity.startDownloadService(info,12);
                    }
                }
                    break;
                default:
                    break;
            } 
    	}
    
    }	
}
