package com.qihoo.gamehome.service;

/**
 * Runs connectPushClient off the main thread, since connecting blocks.
 */
class PushConnectThread extends Thread {
    final MsgCenterService service;

    PushConnectThread(MsgCenterService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Each thread runs this once, because a Thread cannot be started twice.
        service.connectPushClient();
    }
}
