package com.qihoo.gamehome.sdk.core.init;

import android.content.Context;

import com.qihoo.gamehome.util.DeviceIdUtil;

/**
 * Hands the application context to the gamehome utils, whose getParams()/getUrlParams() take none.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Must run before getUrlParams or getParams, which read the stored context.
        DeviceIdUtil.init(context);
    }
}
