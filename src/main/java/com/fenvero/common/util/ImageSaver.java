/*
 * Saves a bitmap through MediaStore.Images.Media.insertImage, which returns a content URI string,
 * using a title taken from the millisecond clock, so two saves within the same millisecond get the
 * same title.
 */
package com.fenvero.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/** Puts pictures into the phone's gallery. */
public final class ImageSaver {

    /**
     * Adds the bitmap to the gallery as a JPEG named after the current time. Returns the
     * content URI of the new picture, or null when the gallery refused it.
     */
    public static String save(Context context, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }

    private ImageSaver() {
    }
}
