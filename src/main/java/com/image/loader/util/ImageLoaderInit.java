package com.image.loader.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's entry to the image loader: set up once, then icons, banners and screenshots are shown
 * through it with memory and disk caching.
 */
public class ImageLoaderInit {

	public static void init(Context context) {
		// The guard turns every call after the first into a no-op, so several entry points may
		// call init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * Options showing the given drawables while loading, for an empty URL and when loading fails.
	 */
	public static DisplayImageOptions createOptions(int loadingRes, int emptyRes, int failRes) {
		// Each call builds a new options object; loaded images are cached both in memory and on
		// disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
