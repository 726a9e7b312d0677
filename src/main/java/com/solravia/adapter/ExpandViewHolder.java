package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row views of the game list; itemId is compared with the adapter's expanded id.
 */
class ExpandViewHolder {
	ImageView icon;
	ImageView statusIcon;
	ImageView arrow;
	ImageView kindIcon;
	TextView nameText;
	TextView sizeText;
	View actionView;
	View controlView;
	View detailView;
	View expandView;
	View downloadButton;
	int itemId;
}
