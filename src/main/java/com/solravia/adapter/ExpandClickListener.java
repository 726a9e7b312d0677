/*
 * Opens or closes the button area of a tapped game row, and this listener keeps at most one row
 * open at a time.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击展开游戏列表项时的事件
 */
class ExpandClickListener implements OnClickListener {

	final MyGameListAdapter owner;

	ExpandClickListener(MyGameListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (v != null) {
			if (v.getTag() == null) {
				return;
			}
			ExpandViewHolder holder = (ExpandViewHolder) v.getTag();
			// Tapping another row first hides the open one. Tapping the open row again closes it
			// and resets the id to -1.
			if (owner.expandedView != null) {
				if (owner.expandedId != holder.itemId) {
					owner.expandedView.setVisibility(View.GONE);
				}
			}
			if (owner.expandedId == holder.itemId) {
				holder.expandView.setVisibility(View.GONE);
				owner.expandedView = null;
				owner.expandedId = -1L;
			} else {
				holder.expandView.setVisibility(View.VISIBLE);
				owner.expandedView = holder.expandView;
				owner.expandedId = holder.itemId;

				if (owner.gameList != null) {
					// Expanding the last game makes the list jump to that row. For example, with 5
					// games, expanding id 4 selects row 4.
					if (owner.expandedId == owner.gameList.size() - 1 && owner.listView != null) {
						owner.listView.setSelection((int) owner.expandedId);
					}
				}
			}
			owner.notifyDataSetChanged();

		}
	}
}
