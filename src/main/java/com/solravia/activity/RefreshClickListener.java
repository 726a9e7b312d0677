/*
 * Retry handler: reloads the URL last passed to loadUrlWithLoading, which shows the loading state
 * again. It does nothing if no URL has been recorded yet.
 */
package com.solravia.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

class RefreshClickListener implements View.OnClickListener{

	
	final WebViewBaseActivity activity;
	
	RefreshClickListener(WebViewBaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("WebViewBaseActivity", "mRefreshView");
		
		if (!TextUtils.isEmpty(activity.lastUrl)) {
			activity.loadUrlWithLoading(activity.lastUrl);
		}
	}

}
