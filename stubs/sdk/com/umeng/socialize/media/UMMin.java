// Stand-in for Umeng share's UMMin (com.umeng.socialize, not served): a WeChat mini program to share,
// with its page path and the program's user name.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private final String webpageUrl;
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
