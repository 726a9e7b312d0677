/*
 * Binds a flat list of SoftInfo games to category_recommand_list_item rows, caching each row's
 * child views in a GameViewHolder stored as the view's tag. Each bind fills the icon, name, size,
 * description and download count. It then shows either a progress view or a status view depending
 * on the game's download status, and attaches new click listeners that capture the row's game.
 * setGames swaps in a new list but ignores null.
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

public class GameListAdapter extends BaseAdapter {
	/**
	 * Read by the click listeners in this package to reach AppUtils.
	 */
	Context context;
	private ArrayList games = new ArrayList();
	DisplayImageOptions displayOptions = ImageLoaderInit
			.createOptions(R.drawable.icon_game, R.drawable.icon_game,
					R.drawable.icon_game);

	public GameListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		// Any position outside 0 to size - 1, or a null or empty list, gives null instead of
		// throwing.
		if (games != null && games.size() != 0 && position >= 0
				&& position < games.size()) {
			return games.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A given convertView already carries a GameViewHolder in its tag, since this adapter has
		// one view type and sets the tag on inflation.
		View view = convertView;
		GameViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.category_recommand_list_item, null);
			holder = new GameViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.game_item_icon);
			holder.name = (TextView) view.findViewById(R.id.gameName);
			holder.size = (TextView) view.findViewById(R.id.game_size);
			holder.shortWords = (TextView) view.findViewById(R.id.short_words);
			holder.downloadCount= (TextView) view
					.findViewById(R.id.game_download_item_count);
			holder.downloadImg = (ImageView) view.findViewById(R.id.downloadImg);
			holder.staticView = view.findViewById(R.id.static_view);
			holder.dynamicView = view.findViewById(R.id.dynamic_view);
			holder.progressBar = (RoundProgressBar) view
					.findViewById(R.id.download_progress_bar);
			holder.progressText = (TextView) view
					.findViewById(R.id.download_progress_text);
			view.setTag(holder);
		} else {
			holder = (GameViewHolder) view.getTag();
		}

		SoftInfo info = (SoftInfo) games.get(position);
		// A null entry returns null as the row view.
		if (info == null) {
			return null;
		}
		ImageLoaderInit.displayImage(info.getLogoUrl(),
				holder.icon, displayOptions);
		holder.name.setText(info.getSoftName());
		String word = info.getDescription();
		holder.size.setText(AppUtils.formatNumber(info
				.getApkSize()));
		// Empty descriptions clear the text, so a recycled view shows no other row's words.
		if (!TextUtils.isEmpty(word)) {
			holder.shortWords.setText(word);
		} else {
			holder.shortWords.setText("");
		}
		// A count of "0" or empty is not shown; the text is cleared in that case as well.
		if(!TextUtils.isEmpty(info.getDownloadCount())&&!"0".equals(info.getDownloadCount())){
			holder.downloadCount.setText(AppUtils.formatNumber(info.getDownloadCount()));
		} else {
			holder.downloadCount.setText("");
		}
		// Runs after the size text is set, because statuses 5, 1 and 9 overwrite that text with a
		// label.
		bindGameState(holder, info);
		view.setOnClickListener(new GameListItemClickListener(this, info));
		return view;
	}

	/**
	 * Status 4 shows the progress view with DownloadService's percent and wires
	 * DownloadButtonListener. Every other status shows the static view, picks an icon and wires
	 * StatusButtonListener, which acts on the same status value.
	 */
	private void bindGameState(final GameViewHolder holder,
			final SoftInfo game) {
		if (game.getDownloadStatus() == 4) {
			toggleProgressView(holder, true);
			int progress = DownloadService.getDownloadProgress(game);
			holder.progressBar.setProgress(progress);
			holder.progressText.setText(progress + "%");
			holder.progressBar.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.pause));
			holder.dynamicView.setOnClickListener(new DownloadButtonListener(this, game));
		} else {
			// 当前状态不是下载状态
			toggleProgressView(holder, false);
			// Every status sets the icon, so none stays from the previous binding of this recycled
			// view.
			switch (game.getDownloadStatus()) {
				case 5:
					holder.downloadImg.setImageDrawable(context
							.getResources().getDrawable(R.drawable.download));
					holder.size.setText("继续");
					break;
				case 1:
					holder.downloadImg.setImageDrawable(context
							.getResources().getDrawable(R.drawable.pause));
					holder.size.setText("等待");
					break;

				// Unlike the home list, status 9 here shows 启动 for every platform.
				case 9:
					holder.size.setText("启动");
					holder.downloadImg.setImageDrawable(context
							.getResources().getDrawable(R.drawable.qidong));
					break;

				default:
					holder.downloadImg.setImageDrawable(context
							.getResources().getDrawable(R.drawable.download));
			}
			holder.staticView.setOnClickListener(new StatusButtonListener(this, game));
		}
	}

	/**
	 * INVISIBLE keeps the hidden view's space so the row's layout stays fixed.
	 */
	public void toggleProgressView(GameViewHolder holder,
			boolean showProgressBar) {
		if (showProgressBar) {
			holder.staticView.setVisibility(View.INVISIBLE);
			holder.dynamicView.setVisibility(View.VISIBLE);
		} else {
			holder.staticView.setVisibility(View.VISIBLE);
			holder.dynamicView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Keeps a reference to the given list; null leaves the current list in place.
	 */
	public void setGames(ArrayList games) {
		if (games != null) {
			this.games = games;
		}
	}
}
