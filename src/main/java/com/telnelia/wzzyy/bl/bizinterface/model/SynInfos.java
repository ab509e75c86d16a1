/*
 * Mutable record with a task id, an int frame count, a list of server URIs and several URL
 * strings.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.util.List;

public class SynInfos {
    public String taskId;
    public int totalFrames;
    public List<String> serverUri;
    public String rawMp3Url;
    public String intactRawUrl;
    public String ossMp3Url;
    public String intactOssUrl;
    public String srtUrl;
    public String ossLrcUrl;
    public String lrcUrl;
}
