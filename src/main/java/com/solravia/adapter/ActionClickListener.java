/*
 * Handles taps on the buttons under an expanded game row. Each button's tag holds the game's
 * SoftSummary, and a button with no tag is ignored. The view id picks the action: open the game's
 * detail page, add a home-screen shortcut, or ask the owning adapter to confirm the delete.
 */
package com.solravia.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solravia.soft.SoftSummary;
import com.solravia.util.AppUtils;
import com.solravia.util.ShortcutHelper;
import com.youxibang.gameemulator.R;

/**
 * 点击展开列表项，然后点击下边的按钮时所执行的操作
 */

class ActionClickListener implements OnClickListener {

	final MyGameListAdapter owner;

	ActionClickListener(MyGameListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (v != null) {
			if (v.getTag() == null) {
				return;
			}
			SoftSummary info = (SoftSummary) v.getTag();
			switch (v.getId()) {
			case R.id.s_f_layout:
				AppUtils.openGameDetail(owner.context, info.getSoftId());
				break;
			case R.id.s_s_layout:
				// The logo is loaded synchronously, so the bitmap is ready when it is passed on. A
				// shortcut is added only when none with the game's name exists, so repeated taps
				// add no duplicate.
				Bitmap logo = ImageLoader.getInstance().loadImageSync(
						info.getLogoUrl());
				if (!ShortcutHelper.shortcutExists(owner.context,
						info.getSoftName())) {
					ShortcutHelper.createShortcut(owner.context,
							info.getSoftName(), logo, info.getPath(),
							info.getPlatform());
				}
				break;
			case R.id.s_t_layout:
				owner.confirmDelete(info);
				break;

			default:
				break;
			}
		}
	}
}
