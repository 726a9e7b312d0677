/*
 * Backs a list whose first rows are games and whose remaining rows are rank categories: position p
 * below the game count binds games[p], and later positions bind rankCategories[p - game count].
 * Two view types keep the two row layouts in separate recycle pools, and each layout caches its
 * child views in a holder stored as the view's tag. Game rows show a download state chosen from
 * the game's status. Each bind attaches new click listeners that capture the current game or
 * category, and nothing shows unless setData has supplied two non-empty lists.
 */
package com.solravia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.image.loader.util.ImageLoaderInit;
import com.solravia.MyView.RoundProgressBar;
import com.solravia.soft.SoftCategory;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

public class GameAndRankAdapter extends BaseAdapter {

	/**
	 * Package-visible so the click listeners in this package can pass it to AppUtils and send
	 * broadcasts with it.
	 */
	Context context;
	private ArrayList rankCategories = new ArrayList();
	private ArrayList games = new ArrayList();
	DisplayImageOptions displayOptions = ImageLoaderInit
			.createOptions(R.drawable.icon_game, R.drawable.icon_game,
					R.drawable.icon_game);
	/**
	 * getItemViewType returns 0 for game rows and 1 for rank rows, and getViewTypeCount reports 2,
	 * so a recycled convertView has the layout of the row type asked for.
	 */
	public int viewTypeGame = 0;
	public int viewTypeRank = 1;
	public int viewTypeCount = 2;
	/**
	 * Shared by every rank icon; it reads the game id from the clicked view's tag rather than
	 * holding a game itself.
	 */
	private View.OnClickListener tagClickListener = new TagClickListener(this);

	public GameAndRankAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Slot i here pairs with slot i of rankTextIds and with index i in RankViewHolder's arrays.
	 */
	private int[] rankImageIds = { R.id.rank_img_1,
			R.id.rank_img_2, R.id.rank_img_3,
			R.id.rank_img_4, R.id.rank_img_5,
			R.id.rank_img_6 };

	private int[] rankTextIds = { R.id.rank_text_1,
			R.id.rank_text_2, R.id.rank_text_3,
			R.id.rank_text_4, R.id.rank_text_5,
			R.id.rank_text_6 };

