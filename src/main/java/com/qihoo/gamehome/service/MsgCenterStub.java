package com.qihoo.gamehome.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The service's local binder, in the AIDL stub pattern: the binder is its own MsgCenterApi.
 */
public abstract class MsgCenterStub extends Binder implements MsgCenterApi {
    static final String DESCRIPTOR = "com.qihoo.gamehome.service.MsgCenterApi";

    public MsgCenterStub() {
        // Registers this binder under DESCRIPTOR so queryLocalInterface finds it within the same
        // process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The interface behind a binder of this process; null for a null binder or one of another
     * process.
     */
    public static MsgCenterApi asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Any other binder yields null here rather than a proxy.
        return (MsgCenterApi) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
