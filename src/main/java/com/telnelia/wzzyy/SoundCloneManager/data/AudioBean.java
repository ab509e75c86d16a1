/*
 * A plain data holder with public fields for every part of a work: ids, text, voice and TTS
 * settings, file paths and URLs, source, review state, price and flags. Screens read and write the
 * fields directly. The only logic is in the two getters, which turn duration into a long and
 * choose the audio file path. Because it is Serializable, the whole object is copied when it is
 * passed as an extra.
 */
package com.telnelia.wzzyy.SoundCloneManager.data;

import java.io.Serializable;

/**
 * One work: a synthesised, recorded or tool-made audio with its text, anchor, files, price and
 * cloud state. Passed between screens as a Serializable extra and kept by WorkDao.
 */
public class AudioBean implements Serializable {

    /**
     * A fixed serial version lets a stored or passed instance still be read after fields are
     * added; removing a field or changing its type can still break reading.
     */
    private static final long serialVersionUID = 1L;

    /** Local row number given by WorkDao; keys the lyric cache of the work. */
    public int index;
    /** Id of the work on the server, 0 while it is only local. */
    public int workId;
    public int uploadId;
    public int workNo;
    public String workKey;
    public String id;
    public String uuid;
    public String ids;
    public String seed;
    public String code;
    public String userId;
    public String authorId;

    public String title;
    public String name;
    public String desc;
    public String description;
    public String remark;
    public String extraInfo;
    public String category;
    public String text;
    public String delayText;
    public int textLength;
    public int length;
    public int loopTime;
    public String mediaList;

    public String anchorId;
    public String anchorName;
    public String artist;
    public String voiceName;
    public String personName;
    public String ttsSource;
    public String ttsParams;
    public String ttsType;

    /** Length of the audio in milliseconds. */
    public double duration;
    /**
     * The work's files on the device; getSourcePath chooses between filePath and audioPath.
     */
    public String audioInfo;
    public String filePath;
    public String audioPath;
    public String rawPath;
    public String mixPath;
    public String lrcPath;
    public String tempPath;
    public String tempPcmPath;
    public String cachePath;
    public String originalPath;
    public String dirPath;
    public String fileName;
    public String fullName;
    public String saveName;
    public String audioName;
    public String extension;
    public String fileExt;

    /**
     * Remote addresses. CloudSyncManager overwrites shareUrl from the server's reply when it
     * publishes the work.
     */
    public String audioUrl;
    public String playUrl;
    public String shareUrl;
    public String lrcUrl;
    public String remoteUrl;
    public String iconUrl;
    public String faceUrl;
    public String cover;
    public String avatarUrl;
    public String backupAvatarUrl;

    /**
     * Where the work came from: "3" cloud, "5" cloned voice (picks the price rule); on the play
     * screen the text shown as the work's source title.
     */
    public String source;
    public int sourceType;
    public int type;
    public int workType;
    /**
     * CloudSyncManager sets fromCloud to 1 once the work is published, and sets status there to
     * the caller's starting review state.
     */
    public int fromCloud;
    public int status;
    public int isCheck;
    public int checkStatus;
    public int shareState;

    /**
     * ExportManager receives its price as a separate argument and reads only title from the work,
     * not these fields.
     */
    public int count;
    public int fee;
    public int price;
    public int fixedPrice;
    public int clonePrice;
    public String orderId;
    public boolean free;
    public boolean paid;
    public boolean needPay;
    public boolean isPurchased;
    public boolean isVip;
    public boolean isOwner;

    public boolean isLocal;
    public boolean isModified;
    public boolean removeWatermark;
    public boolean needNotify;
    public String notificationTitle;
    public boolean isAudioReady;
    public boolean isSelectingMusic;

    /** Length of the audio in whole milliseconds. */
    public long getDuration() {
        // The cast drops the fraction; for example, 1234.9 ms gives 1234.
        return (long) duration;
    }

    /** The file that holds the work's audio: filePath, else audioPath. */
    public String getSourcePath() {
        // An empty filePath counts as absent. audioPath is returned unchecked, so the result can
        // still be null or empty.
        if (filePath != null && !filePath.isEmpty()) {
            return filePath;
        }
        return audioPath;
    }
}
