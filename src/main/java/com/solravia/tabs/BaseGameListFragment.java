/*
 * Shows a paged list of games fetched as JSON and keeps each row's download progress in step with
 * broadcasts. initViews binds the views, clears the list and calls loadData. loadData shows the
 * loading state and, after 100 ms on the handler, checkNetworkAndLoad either shows retry or asks
 * the subclass's loadPage for offset 0. The subclass's callback passes each reply through
 * parseGames and addGames, which append rows, move offset, set hasMore and the footer, and copy
 * progress from the download database. Scrolling to the footer loads from offset, and download
 * broadcasts reach updateDownloadProgress after a check against gameIds.
 */
package com.solravia.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solravia.MyView.ListViewWithFooter;
import com.solravia.adapter.GameListAdapter;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.solravia.util.ViewStateHelper;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseGameListFragment extends BaseTabFragment {

	protected Context context = null;

	protected ListViewWithFooter listView = null;

	protected GameListAdapter adapter = null;

	/**
	 * Cleared by addGames once the list holds totalCount rows; RefreshListener then shows the end
	 * footer instead of loading.
	 */
	protected boolean hasMore = true;

	protected ArrayList gameList = new ArrayList();

	protected ViewStateHelper viewState = new ViewStateHelper();

	protected BroadcastReceiver statusReceiver = null;

	/**
	 * Start of the next page, set to the list size after each append, so after 20 rows the next
	 * request asks from 20.
	 */
	protected int offset = 0;

	protected final int pageSize = 10;

	/**
	 * Total reported by the last successful reply. optInt gives 0 when the key is absent, and
	 * addGames then treats the first non-empty page as the last.
	 */
	protected int totalCount = 0;

	/**
	 * Holds every non-empty soft id added so far, and only grows; the receiver checks it before
	 * touching the list.
	 */
	HashSet gameIds = new HashSet();

	/**
	 * Used only to post the delayed network check.
	 */
	private Handler handler = new UiHandler(this);

	@Override
	protected void initViews() {
		this.context = getActivity();
		initList();
		viewState.bindFromView(rootView);
		viewState.setRetryListener(new RetryClickListener(this));
		// A view made again for a fragment that kept its list loads page 0 afresh, not after it.
		gameList.clear();
		hasMore = true;
		loadData();
		registerDownloadReceiver();
	}

	protected void registerDownloadReceiver() {
		if (statusReceiver == null) {
			statusReceiver = new DownloadStatusReceiver(this);
		}
		IntentFilter filter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
		context.registerReceiver(statusReceiver, filter);
	}

	protected void loadData() {
		viewState.showLoading();
		// Defers the check by 100 ms on the handler instead of running it inline.
		handler.postDelayed(new NetworkCheckRunnable(this), 100);
	}

	protected void checkNetworkAndLoad() {
		if (!AppUtils.isNetworkAvailable(context)) {
			viewState.showRetry();
		} else {
			// Stays hidden until addGames shows it; an empty result leaves it hidden behind the
			// no-data view.
			listView.setVisibility(View.INVISIBLE);
			loadPage(0);
		}
	}

	protected void initList() {
		listView = (ListViewWithFooter) rootView.findViewById(R.id.game_list);

		adapter = new GameListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setRefreshListener(new RefreshListener(this));
	}

	protected void loadNextPage() {
		loadPage(offset);
	}

	protected abstract void loadPage(int offset);

	/**
	 * Returns an empty list for empty input or a nonzero errno. A failure partway through the data
	 * array is caught, and the items read before it are still returned.
	 */
	protected ArrayList parseGames(String json) {
		ArrayList games = new ArrayList();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject response = new JSONObject(json);
				int errno = response.getInt("errno");
				String errmsg = response.optString("errmsg");
				// Read only on success, so an error response keeps the total of the earlier pages.
				if (errno == 0) {
					totalCount = response.optInt("total");
					JSONArray array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						SoftInfo info = SoftInfo
								.fromJson(array.getJSONObject(i));
						games.add(info);
					}
				} else {
					Log.i("mytest", errmsg);
				}
			} catch (Exception e) {
				Log.i("mytest", "JSON 解析错误");
			}
		}
		return games;
	}

	/**
	 * Worked case: with totalCount 25 and pages of 10, the first reply leaves offset at 10 and the
	 * footer ready for more. The third reply brings the list to 25, so hasMore turns false and the
	 * end footer shows.
	 */
	protected void addGames(ArrayList games) {
		viewState.hideLoading();
		for (int i = 0; i < games.size(); i++) {
			SoftInfo info = (SoftInfo) games.get(i);
			if (!TextUtils.isEmpty(info.getSoftId())) {
				gameIds.add(info.getSoftId());
			}
		}
		if (games != null) {
			gameList.addAll(games);
		}
		// An empty list shows the no-data view and leaves offset, hasMore and the list view
		// unchanged.
		if (gameList.size() == 0) {
			viewState.showNoData();
		} else {
			if (gameList.size() >= totalCount) {
				hasMore = false;
				showListEnd();
			} else {
				listView.onLoadComplete();
			}
			offset = gameList.size();
			listView.setVisibility(View.VISIBLE);
			adapter.setGames(gameList);
			adapter.notifyDataSetChanged();
			refreshDownloadStatus();
		}
	}

	/*
	 * 更新列表中下载状态和进度
	 */
	protected void refreshDownloadStatus() {
		// Looks up each row's soft id in the download database and copies its progress and status;
		// rows with no task there keep their values.
		for (int i = 0; i < gameList.size(); i++) {
			String softId = ((SoftInfo) gameList.get(i)).getSoftId();
			if (TextUtils.isEmpty(softId)){
				continue;
			}
			SoftInfo info = (SoftInfo) gameList.get(i);
			SoftInfo dbInfo = DownloadDbManager.getInstance().getTaskById(
					softId);
			if (dbInfo != null) {
				int progress = DownloadService.getDownloadProgress(dbInfo);
				info.setDownloadProgress(progress);
				info.setDownloadStatus(dbInfo.getDownloadStatus());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while hasMore is true, so only the last page, or a refresh after it, marks the
	 * end.
	 */
	final void showListEnd() {
		if (!hasMore) {
			listView.setEndState(true);
			listView.showEndFooter();
		}
	}

	/*
	 * 更新某个游戏的下载进度
	 */
	protected void updateDownloadProgress(Intent intent, String softId) {
		if (TextUtils.isEmpty(softId) || intent == null) {
			return;
		}
		// Missing extras default to 0 for both progress and status.
		int progress = intent.getIntExtra("downloadProgress", 0);
		int downloadStatus = intent.getIntExtra("downloadStatus", 0);
		// Updates every row carrying that id, because rows from different pages are not merged.
		for (int i = 0; i < gameList.size(); i++) {
			if (softId.equals(((SoftInfo) gameList.get(i)).getSoftId())) {
				SoftInfo info = (SoftInfo) gameList.get(i);
				if (info != null) {
					info.setDownloadProgress(progress);
					info.setDownloadStatus(downloadStatus);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Nulling the field makes a second call do nothing and lets registerDownloadReceiver build a
	 * fresh receiver.
	 */
	protected void unregisterDownloadReceiver() {
		if (statusReceiver != null) {
			context.unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, which nulls rootView in BaseTabFragment.
		unregisterDownloadReceiver();
		super.onDestroy();
	}

}
