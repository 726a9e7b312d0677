/*
 * Wakes threads waiting on the service's waitLock when a connectivity change arrives and a network
 * is available. Those waiters are the push reconnect paths in the service and the listener.
 */
package com.qihoo.gamehome.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qihoo.gamehome.util.DeviceIdUtil;
import com.qihoo.gamehome.util.Logger;

class ConnectivityReceiver extends BroadcastReceiver {
    final MsgCenterService service;
    
    ConnectivityReceiver(MsgCenterService service) {
        this.service = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A change that leaves no network up wakes nobody, so waiters sleep until a later
        // broadcast or, in connectPushClient, the 30 s timeout.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (DeviceIdUtil.isNetworkAvailable(context)) {
                //wakeup push mesage receive thread when network connected
                synchronized(service.waitLock) {
                	Logger.d("qtest", "this.notify()");
                    // notifyAll is used because the connect retry and the lost-connection handler
                    // may both be waiting.
                    service.waitLock.notifyAll();
                }
            }
        }
    }
 
 }
