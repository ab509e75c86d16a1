// Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib, not served): shows a picture
// with a four-cornered crop frame whose corners the user drags, and crops the framed area, as the
// library does.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Only the four corners can be dragged here, and no magnifier or guide lines are drawn. The
 * library's view also has handles at the edge midpoints and shows a magnifier while a point is
 * dragged.
 */
public class CropImageView extends AppCompatImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;
    private final float touchRadius;
    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean autoScanEnable = true;
    private int draggedPoint = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        pointRadius = 8 * density;
        touchRadius = 30 * density;
        linePaint.setColor(0xFF00FFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        pointPaint.setColor(0xFF00FFFF);
        pointPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0x86000000);
    }

    /** Whether setImageToCrop looks for the document's corners (else the frame is the whole picture). */
    public void setAutoScanEnable(boolean enable) {
        autoScanEnable = enable;
    }

    /** Shows bmp with a frame around the scanned corners, or around the whole picture. */
    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
        setCropPoints(autoScanEnable && bmp != null ? SmartCropper.scan(bmp) : null);
    }

    /** Sets the frame's corners (left-top, right-top, right-bottom, left-bottom, in bitmap pixels). */
    public void setCropPoints(Point[] points) {
        if (bitmap == null) {
            return;
        }
        if (points == null || points.length != 4) {
            cropPoints = SmartCropper.scan(bitmap);
        } else {
            cropPoints = new Point[4];
            for (int i = 0; i < 4; i++) {
                cropPoints[i] = new Point(points[i]);
            }
        }
        invalidate();
    }

    /** The framed area straightened; null when there is no picture or the frame is not convex. */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null || !isConvex(cropPoints)) {
            return null;
        }
        return SmartCropper.crop(bitmap, cropPoints);
    }

    private static boolean isConvex(Point[] p) {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = p[i];
            Point b = p[(i + 1) % 4];
            Point c = p[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0) {
                continue;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return sign != 0;
    }

    /** Bitmap pixels to view coordinates. */
    private Matrix toView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private float[] viewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[i * 2] = cropPoints[i].x;
            pts[i * 2 + 1] = cropPoints[i].y;
        }
        toView().mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropPoints == null) {
            return;
        }
        float[] pts = viewPoints();
        Path frame = new Path();
        frame.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++) {
            frame.lineTo(pts[i * 2], pts[i * 2 + 1]);
        }
        frame.close();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(frame);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(frame, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], pointRadius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] pts = viewPoints();
                draggedPoint = -1;
                float best = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - pts[i * 2], event.getY() - pts[i * 2 + 1]);
                    if (d <= best) {
                        best = d;
                        draggedPoint = i;
                    }
                }
                if (draggedPoint >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return draggedPoint >= 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (draggedPoint >= 0) {
                    Matrix toBitmap = new Matrix();
                    toView().invert(toBitmap);
                    float[] p = {event.getX(), event.getY()};
                    toBitmap.mapPoints(p);
                    // A dragged corner is always clamped inside the bitmap here. The library
                    // clamps only while its drag limit is on.
                    int x = Math.round(Math.max(0, Math.min(bitmap.getWidth() - 1, p[0])));
                    int y = Math.round(Math.max(0, Math.min(bitmap.getHeight() - 1, p[1])));
                    cropPoints[draggedPoint].set(x, y);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = draggedPoint >= 0;
                draggedPoint = -1;
                return handled;
            default:
                return draggedPoint >= 0;
        }
    }
}
