/*
 * Supplies ViewPager pages for a list of HomeEntry banners, with one extra page at each end: the
 * first page shows the last banner and the last page shows the first. Each page inflates a layout
 * and sizes its image on first pre-draw from the adapter's aspectRatio. It then loads the image
 * URL and tags the image with its entry for the shared click listener.
 */
package com.solravia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.image.loader.util.ImageLoaderInit;
import com.solravia.soft.HomeEntry;
import com.youxibang.gameemulator.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	final Context context;
	private List banners = null;
	private final DisplayImageOptions displayOptions = ImageLoaderInit
			.createOptions(R.drawable.icon_default_pic_72,
					R.drawable.icon_default_pic_72,
					R.drawable.icon_default_pic_72);
	float aspectRatio = 0.3611111f;

	/**
	 * One listener serves all pages; it finds the banner from the tag set on each image.
	 */
	View.OnClickListener clickListener = new BannerClickListener(this);

	public BannerPagerAdapter(List banners, Context context,
			float aspectRatio) {
		this.banners = banners;
		this.context = context;
		this.aspectRatio = aspectRatio;
	}

	public int getCount() {
		return banners.size() + 2;
	}

	public Object instantiateItem(View container, int position) {
		// Maps a page to a banner index; with 3 banners, pages 0 to 4 map to 2, 0, 1, 2, 0.
		int real = position == 0 ? banners.size() - 1 : position == getCount() - 1 ? 0
				: position - 1;
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.game_banner_item, null);
		final ImageView image = (ImageView) view.findViewById(R.id.banner_image);
		/** 监听预绘制的时机，计算尺寸 */
		image.getViewTreeObserver().addOnPreDrawListener(
				new BannerPreDrawListener(this, image, container));

		// 加载图片
		final HomeEntry entry = (HomeEntry) banners.get(real);
		ImageLoaderInit.displayImage(entry.getImgUrl(),image, displayOptions);
		image.setOnClickListener(clickListener);
		image.setTag(entry);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
