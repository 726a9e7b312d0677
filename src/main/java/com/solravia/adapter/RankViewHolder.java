/*
 * Caches a rank row's header views and its six icon and title slots, which GameAndRankAdapter
 * fills by index.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RankViewHolder {

	View leftRootView;
	ImageView leftImg1;
	ImageView leftImg2;
	TextView name;
	ImageView[] rankImages = { null, null, null, null, null, null };
	TextView[] rankTexts = { null, null, null, null, null, null };

}
