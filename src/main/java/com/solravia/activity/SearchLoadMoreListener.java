/*
 * On a load-more pull, fetches the next page while hasMore is set, and otherwise only updates the
 * list footer.
 */
package com.solravia.activity;

import com.solravia.MyView.OnRefreshListener;

class SearchLoadMoreListener implements OnRefreshListener {

    final  SearchActivity   activity;
		
	SearchLoadMoreListener(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (activity.hasMore) {
			activity.loadMore();

		} else {
			activity.updateFooter();

		}
	}

}
