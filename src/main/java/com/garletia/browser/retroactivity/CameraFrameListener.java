/*
 * Listens for new camera frames on a surface texture and answers each one only by setting the
 * owning activity's updateSurface flag to true.
 */
package com.garletia.browser.retroactivity;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;

class CameraFrameListener implements OnFrameAvailableListener
{
    final RetroActivityCamera activity;

    CameraFrameListener(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        activity.updateSurface = true;
    }
}
