// Stand-in for the Aliyun player SDK (not served by any registry): the error report handed to a
// player listener, with only the members the app uses.
package com.aliyun.player.bean;

public class ErrorInfo {

    /** Nothing reads the code and message back, so they are not kept. */
    public ErrorInfo(int code, String msg) {
    }
}
