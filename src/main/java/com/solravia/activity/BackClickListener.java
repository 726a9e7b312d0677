/*
 * Steps the activity's web view back one history entry on click, and does nothing when it has no
 * earlier page.
 */
package com.solravia.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	 final WebViewBaseActivity activity;
	 
	 BackClickListener(WebViewBaseActivity activity){
		 this.activity = activity;
	 }
	 
	@Override
	public void onClick(View v) {
		 if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}

	}

}
