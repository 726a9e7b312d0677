/*
 * Starts the message center service once the device finishes booting, through a controller built
 * on a package context. Any failure is logged and the broadcast completes normally.
 */
package com.qihoo.gamehome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamehome.service.MsgCenterController;
import com.qihoo.gamehome.util.Logger;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    Logger.d("qtest", "game.home.BootCompleteReceiver onReceive");      
	    if (context != null && intent != null) {
	            String intentAction = intent.getAction();
	            // Only the boot-completed action is acted on; any other action delivered here is
	            // ignored.
	            if( !TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
	                try {
	                    // createPackageContext can throw if the package cannot be found; the catch
	                    // below logs that.
	                    Context appContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
	                    MsgCenterController controller = new MsgCenterController(appContext); 
                        controller.startMsgCenterService();
	                } catch (Exception e) {
	                    Log.e("game.home.BootCompleteReceiver", "onReceive Exception ", e);
	                }
	            }
	        }

	}

}
