// Stand-in for the Xiaomi game SDK's MiAccountInfo (com.xiaomi.gamecenter.appjoint, not served): the
// account of a Xiaomi log-in, which the stand-in never produces.
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAccountInfo {

    private String uid;
    private String sessionId;
    private String nickName;
    private String headImg;

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
