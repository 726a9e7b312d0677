/*
 * A NativeActivity that stores whether location updates were requested in shared preferences when
 * paused and resets that stored value when resumed. Both paths write the LOCATION_UPDATES_ON key;
 * onResume also marks the location service as not running.
 */
package com.garletia.browser.retroactivity;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.SharedPreferences;
import android.os.Build;

import com.garletia.browser.preferences.util.PreferenceHelper;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LocationActivity extends NativeActivity
{
    boolean mUpdatesRequested = false;
    boolean locationChanged = false;
    boolean location_service_running = false;

    @Override
    public void onPause()
    {
        //Save the current setting for updates
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(this).edit();
        editor.putBoolean("LOCATION_UPDATES_ON", mUpdatesRequested);
        editor.apply();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(this).edit();
        // Cleared on every resume, so a stored true value can only remain while the activity is
        // paused.
        editor.putBoolean("LOCATION_UPDATES_ON", false);
        editor.apply();
        location_service_running = false;
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
