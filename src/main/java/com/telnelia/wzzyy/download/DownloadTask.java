/*
 * Serializable record of one download, holding its identity, file locations, progress, score and
 * source; every field is public and is read and written directly by DownloadManager and TaskStore.
 */
package com.telnelia.wzzyy.download;

import java.io.Serializable;

public class DownloadTask  implements Serializable {
    private static final long serialVersionUID = 2062254293479346432L;
    public String id;
    public int flags;
    public String name;
    public enum Status {
        Waiting, Downloading, Paused, Finished,Failed
    }
    public enum SourceType {
        Store, Local, Raw // 来自商店，本地数据以及原始音乐
    }

    public Status status = Status.Waiting;
    public String extension;
    public float downloadedLength = 0;
    /**
     * Placeholder of 100 until onInfo stores the real length.
     */
    public float totalLength = 100;
    public String localPath;
    public String url;
    public int score;
    public String size; //文件大小
    public String md5;
    /**
     * Coins needed to unlock the track; 0 means free or already unlocked.
     */
    public int price;
    public SourceType taskFrom = SourceType.Store;
}
