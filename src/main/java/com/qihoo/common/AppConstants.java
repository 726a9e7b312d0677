package com.qihoo.common;

import android.os.Environment;

import java.io.File;

/**
 * ROOT_DIR is read once, when the class loads. Every directory ends in a separator, so file and
 * subdirectory names can be appended directly.
 */
public class AppConstants {

	/**
	 * The app's folder on the external storage; downloads, logos and push markers live under it.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "gameemulator" + File.separator;

	public static final String LOGO_DIR = ROOT_DIR + "logo" + File.separator;

	public static final String PUSH_CACHE_ROOT = ROOT_DIR + "push" + File.separator;

	/**
	 * The store app that market links are handed to.
	 */
	public static final String APPSTORE_PACKAGE = "com.qihoo.appstore";

	public static final String DEFAULT_SOURCE = "gonglue";
}
