package com.qihoo.gamehome.service;

import android.os.Handler;

/**
 * The service's handler on its main thread; the push listener posts the marker file deletions to it.
 */
class MsgHandler extends Handler {
    MsgHandler(MsgCenterService service) {
        // Bound to the main looper, so posted work must not block.
        super(service.getMainLooper());
    }
}
