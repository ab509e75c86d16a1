package com.telnelia.wzzyy.bl.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

import java.util.Collections;
import java.util.List;

/**
 * 对焦view: laid over the camera preview, it focuses the camera on a point of the preview and
 * draws a frame around that point while the focus runs.
 */
public class OverCameraView extends View {
    private static final String TAG = "OverCameraView";

    /** Half the side of the focus frame, in pixels. */
    private static final int FRAME_HALF = 100;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect touchFocusRect;
    private boolean isFoucuing;

    public OverCameraView(Context context) {
        this(context, null);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    /**
     * Focuses camera on the square around (x, y) of this view and draws the frame there. When
     * the focus is done, autoFocusCallback gets the answer and then callback.onGranted() runs. A
     * camera that refuses the focus is only logged; the frame then stays until resetFocus.
     */
    public void startFocus(Camera camera, final Camera.AutoFocusCallback autoFocusCallback, float x, float y,
                           final PermissionCallback callback) {
        touchFocusRect = new Rect((int) x - FRAME_HALF, (int) y - FRAME_HALF,
                (int) x + FRAME_HALF, (int) y + FRAME_HALF);
        invalidate();
        try {
            // The camera takes areas in a space running from -1000 to 1000 across its sensor, which
            // the preview shows turned by 90 degrees: the view's y runs along the sensor's x, and
            // its x against the sensor's y.
            Rect area = new Rect(toArea(touchFocusRect.top, getHeight()), -toArea(touchFocusRect.right, getWidth()),
                    toArea(touchFocusRect.bottom, getHeight()), -toArea(touchFocusRect.left, getWidth()));
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    autoFocusCallback.onAutoFocus(success, camera);
                    callback.onGranted();
                }
            });
            isFoucuing = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "focus not started", e);
        }
    }

    /** Takes the focus frame away. */
    public void resetFocus() {
        touchFocusRect = null;
        invalidate();
    }

    private static int toArea(int position, int size) {
        int value = position * 2000 / size - 1000;
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchFocusRect != null) {
            framePaint.setColor(isFoucuing ? Color.WHITE : Color.GREEN);
            canvas.drawRect(touchFocusRect, framePaint);
        }
    }
}
