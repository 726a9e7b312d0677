/*
 * Backs a list of recommended games. getView inflates or reuses a row and fills in its icon, name,
 * size, platform badge and description. updateItemView then shows one of two areas: a progress
 * ring for status 4, or a static icon and label for any other status. Each bind creates new
 * listeners that hold the current SoftInfo, so recycled rows act on the game they now show.
 */
package com.solravia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.image.loader.util.ImageLoaderInit;
import com.solravia.MyView.RoundProgressBar;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter {

	private ArrayList<SoftInfo> items = new ArrayList<SoftInfo>();
	Context context;

	/**
	 * The same placeholder drawable is passed for all three image-option arguments.
	 */
	DisplayImageOptions imageOptions = ImageLoaderInit.createOptions(R.drawable.icon_game,
			R.drawable.icon_game, R.drawable.icon_game);

	public RecommendListAdapter(Context context) {
		this.context = context;
	}

	private void updateItemView(RecommendViewHolder viewHolder, SoftInfo info) {
		// 正在下载时显示进度
		if (info.getDownloadStatus() == 4) {
			// Status 4 switches to the progress area, fills the ring and percentage from the
			// download service, and uses the pause drawable as the ring's background.
			setActionVisible(viewHolder, true);
			// Example: a progress of 37 sets the ring to 37 and the text to "37%".
			int progress = DownloadService.getDownloadProgress(info);
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressText.setText(progress + "%");
			viewHolder.progressBar.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.pause));

			// Only the area made visible here gets a new listener.
			viewHolder.dynamicView
					.setOnClickListener(new RecommendActionListener(this, info));
		} else {
			// Any other status shows the static area. Statuses 1, 5 and 9 set both the icon and
			// the label, while the default case sets only the icon.
			setActionVisible(viewHolder, false);
			switch (info.getDownloadStatus()) {
			case 1:
				viewHolder.downloadIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.pause));
				viewHolder.sizeText.setText("等待");
				break;
			case 5:
				viewHolder.downloadIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.download));
				viewHolder.sizeText.setText("继续");
				break;
			case 9:
				viewHolder.sizeText.setText("启动");
				viewHolder.downloadIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.qidong));
				break;

			// Unknown statuses show the download icon; recycled rows may keep an old label.
			default:
				viewHolder.downloadIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.download));
				break;
			}
			// This listener chooses its action from the game's status at the moment of the tap,
			// not at bind time.
			viewHolder.staticView
					.setOnClickListener(new RecommendOpListener(this, info));
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps both areas' space in the layout, so switching between them
	 * doesn't shift the row.
	 */
	public void setActionVisible(RecommendViewHolder viewHolder, boolean downloading) {
		if (downloading) {
			viewHolder.staticView.setVisibility(View.INVISIBLE);
			viewHolder.dynamicView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.staticView.setVisibility(View.VISIBLE);
			viewHolder.dynamicView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null list is ignored. No notifyDataSetChanged is called here, so the list redraws only
	 * when the caller asks.
	 */
	public void setItems(ArrayList<SoftInfo> items) {
		if (items != null) {
			this.items = items;
		}
	}

	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/**
	 * Returns null for an empty list or an out-of-range position rather than throwing.
	 */
	public Object getItem(int position) {
		if (items == null || items.size() == 0 || position < 0
				|| position >= items.size()) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and kept in a holder in its tag. The
			// holder is read back below for new and recycled rows alike.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.recommand_list_item,
						null);
				RecommendViewHolder viewHolder = new RecommendViewHolder();
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.game_item_icon);

				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.gameName);
				viewHolder.sizeText = (TextView) convertView
						.findViewById(R.id.game_size);
				viewHolder.shortWordsText = (TextView) convertView
						.findViewById(R.id.short_words);
				viewHolder.kindIcon = (ImageView) convertView
						.findViewById(R.id.game_kind);

				viewHolder.downloadIcon = (ImageView) convertView
						.findViewById(R.id.downloadImg);

				viewHolder.staticView = convertView
						.findViewById(R.id.static_view);
				viewHolder.dynamicView = convertView
						.findViewById(R.id.dynamic_view);
				viewHolder.progressBar = (RoundProgressBar) convertView
						.findViewById(R.id.download_progress_bar);
				viewHolder.progressText = (TextView) convertView
						.findViewById(R.id.download_progress_text);
				convertView.setTag(viewHolder);
			}
			RecommendViewHolder viewHolder = (RecommendViewHolder) convertView
					.getTag();
			SoftInfo info = items.get(position);
			if (info == null) {
				convertView = null;
			} else {

				ImageLoaderInit.displayImage(info.getLogoUrl(), viewHolder.icon,
						imageOptions);
				viewHolder.nameText.setText(info.getSoftName());

				String description = info.getDescription();

				viewHolder.sizeText.setText(AppUtils.formatSize(info
						.getApkSize()));

				// Only FC, GBA and NDS have a kind icon; other platforms show none.
				if ("FC".equals(info.getPlatform())) {

					viewHolder.kindIcon.setImageResource(R.drawable.fc);

				} else if ("GBA".equals(info.getPlatform())) {

					viewHolder.kindIcon.setImageResource(R.drawable.gba);

				} else if ("NDS".equals(info.getPlatform())) {

					viewHolder.kindIcon.setImageResource(R.drawable.nds);
				} else {
					viewHolder.kindIcon.setImageDrawable(null);
				}

				// An empty description clears the text, so a recycled row shows no other game's
				// words.
				if (!TextUtils.isEmpty(description)) {
					viewHolder.shortWordsText.setText(description);
				} else {
					viewHolder.shortWordsText.setText("");
				}
				updateItemView(viewHolder, info);
				convertView
						.setOnClickListener(new RecommendItemClickListener(this,
								info));

			}
		return convertView;
	}

}
