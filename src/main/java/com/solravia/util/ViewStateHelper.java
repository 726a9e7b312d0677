/*
 * Switches a screen between loading, retry and no-data states by toggling four views found by
 * fixed ids under an Activity or a root view. Each show method makes loadingRoot visible and shows
 * exactly one of loadingLayout, retryButton and noDataView, hiding the other two. hideLoading
 * changes only loadingRoot. Views that are not found stay null and are skipped, so an unbound
 * helper does nothing.
 */
package com.solravia.util;

import android.app.Activity;
import android.view.View;

import com.youxibang.gameemulator.R;

public class ViewStateHelper {

	protected View loadingRoot = null;

	protected View loadingLayout = null;

	protected View retryButton = null;

	protected View noDataView = null;

	/*
	 * 绑定到 Activity 中
	 */
	public void bindFromActivity(Activity activity) {
		// A null activity keeps the earlier bindings.
		if (activity != null) {
			loadingRoot = activity.findViewById(R.id.loadingRoot);
			loadingLayout = activity.findViewById(R.id.loadinglayout);
			retryButton = activity.findViewById(R.id.RetryBtn);
			noDataView = activity.findViewById(R.id.nodata_view);
		}
	}

	/*
	 * 绑定到 Fragment 中
	 */
	public void bindFromView(View rootView) {
		// Uses the same ids as bindFromActivity but searches only under rootView; a null root
		// keeps the earlier bindings.
		if (rootView != null) {
			loadingRoot = rootView.findViewById(R.id.loadingRoot);
			loadingLayout = rootView.findViewById(R.id.loadinglayout);
			retryButton = rootView.findViewById(R.id.RetryBtn);
			noDataView = rootView.findViewById(R.id.nodata_view);
		}
	}

	/*
	 * 显示loading状态.
	 */
	public void showLoading() {
		if (loadingRoot != null)
			loadingRoot.setVisibility(View.VISIBLE);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.VISIBLE);
		if (retryButton != null)
			retryButton.setVisibility(View.GONE);
		if (noDataView != null)
			noDataView.setVisibility(View.GONE);
	}

	/*
	 * 显示错误/重试状态.
	 */
	public void showRetry() {
		if (loadingRoot != null)
			loadingRoot.setVisibility(View.VISIBLE);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
		if (retryButton != null)
			retryButton.setVisibility(View.VISIBLE);
		if (noDataView != null)
			noDataView.setVisibility(View.GONE);
	}

	/*
	 * 设置点击重试按钮之后的behavior.
	 */
	public void setRetryListener(View.OnClickListener listener) {
		// Must follow a bind call; with no retry view bound, the listener is dropped.
		if (retryButton != null)
			retryButton.setOnClickListener(listener);
	}

	/*
	 * 设置没有数据时的behavior.
	 */
	public void setNoDataListener(View.OnClickListener listener) {
		if (noDataView != null)
			noDataView.setOnClickListener(listener);
	}

	/*
	 * 显示空数据状态.
	 */
	public void showNoData() {
		if (loadingRoot != null)
			loadingRoot.setVisibility(View.VISIBLE);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
		if (retryButton != null)
			retryButton.setVisibility(View.GONE);
		if (noDataView != null)
			noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * The other three views keep their last visibility, and the next show call sets all four
	 * again.
	 */
	public void hideLoading() {
		if (loadingRoot != null)
			loadingRoot.setVisibility(View.GONE);
	}
}
