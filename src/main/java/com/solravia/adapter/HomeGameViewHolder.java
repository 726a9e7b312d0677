/*
 * Caches one game row of GameAndRankAdapter; unlike GameViewHolder, it holds a platform badge
 * image and no download-count text.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravia.MyView.RoundProgressBar;

class HomeGameViewHolder {

	ImageView icon;
	TextView name;
	TextView size;
	TextView shortWords;
	ImageView gameKind;
	ImageView downloadImg;
	View staticView;
	View dynamicView;
	RoundProgressBar progressBar;
	TextView progressText;
}
