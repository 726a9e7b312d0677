package com.solravia.MyView;

/**
 * Told by ListViewWithFooter when the list has been scrolled to its footer.
 */
public interface OnRefreshListener {

	/**
	 * Runs on the UI thread, once until the list's load guard is reset.
	 */
	void onRefresh();
}
