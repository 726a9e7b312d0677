/*
 * Delete-button handler for one download row. It removes the task record by package name, sends
 * the download service the item with op 15, and drops the row from the adapter's shared list.
 */
package com.solravia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.solravia.soft.SoftInfo;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;

class DownloadDeleteListener implements OnClickListener {
	final int position;
	final DownloadListAdapter owner;

	DownloadDeleteListener(DownloadListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		SoftInfo item = owner.items.get(position);
		DownloadDbManager.getInstance().deleteTask(item.getPackageName());
		Intent intent = new Intent(owner.context, DownloadService.class);
		intent.putExtra("appInfo", item);
		intent.putExtra("op", 15);
		owner.context.startService(intent);
		// setItems resizes the check flags to the shorter list and redraws, so every row rebinds
		// with a listener holding its new position.
		owner.items.remove(position);
		owner.setItems(owner.items);
	}
}
