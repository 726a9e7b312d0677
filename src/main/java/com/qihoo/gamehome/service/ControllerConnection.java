/*
 * Binder callbacks that publish the bound message center interface into the controller's service
 * field and clear it when the service's process goes away.
 */
package com.qihoo.gamehome.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.gamehome.util.Logger;

class ControllerConnection implements ServiceConnection {
    final MsgCenterController controller;

    ControllerConnection(MsgCenterController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
    	Logger.d("MsgCenterController", "mConnection onServiceConnected + " + className);
        controller.service = MsgCenterStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Cleared so callers stop using a dead binder; the system may later call
        // onServiceConnected again with a new one.
        controller.service = null;
    }
}
