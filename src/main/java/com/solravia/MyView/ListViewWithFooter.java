package com.solravia.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a footer that shows either "loading" (a spinner and text) or the end of the list.
 * When the footer scrolls into view the refresh listener is told, once per load: a new load can
 * start after onLoadComplete or showLoadingFooter, and none starts in the end state.
 */
public class ListViewWithFooter extends ListView implements AbsListView.OnScrollListener {

	private final LinearLayout footer;
	private final ProgressBar footerProgress;
	private final TextView footerText;

	private OnRefreshListener refreshListener;

	private boolean loading = false;

	private boolean endState = false;

	public ListViewWithFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		// This is 10dp in pixels, for example 20 at density 2.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(padding, 0, 0, 0);
		footer.addView(footerText);
		// Added before any adapter is set, as old ListViews require.
		addFooterView(footer, null, false);
		// The list starts in the loading look with loading false, so the first scroll to the
		// footer triggers a load.
		showLoadingFooter();
		setOnScrollListener(this);
	}

	public void setRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setEndState(boolean endState) {
		this.endState = endState;
		// Also clears the load guard, so with endState false the next scroll to the footer loads
		// again.
		loading = false;
	}

	public void showLoadingFooter() {
		loading = false;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
	}

	public void showEndFooter() {
		// Changes only the look; setEndState is what stops further loads.
		footerProgress.setVisibility(View.GONE);
		footerText.setText("已经到底了");
	}

	/**
	 * A page has arrived and more remain: scrolling to the footer again loads the next one.
	 */
	public void onLoadComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a list holding items has an end to reach; the footer alone does not count.
		boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// The footer is on screen once the last visible position reaches the count, for example
		// first 15 + 6 visible >= 21.
		if (hasItems && firstVisibleItem + visibleItemCount >= totalItemCount && !loading
				&& !endState && refreshListener != null) {
			// Set before the callback so scrolls during it cannot start a second load.
			loading = true;
			refreshListener.onRefresh();
		}
	}
}
