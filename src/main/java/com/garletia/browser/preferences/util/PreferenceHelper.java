package com.garletia.browser.preferences.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers the emulator activity uses for its preferences and for leaving once the engine
 * has ended the game.
 */
public final class PreferenceHelper
{
    /**
     * The app's default shared preferences; the emulator activity keeps its flags here.
     */
    public static SharedPreferences getPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Called once the engine has ended the game: closes the emulator activity.
     */
    public static void handleGarleTiaExit(Activity activity)
    {
        activity.finish();
    }
}
