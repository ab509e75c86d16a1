/*
 * Holds one split text segment: its index key, a typewriter delay, a frame delay and the list of
 * texts shown frame by frame. Callers fill it through the setters and read it back through the
 * getters.
 */
package com.telnelia.wzzyy.bl.tts;

import java.util.List;

public class SplitText {

    private int index; //实际的key
    private float delay;//打字机效果
    private List<String> texts;//实际的文本list
    private int delayFrame;//延迟多少帧显示

    public float getDelay() {
        return delay;
    }

    public int getDelayFrame() {
        return delayFrame;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setDelayFrame(int delayFrame) {
        this.delayFrame = delayFrame;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    @Override
    public String toString() {
        // texts.size() is reported as the total frame count, so texts must be set before toString
        // is called, or it throws a NullPointerException.
        return "SplitText{" +
                "index=" + index +
                ", delay=" + delay +
                ", total frame=" + texts.size() +
                ", delayFrame=" + delayFrame +
                ", texts=" + texts +
                '}';
    }
}
