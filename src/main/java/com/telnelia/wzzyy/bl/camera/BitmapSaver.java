/*
 * Two static helpers for camera pictures: rotateBitmap turns a bitmap and frees the old one, and
 * save encodes a bitmap to a JPEG file. When both are used, the caller must pass save the bitmap
 * that rotateBitmap returned, because the one it was given may have been recycled.
 */
package com.telnelia.wzzyy.bl.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turning and saving of camera pictures.
 */
public class BitmapSaver {

    /**
     * Writes bitmap to path as a JPEG of quality 100, replacing any file there. A missing picture
     * (one that could not be decoded) or a failed write is reported as an IOException.
     */
    public static void save(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save to " + path);
        }
        // Opening the stream creates or truncates the file. It is closed in finally even when
        // encoding fails, which can leave a partial or empty file at path.
        FileOutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("could not encode " + path);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 旋转图片: returns bitmap turned clockwise by degrees (the old bitmap is recycled); a turn of
     * a whole number of rounds returns bitmap itself.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Catches 0, 360, -360 and so on; 90 or -270 both go on to the turn below.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made; recycling it otherwise would make the returned bitmap unusable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
