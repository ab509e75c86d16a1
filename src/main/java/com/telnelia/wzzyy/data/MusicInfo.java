package com.telnelia.wzzyy.data;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.common.StoragePaths;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. Renaming or retyping fields breaks reading objects
 * serialized earlier.
 * <p>
 * A work of the TTSData table ({@link TtsDataManager}) keeps its columns here as: ID musicId,
 * type downloadState, text artist, textLength fileSize, title lyricName, desc albumName,
 * rawPcmFileName genre, mixPcmFileName coverUrl, lrcFileName localPath, voiceName remotePath,
 * bgMusicName shareUrl, time title, duration durationMs, ossMp3Url description, ossLrcUrl
 * language, shareUrl keyword, mp3Purchased favorite, lrcPurchased, isVip hidden, mp3worksName
 * fileName, isCash downloaded, orderId tag.
 */
public class MusicInfo implements Serializable{


    private static final long serialVersionUID = 3178760972923313283L;
    public int musicId;

    public String localPath;

    public String keyword;

    public String artist;

    public String language;

    public String genre;

    public String title;

    public String coverUrl;

    public String remotePath;

    public int bitrate;

    public int sampleRate;

    public String description;

    public int fileSize;

    public String author;

    /**
     * Despite the name, the two formatters read this as milliseconds, one of them after dividing
     * by 6.
     */
    public double durationMs;

    public String lyricName;

    public String shareUrl;

    public String albumName;

    public String tag;

    public String fileName;

    public boolean downloaded;

    public int downloadState = 0;

    public boolean favorite = false;

    public boolean playing = false;

    public boolean hidden = false;

    /** Whether the lyrics of the work were bought (lrcPurchased column of TTSData). */
    public boolean lrcPurchased;

    /** Extension of a format-converted file, e.g. "wav". */
    public String audioFormat;

    public String getFormattedDuration() {
        // Values below one second become "00:00:00". For example, 3725000 gives 3725 s, which is 1
        // h 2 min 5 s, shown as 01, 02 and 05 through R.string.du_format.
        int du = (int) (durationMs / 1000d);
        if (du <= 0) {
            return "00:00:00";
        }
        int second = du % 60;
        du = (du - second) / 60;
        int min = du % 60;
        int hour = (du - min) / 60;
        String forword;
        if (second < 10) {
            forword = "0" + second;
        } else {
            forword = String.valueOf(second);
        }
        String middleword;
        if (min < 10) {
            middleword = "0" + min;
        } else {
            middleword = String.valueOf(min);
        }
        String hourword;
        if (hour < 10) {
            hourword = "0" + hour;
        } else {
            hourword = String.valueOf(hour);
        }
        return String.format(MyApplication.getContext().getString(R.string.du_format), hourword, middleword, forword);
    }

    /**
     * 将时长（先除以6）格式化为“x时x分 x秒”形式的文本
     */
    public String getShortDuration() {
        String format = "";
        long second;
        long min = 0;
        long hour = 0;
        // For example, 7320000 / 6 / 1000 gives 1220 s, which is "20分 20秒".
        second = (long) durationMs / 6 / 1000;
        // The tests use > and not >=, so exactly 60 s stays as "60秒" and exactly 60 min is not
        // carried into hours.
        if (second > 60) {
            min = second / 60;
            second = second % 60;
        }

        if (min > 60) {
            hour = min / 60;
            min = min % 60;
        }
        // A zero in any lower unit matches none of these cases, so 120 s returns "" and so does a
        // zero duration.
        if (hour == 0 && min == 0 && second != 0) {
            format = second + "秒";
        }

        if (hour == 0 && min != 0 && second != 0) {
            format = min + "分 " + second + "秒";
        }

        if (hour != 0 && min != 0 && second != 0) {
            format = hour + "时" + min + "分 " + second + "秒";
        }

        return format;
    }

    public String getLrcFileName() {
        String name = String.format("%s.lrc", title);
        // lyricName is used when it is not empty. Otherwise title is used, and a null title gives
        // "null.lrc".
        if (lyricName != null && !lyricName.isEmpty()) {
            name = String.format("%s.lrc", lyricName);
        }
        return name;
    }

    public String getLrcFilePath() {
        return String.format("%s/%s", StoragePaths.worksDirPath(), getLrcFileName());
    }

    public String getFilePath() {
        // If fileName is null, the path ends in "/null".
        return String.format("%s/%s", StoragePaths.worksDirPath(), fileName);
    }

    /**
     * The same work as a work of the works list, for the screens that play, edit or export a
     * MusicInfo: the voice PCM (rawPath) becomes genre, the mix (mixPath) coverUrl and the lyrics
     * (lrcPath) localPath; a paid, bought or free work counts as paid (favorite), a VIP one as
     * hidden.
     */
    public static MusicInfo of(AudioBean work) {
        MusicInfo info = new MusicInfo();
        info.genre = work.rawPath;
        info.coverUrl = work.mixPath;
        info.localPath = work.lrcPath;
        info.artist = work.text;
        info.remotePath = work.anchorName;
        info.fileSize = work.count;
        info.durationMs = work.duration;
        info.lyricName = work.title;
        info.albumName = work.desc;
        info.fileName = work.fileName;
        info.keyword = work.shareUrl;
        info.description = work.audioUrl;
        info.language = work.lrcUrl;
        info.favorite = work.paid || work.isPurchased || work.free;
        info.hidden = work.isVip;
        return info;
    }
}
