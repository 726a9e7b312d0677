package com.qihoo.gamehome.service;

import android.os.IInterface;

/**
 * The message center service's interface as its binder hands it to bound clients
 * (MsgCenterController.service).
 */
public interface MsgCenterApi extends IInterface {
}
