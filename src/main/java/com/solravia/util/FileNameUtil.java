package com.solravia.util;

public class FileNameUtil {

	/**
	 * File name for a downloaded logo: the URL with every character that is not a letter, digit,
	 * dot, dash or underscore changed to '_', so each URL keeps its own file under LOGO_DIR.
	 */
	public static String toFileName(String url) {
		if (url == null) {
			return null;
		}
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
