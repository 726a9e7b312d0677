/*
 * Caches one GameListAdapter row's child views so that rebinding a recycled row skips findViewById
 * lookups.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravia.MyView.RoundProgressBar;

class GameViewHolder {

	ImageView icon;
	TextView name;
	TextView size;
	TextView shortWords;
	TextView downloadCount;
	ImageView downloadImg;
	View staticView;
	View dynamicView;
	RoundProgressBar progressBar;
	TextView progressText;
}
