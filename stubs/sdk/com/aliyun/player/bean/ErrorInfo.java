// Stand-in for the Aliyun player SDK (not served by any registry): the error report handed to a
// player listener, with only the members the app uses.
package com.aliyun.player.bean;

public class ErrorInfo {

    private int code;
    private String msg;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
