/*
 * Starts the game for a tapped row whose tag is its adapter position. A platform of "apk" opens
 * the installed app by package name. Any other platform is copied into a SoftInfo and launched
 * with the row's path and platform. A non-Integer tag or a failure while launching is caught and
 * ignored.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.solravia.soft.SoftInfo;
import com.solravia.soft.SoftSummary;
import com.solravia.util.AppUtils;

/**
 * 进行主页游戏跳转
 */
class GameLaunchClickListener implements OnClickListener {

	final MyGameListAdapter owner;

	GameLaunchClickListener(MyGameListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		try {
			int position = (Integer) v.getTag();
			SoftSummary info = owner.getItemAt(position);

			if (info != null) {
				if (!"apk".equals(info.getPlatform())) {

					SoftInfo softinfo = new SoftInfo();
					SoftInfo.fillFromSummary(info, softinfo);

					AppUtils.launchGame(owner.context, softinfo, owner.getItemAt(position).getPath(), owner
							.getItemAt(position).getPlatform());
				} else {
					AppUtils.openApp(owner.context, info.getPackageName());
				}
			}

		} catch (Exception e) {
		}
	}
}
