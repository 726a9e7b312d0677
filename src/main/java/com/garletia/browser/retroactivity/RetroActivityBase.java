/*
 * Native activity base that hands exit handling to PreferenceHelper and overrides the memory-trim
 * and low-memory callbacks with empty bodies.
 */
package com.garletia.browser.retroactivity;

import com.garletia.browser.preferences.util.PreferenceHelper;

public class RetroActivityBase extends LocationActivity
{
    public void onGarleTiaExit()
    {
        PreferenceHelper.handleGarleTiaExit(this);
    }

    @Override
    public void onTrimMemory(int trimLevel)
    {}

    @Override
    public void onLowMemory()
    {
    }
}
