/*
 * Passes worker messages to DownloadService on this handler's thread. what -1 carries a package
 * name for a ready logo, 4 carries progress in arg1, and 9 carries a finished SoftInfo. what 8
 * carries a failed SoftInfo, with arg1 0 passing false and any other arg1 passing true. Other
 * codes, and messages whose obj has the wrong type, are dropped.
 */
package com.qihoo.download;

import android.os.Handler;
import android.os.Message;

import com.solravia.soft.SoftInfo;

class DownloadServiceHandler extends Handler {
	final DownloadService service;

	DownloadServiceHandler(DownloadService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			if ( msg.obj instanceof String) {
				service.broadcastLogoReady((String) msg.obj);
			}
			break;
		case 4:
			service.broadcastDownloading(msg.arg1);
			break;
		case 8:
			if (msg.obj instanceof SoftInfo) {
				if( msg.arg1 == 0){
					service.handleDownloadFailed((SoftInfo) msg.obj, false);
				} else {
					service.handleDownloadFailed((SoftInfo) msg.obj, true);
				}
			}
			break;
		case 9:
			if (msg.obj instanceof SoftInfo) {
				service.onDownloadSuccess((SoftInfo) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
