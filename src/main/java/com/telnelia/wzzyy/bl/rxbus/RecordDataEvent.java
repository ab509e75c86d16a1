/*
 * An immutable pair of a sample array and a count. The array is stored as given, not copied, so
 * readers use only indexes below getLength().
 */
package com.telnelia.wzzyy.bl.rxbus;

/**
 * A block of 16-bit PCM samples just captured, posted by RecordService on the "record" tag so the
 * recording screen can draw the wave; only the first length samples of data are valid.
 */
public class RecordDataEvent {
    private final short[] data;
    private final int length;

    public RecordDataEvent(short[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public short[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
