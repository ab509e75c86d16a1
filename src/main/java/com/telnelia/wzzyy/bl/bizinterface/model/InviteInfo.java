/*
 * One class serves both answers and each inviter entry, so read only the fields of the answer in
 * hand; cash values are text.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Invite answers: GetInviterList (invitor, each with userid, authName, photo) and GetInviteInfo
 * (inviteNum, cash, totalCash; cash in yuan).
 */
public class InviteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<InviteInfo> invitor;

    public String userid;
    public String authName;
    public String photo;

    public String inviteNum;
    public String cash;
    public String totalCash;
}