	/**
	 * Inflates recommand_list_item and caches its children in a HomeGameViewHolder on first use,
	 * otherwise reuses the holder from the view's tag, then binds games[position]; a null entry
	 * returns null.
	 */
	private View getGameView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HomeGameViewHolder holder = null;
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.recommand_list_item, null);
			holder = new HomeGameViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.game_item_icon);
			holder.name = (TextView) view.findViewById(R.id.gameName);
			holder.size = (TextView) view.findViewById(R.id.game_size);
			holder.shortWords = (TextView) view.findViewById(R.id.short_words);
			holder.gameKind = (ImageView) view.findViewById(R.id.game_kind);
			holder.downloadImg = (ImageView) view.findViewById(R.id.downloadImg);
			holder.staticView = view.findViewById(R.id.static_view);
			holder.dynamicView = view.findViewById(R.id.dynamic_view);
			holder.progressBar = (RoundProgressBar) view
					.findViewById(R.id.download_progress_bar);
			holder.progressText = (TextView) view
					.findViewById(R.id.download_progress_text);
			view.setTag(holder);
		} else {
			holder = (HomeGameViewHolder) view.getTag();
		}

		SoftInfo info = (SoftInfo) games.get(position);
		if (info == null) {
			return null;
		}
		ImageLoaderInit.displayImage(info.getLogoUrl(),
				holder.icon, displayOptions);
		// The formatted size is set before bindRecommendState, which replaces it with a status
		// label for statuses 5, 1, 9 and 10; the default status leaves the size shown.
		holder.size.setText(AppUtils.formatNumber(info
				.getApkSize()));
		holder.name.setText(info.getSoftName());
		if (!TextUtils.isEmpty(info.getDescription())) {
			holder.shortWords.setText(info.getDescription());
		} else {
			holder.shortWords.setText("");
		}
		// Platforms other than FC, GBA and NDS show no badge.
		if ("FC".equals(info.getPlatform())) {
			holder.gameKind.setImageResource(R.drawable.fc);
		} else if ("GBA".equals(info.getPlatform())) {
			holder.gameKind.setImageResource(R.drawable.gba);
		} else if ("NDS".equals(info.getPlatform())) {
			holder.gameKind.setImageResource(R.drawable.nds);
		} else {
			holder.gameKind.setImageDrawable(null);
		}
		bindRecommendState(holder, info);
		// A fresh listener on each bind means a recycled row opens the game it now shows, not a
		// previous one.
		view.setOnClickListener(new HomeGameClickListener(this, info));
		return view;
	}

	/**
	 * Status 4 shows the progress view with the percent from DownloadService and a pause
	 * background, wired to RecommendDownloadListener. Any other status shows the static view with
	 * an icon and label, and wires HomeStatusButtonListener.
	 */
	private void bindRecommendState(final HomeGameViewHolder holder,
			final SoftInfo game) {
		if (game.getDownloadStatus() == 4) {
			toggleRecommendProgress(holder, true);
			int progress = DownloadService.getDownloadProgress(game);
			holder.progressBar.setProgress(progress);
			// A progress of 42 shows as "42%".
			holder.progressText.setText(progress + "%");
			holder.progressBar.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.pause));
			Log.e("mytest[download progress]", String.valueOf(progress));
			holder.dynamicView.setOnClickListener(new RecommendDownloadListener(this, game));

		} else {
			toggleRecommendProgress(holder, false);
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

			case 9:
				// Status 9 shows 启动 unless the platform is "apk", which shows 安装 instead; status
				// 10 always shows 启动.
				if (!"apk".equals(game.getPlatform())) {
					holder.size.setText("启动");
				}else{
					holder.size.setText("安装");
				}
				holder.downloadImg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.qidong));
				break;
			case 10:
				holder.size.setText("启动");
				holder.downloadImg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.qidong));
				break;
			default:
				holder.downloadImg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.download));

			}

			holder.staticView.setOnClickListener(new HomeStatusButtonListener(this, game));

		}
	}

	/**
	 * position is already offset past the game rows, so it indexes rankCategories directly.
	 */
	private View getRankView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RankViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.game_rank_list_item, null);
			holder = new RankViewHolder();
			for (int i = 0; i < 6; i++) {

				holder.rankImages[i] = (ImageView) view
						.findViewById(rankImageIds[i]);
				holder.rankTexts[i] = (TextView) view
						.findViewById(rankTextIds[i]);

			}

			holder.leftImg1 = (ImageView) view.findViewById(R.id.left_img1);
			holder.leftImg2 = (ImageView) view.findViewById(R.id.left_img2);

			holder.name = (TextView) view.findViewById(R.id.name);

			holder.leftRootView = view.findViewById(R.id.left_root_view);

			view.setTag(holder);
		} else {
			holder = (RankViewHolder) view.getTag();
		}
		SoftCategory category = (SoftCategory) rankCategories.get(position);
		// The header images, name string and colour come from the platform name. NDS matches in
		// any case, GBA and FC only exactly, and any other name leaves the header as it was.
		if ("GBA".equals(category.platformName)) {
			holder.leftImg1.setImageResource(R.drawable.jieji);
			holder.leftImg2.setImageResource(R.drawable.next_jj);
			holder.name.setText(context.getString(R.string.jieji_name));
			holder.name.setTextColor(Color.parseColor("#ffb4dd25"));
		} else if ("FC".equals(category.platformName)) {
			holder.leftImg1.setImageResource(R.drawable.game_hb);
			holder.leftImg2.setImageResource(R.drawable.next_hb);
			holder.name.setText(context.getString(R.string.hongbai_name));
			holder.name.setTextColor(Color.parseColor("#ffeb6f4d"));
		} else if ("NDS".equalsIgnoreCase(category.platformName)) {
			holder.name.setText(context.getString(R.string.nds_name));
			holder.name.setTextColor(Color.parseColor("#ff5ab4ef"));
			holder.leftImg1.setImageResource(R.drawable.game_nds);
			holder.leftImg2.setImageResource(R.drawable.next_nds);
		}
		// Slot i takes item i, so a category must hold at most six items. Slots past the item
		// count keep what they held, and an empty logo URL or name leaves that slot's image or
		// text unchanged.
		for (int i = 0; i < category.items.size(); i++) {
			SoftInfo info = (SoftInfo) category.items.get(i);
			if (!TextUtils.isEmpty(info.getLogoUrl())) {
				ImageLoaderInit.displayImage(info.getLogoUrl(),
						holder.rankImages[i], displayOptions);
			}
			if (!TextUtils.isEmpty(info.getSoftName())) {
				holder.rankTexts[i].setText(info.getSoftName());
			}
			// TagClickListener casts this tag to String and opens the detail for that id.
			holder.rankImages[i].setTag(info.getSoftId());
			holder.rankImages[i].setOnClickListener(tagClickListener);
		}
		holder.leftRootView.setOnClickListener(new RankCategoryClickListener(
				this, category));
		return view;

	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden half's space, so the row keeps its size when
	 * switching between status and progress.
	 */
	public void toggleRecommendProgress(HomeGameViewHolder holder,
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
	 * Both lists are replaced together or not at all; a null for either argument keeps the current
	 * pair.
	 */
	public void setData(ArrayList games, ArrayList rankCategories) {
		if (games != null && rankCategories != null) {
			this.games = games;
			this.rankCategories = rankCategories;
		}
	}

	/**
	 * Returns the sum of both sizes, so 5 games and 3 categories give 8 rows. It returns 0 if
	 * either list is empty, which hides the games too.
	 */
	public int getCount() {
		if (rankCategories == null || rankCategories.size() == 0
				|| games == null || games.size() == 0)
			return 0;
		return rankCategories.size() + games.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (rankCategories != null && rankCategories.size() != 0
				&& games != null && games.size() != 0 && position >= 0
				&& position < (rankCategories.size() + games.size())) {
			// With 5 games, position 6 returns rankCategories[1]; out-of-range positions or an
			// empty list return null.
			if (position < games.size()) {
				obj = games.get(position);
			} else {
				obj = rankCategories.get(position - games.size());
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override

	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return position < games.size() ? viewTypeGame : viewTypeRank;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (position < games.size()) {
			view = getGameView(position, convertView, parent);
		} else {
			view = getRankView(position - games.size(), convertView, parent);
		}
		return view;
	}
}
