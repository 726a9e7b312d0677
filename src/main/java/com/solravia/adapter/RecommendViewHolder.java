/*
 * Child views of one recommend row, kept in the row's tag. setActionVisible shows either
 * staticView or dynamicView.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravia.MyView.RoundProgressBar;

class RecommendViewHolder {
	ImageView icon;
	TextView nameText;
	ImageView kindIcon;
	TextView sizeText;
	ImageView downloadIcon;
	View staticView;
	View dynamicView;
	RoundProgressBar progressBar;
	TextView progressText;

	TextView shortWordsText;
}
