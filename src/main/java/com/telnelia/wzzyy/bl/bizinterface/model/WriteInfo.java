/*
 * Serializable mutable record of question, answer and title strings, int type and size, and a time
 * string.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

public class WriteInfo implements Serializable {

    public int ID;
    public String question_title;
    public String question;
    public String answer;
    public String title;
    public int type;
    public int size;
    public String time;

    public WriteInfo() {
    }
}
