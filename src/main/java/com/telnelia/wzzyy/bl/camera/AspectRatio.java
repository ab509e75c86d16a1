/*
 * Represents a width:height ratio reduced by the greatest common divisor and interned: of()
 * reduces the pair and returns the one cached instance for it from a two-level SparseArray, and
 * parse, invert and the Parcelable creator all go through of(). Instances are immutable, are
 * ordered by their float width/height quotient, and can be matched against an android.util.Size
 * reduced the same way.
 */
package com.telnelia.wzzyy.bl.camera;

import android.os.Parcel;
import android.os.Parcelable;

import android.util.Size;
import android.util.SparseArray;

/**
 * 宽，高成比例，每个比例宽和高都是带缓存的int数组
 * Immutable class for describing proportional relationship between width and height.
 */
public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    /**
     * 缓存map为int数组存值
     */
    private static final SparseArray<SparseArray<AspectRatio>> ratioCache = new SparseArray<>(16);

    private final int width;

    private final int height;

    /**
     * 设置宽高比例
     */
    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 最大公约数，用于约分比如4：3 16：9等
     */
    private static int gcd(int x, int y) {
        // Euclid's loop; e.g. gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120),
        // (120, 0) and returns 120. Both inputs zero return 0.
        while (y != 0) {
            int z = x;
            x = y;
            y = z % y;
        }
        return x;
    }

    /**
     * 传入宽高返回约分并缓存的AspectRatio
     */
    public static AspectRatio of(int x, int y) {
        // e.g. of(1920, 1080) divides by 120 to get 16:9, so 3840x2160 lands on the same instance;
        // of(0, 0) gets a gcd of 0 and throws ArithmeticException here.
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        // Outer index is the reduced width, inner index the reduced height; a missing inner array
        // is created and stored before returning.
        SparseArray<AspectRatio> arrayX = ratioCache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArray<>();
            arrayX.put(y, ratio);
            ratioCache.put(x, arrayX);
            return ratio;
        } else {
            // A reduced pair seen before returns the same object it got the first time.
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * 指定格式的string转为 AspectRatio
     */
    public static AspectRatio parse(String s) {
        // Only the first colon splits; "4:3:1" leaves "3:1" as the height, which fails parsing and
        // ends as IllegalArgumentException.
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return of(x, y);
        } catch (NumberFormatException e) {
            // Wraps the NumberFormatException so a missing colon and non-numeric parts both
            // surface as IllegalArgumentException.
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            // Every instance comes from of() and is already reduced, so comparing fields matches
            // comparing ratios.
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    /**
     * Swaps the 16-bit halves of width and XORs in height; e.g. 16:9 gives (16 << 16) ^ 9 =
     * 1048585.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    /**
     * 打印出来看 "4:3"
     */
    @Override
    public String toString() {
        return width + ":" + height;
    }

    /**
     * 返回宽高互换后的比例
     */
    public AspectRatio invert() {
        // Goes through of(), so the swapped pair is cached too; 16:9 returns the shared 9:16
        // instance.
        return of(height, width);
    }

    public boolean isEquivalent(Size candidateRatio) {
        // Reduces the Size like of() but without touching the cache; e.g. 1280x720 has gcd 80 and
        // becomes 16:9, so it matches 16:9. A 0x0 size divides by zero.
        int gcd = gcd(candidateRatio.getWidth(), candidateRatio.getHeight());
        int x = candidateRatio.getWidth() / gcd;
        int y = candidateRatio.getHeight() / gcd;
        return (width == x && height == y);
    }

    public float toFloat() {
        // e.g. 16:9 gives about 1.778; of(5, 0) reduces to 1:0, whose quotient is Infinity rather
        // than an exception.
        return ((float) width) / ((float) height);
    }

    /**
     * 比较大小
     */
    @Override
    public int compareTo(AspectRatio another) {
        // Equal reduced pairs return 0 first; otherwise the sign of the quotient difference
        // decides, e.g. 16:9 (1.778) against 4:3 (1.333) returns 1.
        if (this.equals(another)) {
            return 0;
        } else if (this.toFloat() - another.toFloat() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes width then height; createFromParcel reads them back in the same order.
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR =
            new Parcelable.Creator<AspectRatio>() {
                @Override
                public AspectRatio createFromParcel(Parcel in) {
                    // Java evaluates arguments left to right, so the first readInt is the width;
                    // going through of() returns the cached instance instead of a new object.
                    return AspectRatio.of(in.readInt(), in.readInt());
                }

                @Override
                public AspectRatio[] newArray(int size) {
                    return new AspectRatio[size];
                }
            };
}
