/*
 * Backs a list of screenshot URLs with ImageViews, one per URL, each loaded through the image
 * loader with the same placeholder for loading, empty URL and failure. setPicUrls swaps the whole
 * list and notifies observers; getView reuses a recycled view when it is given one.
 */
package com.solravia.MyView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.image.loader.util.ImageLoaderInit;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView per screenshot URL, loaded through the image loader.
 */
public class PicAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Items must be Strings, since getView casts each one to a URL.
	 */
	private List picUrls = new ArrayList();

	public PicAdapter(Context context) {
		this.context = context;
	}

	public void setPicUrls(List picUrls) {
		this.picUrls = picUrls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// PicSideScrollViewLayout passes null here, so each of its strip items gets a new
		// ImageView.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ImageLoaderInit.displayImage((String) picUrls.get(position), image,
				ImageLoaderInit.createOptions(R.drawable.icon_default_pic_72,
						R.drawable.icon_default_pic_72, R.drawable.icon_default_pic_72));
		return image;
	}
}
