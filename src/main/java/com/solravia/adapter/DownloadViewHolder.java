/*
 * Caches one download row's child views, so rebinding a recycled row needs no new lookups.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadViewHolder {
	ImageView icon;
	ImageView deleteButton;
	TextView nameText;
	TextView tmpSizeText;
	TextView progressText;
	TextView sizeText;

	ProgressBar progressBar;
	ImageView downloadIcon;
	View dynamicView;
}
