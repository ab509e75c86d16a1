/*
 * A SurfaceView that drives the preview of one Camera through the surface callbacks.
 * surfaceCreated sets a 90-degree orientation and starts the preview, surfaceChanged restarts it
 * on the new surface, and surfaceDestroyed stops and releases the camera. The camera must already
 * be open when it is passed in. After surfaceDestroyed this view must not be reused, because the
 * camera it holds has been released.
 */
package com.telnelia.wzzyy.bl.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览: shows the live picture of an opened camera, turned for the portrait screen. The
 * pictures the camera takes are turned the same way, so they need no turning afterwards. When the
 * surface goes away (the screen is left) the camera is stopped and released, so that the screen
 * opens it anew when it comes back.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // From here the callbacks start with the first surface creation; the view stays the
        // holder's listener until surfaceDestroyed removes it.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // setDisplayOrientation turns only what is shown, while setRotation on the parameters
            // turns the JPEG pictures taken, so both are set to 90. If either fails, the failure
            // is logged and the preview still starts.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera orientation not set", e);
        }
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change can arrive with no surface; the restart is skipped then.
        if (holder.getSurface() == null) {
            return;
        }
        // The preview is restarted on the changed surface.
        try {
            // A failure to stop is only logged, so the restart below still runs.
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.w(TAG, "preview not stopped", e);
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removed first, so no later callback reaches a released camera.
        holder.removeCallback(this);
        try {
            camera.stopPreview();
            // Runs after stopPreview; if stopPreview throws, release is skipped and only the log
            // records it.
            camera.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not released", e);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // The display must be set before startPreview. setPreviewDisplay throws IOException,
            // which is why this catch is wider than the others.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "preview not started", e);
        }
    }
}
