/*
 * Dialog button handler that deletes a game's download task. It copies the summary into a
 * SoftInfo, removes the task record keyed by package name, and sends the download service an
 * intent carrying that info and op 15.
 */
package com.solravia.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.soft.SoftSummary;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;

/**
 * 删除该游戏的下载任务
 */

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final MyGameListAdapter owner;
	final SoftSummary item;

	ConfirmDeleteListener(MyGameListAdapter owner, SoftSummary item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(DialogInterface dialog, int which) {
		SoftInfo info = new SoftInfo();
		SoftInfo.fillFromSummary(item, info);
		DownloadDbManager.getInstance().deleteTask(info.getPackageName());
		Intent intent = new Intent(owner.context,
				DownloadService.class);
		intent.putExtra("appInfo", info);
		intent.putExtra("op", 15);
		owner.context.startService(intent);

		// The expanded row holding the delete button is closed and forgotten, so the adapter keeps
		// no reference to it.
		if (owner.expandedView != null) {
			owner.expandedView.setVisibility(View.GONE);
			owner.expandedView = null;
		}
	}
}
