/*
 * Holds a Response field nesting another TxCheckText, so one type carries both the outer level
 * with retcode and retmsg and the inner result fields.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.util.List;

public class TxCheckText {

    public TxCheckText Response;
    public String RequestId;
    public String BizType;
    public String DataId;
    public String Label;
    public String SubLabel;
    public int Score;
    public String Suggestion;
    public List<String> Keywords;
    public int retcode;
    public String retmsg;
}
