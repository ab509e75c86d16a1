/*
 * Keeps a single shared instance that getInstance rebinds to the calling activity each time.
 * setSong must come before export, which reads song without a check. For link and card, a
 * non-empty language field is taken as the address of lyrics already uploaded and is shared at
 * once. Otherwise uploadLrc runs first, and shareAddress follows in its success callback.
 */
package com.telnelia.wzzyy.ui.exportshare;

import android.app.Activity;

import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.share2.ShareExporter;
import com.telnelia.wzzyy.ui.exportshare.ExportTypes.ExportType;

import java.io.File;

import app.util.ToastUtils;

/**
 * Exports the lyrics (the .lrc file at localPath) of the work ExportLrcActivity shows: the file is
 * saved among the works under the work's name and sent through the system share sheet; link and
 * card upload the lyrics once and share their address.
 */
public class LrcManager extends ShareExporter {

    private static LrcManager instance;

    private Activity activity;
    private MusicInfo song;

    public static synchronized LrcManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LrcManager();
        }
        instance.activity = activity;
        // context is inherited from ShareExporter and is set to the same activity.
        instance.context = activity;
        return instance;
    }

    public void setSong(MusicInfo song) {
        this.song = song;
    }

    public void export(ExportType type) {
        // A missing or non-file localPath stops every export type, link and card included, before
        // any upload.
        if (song.localPath == null || !new File(song.localPath).isFile()) {
            ToastUtils.show(activity, "字幕文件不存在");
            return;
        }
        if (type == ExportType.ExportFileType) {
            // The copy goes to the work's lyric path from getLrcFilePath. Only a successful copy
            // is shared, as text/plain.
            File target = new File(song.getLrcFilePath());
            if (FileUtils.copyFile(song.localPath, target.getPath())) {
                ShareManager.sendFile(activity, target, "text/plain");
            } else {
                ToastUtils.show(activity, "字幕导出失败");
            }
        } else if (song.language != null && song.language.length() > 0) {
            shareAddress();
        } else {
            uploadLrc(song, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    shareAddress();
                }
            });
        }
    }

    /**
     * Shares the uploaded lyrics' address (language) with the work's name.
     */
    private void shareAddress() {
        String name = song.lyricName != null ? song.lyricName : song.title;
        LoginHelper.shareLink(activity, song.language, name, null);
    }
}
