// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served): the platforms the app
// shares to or logs in with, under the names the SDK gives them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    QQ("qq"),
    QZONE("qzone");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
