package com.garletia.browser.retroactivity;

import java.io.IOException;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

/**
 * The emulator activity's engine side. The engine is the native library NativeActivity loads in
 * onCreate; the static native methods are its entry points, and it calls the camera methods
 * below from its own thread.
 */
public class RetroActivityCamera extends RetroActivityBase
{
    /**
     * The running emulator activity. Set before the engine starts, so the exit dialog can take
     * its context and listener from here.
     */
    public static RetroActivityCamera INSTANCE;

    final DialogClickListener listener = new DialogClickListener(this);

    /**
     * Raised by CameraFrameListener on the frame thread, consumed by onCameraPoll on the engine's.
     */
    volatile boolean updateSurface = false;

    private Camera camera;
    private SurfaceTexture cameraTexture;

    public static native void saveState();

    public static native void loadState();

    /**
     * Ends the game; the engine then calls onGarleTiaExit.
     */
    public static native void exitGame();

    public static native void resumeGame();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate loads the engine, so INSTANCE is already set when the
        // engine can first reach it.
        INSTANCE = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Back asks through the exit dialog: save, load, quit or carry on.
     */
    @Override
    public void onBackPressed()
    {
        runOnUiThread(new ExitDialogRunnable());
    }

    /**
     * Called by the engine with its GL texture: opens the camera and sends its preview there.
     */
    public void onCameraTextureInit(int textureId)
    {
        camera = Camera.open();
        cameraTexture = new SurfaceTexture(textureId);
        cameraTexture.setOnFrameAvailableListener(new CameraFrameListener(this));
        try
        {
            camera.setPreviewTexture(cameraTexture);
        }
        catch (IOException e)
        {
            Log.e("RetroActivityCamera", "setPreviewTexture", e);
        }
        camera.startPreview();
    }

    /**
     * Called by the engine each frame: latches a new camera frame into the texture, if one came.
     */
    public boolean onCameraPoll()
    {
        if (!updateSurface)
        {
            return false;
        }
        // Cleared before latching, so a frame signalled during updateTexImage raises the flag
        // again and is taken on the next poll rather than lost.
        updateSurface = false;
        // updateTexImage must run on the thread that owns the texture's GL context, which is why
        // it happens here and not in the frame listener.
        cameraTexture.updateTexImage();
        return true;
    }

    /**
     * Called by the engine when it is done with the camera.
     */
    public void onCameraFree()
    {
        // The preview stops before the camera is released, and the texture it drew into is
        // released after both.
        camera.stopPreview();
        camera.release();
        camera = null;
        cameraTexture.release();
        cameraTexture = null;
    }
}
