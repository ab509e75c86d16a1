/*
 * Pairs a Bitmap with an int index; index starts at 0 and bitmap at null.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import android.graphics.Bitmap;

public class ImagePiece {
    public int index = 0;
    public Bitmap bitmap = null;
}
