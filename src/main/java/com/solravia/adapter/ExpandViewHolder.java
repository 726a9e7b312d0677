/*
 * Views of one expandable game row, reached through the tapped view's tag; itemId is matched
 * against the adapter's expandedId.
 */
package com.solravia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ExpandViewHolder {
	ImageView icon;
	ImageView expandIcon;
	ImageView launchIcon;
	ImageView kindIcon;
	TextView nameText;
	TextView sizeText;
	View deleteButton;
	View shortcutButton;
	View headerView;
	View expandView;
	View detailButton;
	int itemId;
}
