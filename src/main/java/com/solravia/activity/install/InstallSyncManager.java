/*
 * Rebuilds the install table from the download database and owns a broadcast receiver registered
 * on a caller-supplied context. syncFinishedDownloads clears every install record, then copies
 * each download task whose status is 9 or 10 into a new SoftSummary and stores it.
 * registerReceiver must run before unregisterReceiver, because only registerReceiver sets the
 * static context that unregistering uses.
 */
package com.solravia.activity.install;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.solravia.soft.SoftInfo;
import com.solravia.soft.SoftSummary;
import com.qihoo.download.DownloadDbManager;

import java.util.ArrayList;

public class InstallSyncManager {
	// 实例
	private static InstallSyncManager instance;
	
	// android Context
	private static Context context;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new InstallSyncHandler(this);
	
	private BroadcastReceiver receiver = new InstallReceiver(this);
	
	public synchronized static InstallSyncManager getInstance() {
		if (instance == null) {
			instance = new InstallSyncManager();
		}
		
		return instance;
	}
	
	public void registerReceiver(Context context) {
		// The context is kept in a static field, so it is shared by every later unregisterReceiver
		// call.
		InstallSyncManager.context = context;
		final IntentFilter filter = new IntentFilter();
		
		context.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	public void syncFinishedDownloads() {
		// Clearing first means tasks that no longer qualify drop out of the table; each
		// addInstallInfo call also deletes by id before it inserts.
		InstallDbManager.getInstance().deleteAllInstallInfos();
		
		ArrayList<SoftInfo> items = (ArrayList<SoftInfo>) DownloadDbManager.getInstance().getAllTasks();
		for (SoftInfo item : items) {
			// 只同步下载状态为 9 或 10 的任务
			if (item != null && (9 == item.getDownloadStatus() 
					|| 10 == item.getDownloadStatus())) {
				SoftSummary soft = new SoftSummary();
				SoftSummary.fillFromInfo(soft, item);
				InstallDbManager.getInstance().addInstallInfo(soft);
			}
		}
	}
	
}
