// Stand-in for the Aliyun player SDK (not served by any registry): an info event handed to a
// player listener, with only the members the app uses.
package com.aliyun.player.bean;

public class InfoBean {

    /** Nothing reads the value back, so it is not kept. */
    public InfoBean(long extraValue) {
    }
}
