/*
 * Base for tab fragments: onCreateView inflates the subclass's layout into rootView without
 * attaching it, then runs prepareViews and initViews in that order.
 */
package com.solravia.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabFragment extends Fragment {

	private final String tag = "BaseTabFragment";

	protected View rootView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(tag, "onCreateView");
		
		rootView = inflater.inflate(getLayoutId(), container, false);
		prepareViews();
		initViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after super, so a subclass's onDestroy code that runs first still sees it.
		rootView = null;
	}

	protected void prepareViews() {

	}

	protected abstract int getLayoutId(); // 返回 fragment 布局.

	protected abstract void initViews(); // 组件初始化.

}
