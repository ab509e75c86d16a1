/*
 * One class plays both roles. The top object uses list, signNum, signTime, signCoin and signReset,
 * while each element of list uses only id, coin and status. The fields a role does not use stay
 * null.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * The daily sign-in calendar kept by the task centre: the days (list, each with id, coin and
 * status) and the run so far (signNum, signTime, signCoin, signReset).
 */
public class SignInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<SignInfos> list;
    public String signNum;
    public String signTime;
    public String signCoin;
    public String signReset;

    public String id;
    public String coin;
    public String status;
}
