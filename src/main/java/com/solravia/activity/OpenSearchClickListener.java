/*
 * Opens SearchActivity from the web view screen on click, using an explicit intent with no extras.
 */
package com.solravia.activity;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener{

	
	final WebViewBaseActivity activity;
	
	OpenSearchClickListener(WebViewBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				activity, SearchActivity.class);
		activity.startActivity(intent);
	}

}
