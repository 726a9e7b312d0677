package com.solravia.activity;

import com.solravia.MyView.OnRefreshListener;

/**
 * Each trigger flips the search screen between list mode and its other mode.
 */
class SearchToggleListener implements OnRefreshListener {

    final  SearchActivity   activity;
		
	SearchToggleListener(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTrigger() {
		if (activity.listMode) {
			activity.exitListMode();

		} else {
			activity.enterListMode();

		}
	}

}
