/*
 * Bus topic names: REFRESH carries BusMessage objects and MUSIC carries MusicEvent objects.
 */
package com.telnelia.wzzyy.logic.rxbus;

public class BusTopics {
    public static final String REFRESH = "refresh";
    public static final String MUSIC = "music"; //播放相关操作
}
