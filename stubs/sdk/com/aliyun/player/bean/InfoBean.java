// Stand-in for the Aliyun player SDK (not served by any registry): an info event handed to a
// player listener, with only the members the app uses.
package com.aliyun.player.bean;

public class InfoBean {

    private long extraValue;

    public InfoBean() {
    }

    public InfoBean(long extraValue) {
        this.extraValue = extraValue;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
