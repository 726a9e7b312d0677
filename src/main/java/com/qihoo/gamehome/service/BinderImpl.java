package com.qihoo.gamehome.service;

/**
 * The binder MsgCenterService returns from onBind.
 */
class BinderImpl extends MsgCenterStub {
    final MsgCenterService service;

    /**
     * The service creates it with itself; the binder holds no other state.
     */
    BinderImpl(MsgCenterService service) {
        this.service = service;
    }
}
