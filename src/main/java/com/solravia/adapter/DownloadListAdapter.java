/*
 * Backs the list of download tasks. setItems swaps in a list, resets a parallel list of check
 * flags to false and redraws. getView binds each row's name, local icon, progress, total size, and
 * a label, icon and downloaded size that depend on the status. Taps on a row's progress area go to
 * the listener passed to the constructor, and each row's delete listener edits this adapter's list
 * directly.
 */
package com.solravia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Package-visible so the delete listener can remove an entry and hand the same list back to
	 * setItems.
	 */
	ArrayList<SoftInfo> items = new ArrayList<SoftInfo>();
	/**
	 * One flag per entry, kept the same length as items by setItems.
	 */
	private ArrayList<Boolean> checkStates = new ArrayList<Boolean>();
	Context context;
	private OnClickListener actionListener;

	public DownloadListAdapter(Context context, OnClickListener actionListener) {
		this.context = context;
		this.actionListener = actionListener;
	}

	/**
	 * Returns null for any position outside the list rather than throwing; getItem relies on this.
	 */
	public SoftInfo getItemAt(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}

		return items.get(position);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, and the current rows stay shown.
	 */
	public void setItems(ArrayList<SoftInfo> items) {
		if (items != null) {
			this.items = items;
			this.checkStates.clear();
			for (int i = 0; i < items.size(); i++) {
				checkStates.add(false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DownloadViewHolder holder;
		// A new row is inflated once and its views are kept in a holder in its tag. Recycled rows
		// reuse that holder.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_download, null);
			holder = new DownloadViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_app_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.dynamicView = convertView.findViewById(R.id.dynamic_view);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_app_download_progress);
			holder.tmpSizeText = (TextView) convertView
					.findViewById(R.id.tv_app_tmp_download_size);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.tv_app_download_size);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.download_progress_text);
			holder.downloadIcon = (ImageView) convertView
					.findViewById(R.id.download_img);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		SoftInfo item = items.get(position);
		holder.nameText.setText(item.getSoftName());
		holder.icon.setImageURI(Uri.parse(item.getLocalLogoPath()));
		// Every row shares the one constructor listener; the position tag tells it which row was
		// tapped.
		holder.dynamicView.setOnClickListener(actionListener);
		holder.dynamicView.setTag(position);
		holder.progressBar.setProgress(DownloadService.getDownloadProgress(item));
		holder.sizeText.setText(AppUtils.formatSize(item.getApkSize()));
		// This reads the bar's progress back, so it must stay after the setProgress call above.
		// Example: progress 40 and size 2048 give 81920, which is rounded and divided by 100 to
		// make 819.2.
		float sizeFloat = Math.round(holder.progressBar.getProgress()
				* item.getApkSize()) / 100.0f;
		// Statuses 4, 5, 8 and 1 set the icon, label and downloaded-size text. Any other status
		// changes none of them.
		switch (item.getDownloadStatus()) {
		case 4:
			holder.downloadIcon.setImageResource(R.drawable.pause);
			holder.progressText.setText(R.string.download_status_pause);
			holder.tmpSizeText.setText(AppUtils.formatSize(sizeFloat) + "/");
			break;
		case 5:
		case 8:
			holder.progressText.setTextColor(Color.parseColor("#969696"));
			holder.downloadIcon.setImageResource(R.drawable.download);
			holder.progressText.setText(R.string.download_status_contiue);
			holder.tmpSizeText.setText(AppUtils.formatSize(sizeFloat) + "/");
			break;
		case 1:
			holder.tmpSizeText.setText(AppUtils.formatSize(sizeFloat) + "/");
			holder.progressText.setText(R.string.download_status_waiting);
			holder.downloadIcon.setImageResource(R.drawable.download);
			break;
		default:
			break;
		}

		// A fresh listener per bind holds this row's current position, so a recycled view deletes
		// the row it now shows.
		holder.deleteButton.setOnClickListener(new DownloadDeleteListener(this, position));
		return convertView;
	}
}
