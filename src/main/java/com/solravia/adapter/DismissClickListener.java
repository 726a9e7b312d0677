/*
 * Dialog button handler that only dismisses the dialog, leaving the game and its download task as
 * they were.
 */
package com.solravia.adapter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final MyGameListAdapter owner;

	DismissClickListener(MyGameListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
