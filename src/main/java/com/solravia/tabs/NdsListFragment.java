/*
 * Lists NDS games: loadPage runs a GameSearchTask with the platform code and the offset as a
 * string, and NdsLoadCallback hands the reply back to the base class.
 */
package com.solravia.tabs;

import com.solravia.activity.request.GameSearchTask;
import com.youxibang.gameemulator.R;

public class NdsListFragment extends BaseGameListFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_nds_fragment;
	}

	@Override
	protected void loadPage(int offset) {
		GameSearchTask task = new GameSearchTask(getActivity(),
				new NdsLoadCallback(this));
		task.execute(new String[] { "http://games.example/api/listGame/", "",
				"NDS", String.valueOf(offset) });
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

}
