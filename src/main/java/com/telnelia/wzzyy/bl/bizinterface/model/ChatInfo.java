/*
 * Holds a code and message plus a nested ChatInfo in data, so one type serves both outer and inner
 * levels.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.util.List;

public class ChatInfo {

    public int code;
    public String message;
    public ChatInfo data;

    public String id;
    public String question;
    public List<String> results;
    public String answer;

    public ChatInfo() {

    }
}
