/*
 * Both values are fixed at construction and read through getters; any int is accepted for either,
 * and their meaning is left to the receiver.
 */
package com.telnelia.wzzyy.bl.rxbus;

/**
 * Command to RecordService, posted on the "record" tag: type 1 starts a new recording at file 0,
 * 2 resumes it into the segment file fileIndex, 3 pauses (stops the current segment).
 */
public class RecordEvent {
    private final int type;
    private final int fileIndex;

    public RecordEvent(int type, int fileIndex) {
        this.type = type;
        this.fileIndex = fileIndex;
    }

    public int getType() {
        return type;
    }

    public int getFileIndex() {
        return fileIndex;
    }
}
