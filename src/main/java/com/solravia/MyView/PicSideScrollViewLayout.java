package com.solravia.MyView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of the game's screenshots; each takes half the width of the game's
 * activity window, so two show at once and the rest scroll in.
 */
public class PicSideScrollViewLayout extends HorizontalScrollView {

	private final LinearLayout strip;

	private Activity gameActivity;

	public PicSideScrollViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setGameActivity(Activity activity) {
		this.gameActivity = activity;
	}

	/**
	 * Replaces the strip's pictures with one view per adapter item.
	 */
	public void setAdapter(PicAdapter adapter) {
		// Views from an earlier adapter are dropped first, so repeated calls do not pile up.
		strip.removeAllViews();
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Without setGameActivity, each picture sizes to its content. With it, a 1080-pixel-wide
		// window gives 540 each.
		if (gameActivity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels / 2;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// No convertView is passed, so every item gets a fresh view, fixed once added.
			strip.addView(adapter.getView(i, null, strip), lp);
		}
	}
}
