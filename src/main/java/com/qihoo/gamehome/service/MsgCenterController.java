/*
 * Starts the message center service from a weakly held context. Also holds the binder interface
 * that its connection object sets.
 */
package com.qihoo.gamehome.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.qihoo.gamehome.util.Logger;

import java.lang.ref.WeakReference;

public class MsgCenterController {
    private ServiceConnection connection = new ControllerConnection(this);
    MsgCenterApi service = null;
    /**
     * Held weakly so the controller does not keep the context alive; once it is collected,
     * startMsgCenterService does nothing.
     */
    private WeakReference<Context> contextRef;
    
    public MsgCenterController(Context context) {
        contextRef = new WeakReference<Context>(context);
    }
    
    public void startMsgCenterService() {
        Context context = contextRef.get();
        if (context != null) {
            try {
                Intent intent = new Intent(context, MsgCenterService.class);
                // Failures from startService are only logged at debug level, not rethrown.
                context.startService(intent);
            } catch(Exception e) {
            	 Logger
                         .d("MsgCenterController", "startSevice Exception" + e);
            }
        }
    }  
}
