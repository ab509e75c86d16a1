/*
 * Keeps a single shared instance that getInstance rebinds to the calling activity. setSong must
 * come before getPrice or share, which read song without a check. share asks getPrice and either
 * exports at once or first charges the coins through CoinConsumer, exporting only in its success
 * callback; a failed charge does nothing further. export takes the file from the first source
 * available: the ready audioFile copied, else the order's result url downloaded, else the work
 * encoded and its temporary output copied.
 */
package com.telnelia.wzzyy.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.SoundCloneManager.download.FileDownloader;
import com.telnelia.wzzyy.SoundCloneManager.download.RequestErrorHandler;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.share2.ShareExporter;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.ui.exportshare.ExportTypes.ExportType;

import java.io.File;

import app.common.util.text.StringUtils;

/**
 * Exports the work ExportActivity shows. A work that is neither paid for nor made by a VIP and
 * is longer than freeLimit seconds costs its anchor's price in coins first; once paid it is marked
 * so (favorite) and saved, and "pay_export_success" goes out on the "refresh" bus. The file export
 * saves the audio as an MP3 (or as the ready file it already is) among the works and offers it
 * through the system share sheet; link and card go through the share dialog.
 */
public class ShareManager extends ShareExporter {

    /** Results of an export, on the main thread. */
    public interface Callback {
        /** The work was exported; it carries any change (paid state, file name). */
        void onExported(MusicInfo work);

        void onFailed(String error);
    }

    /** Works of at most this many seconds export free of charge. */
    public final int freeLimit = 10;

    private static ShareManager instance;

    private Activity activity;
    private MusicInfo song;
    /** A ready audio file of the work (a tool's output, a cloud work's file), or null. */
    private String audioFile;
    /** The voice-over order the work comes from, or null. */
    private RealInfo realInfo;

    public static synchronized ShareManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.activity = activity;
        instance.context = activity;
        return instance;
    }

    /**
     * Sets the work the next share acts on; audioFile and realInfo may be null.
     */
    public void setSong(MusicInfo song, String audioFile, RealInfo realInfo) {
        this.song = song;
        this.audioFile = audioFile;
        this.realInfo = realInfo;
    }

    public MusicInfo getSong() {
        return song;
    }

    /**
     * Coins the export of the work costs: 0 once paid, for VIP works and for works of at most
     * freeLimit seconds, else the price of its anchor for its text length.
     */
    public int getPrice() {
        // favorite or hidden makes the export free. Otherwise, for example, a 9500 ms work is 9.5
        // s, within freeLimit, so it costs 0 whatever its anchor.
        if (song.favorite || song.hidden || song.durationMs / 1000d <= freeLimit) {
            return 0;
        }
        return AnchorManager.instance().getAnchorPriceById(song.remotePath, song.fileSize)[0];
    }

    public void share(final ExportType type, final Callback callback) {
        int price = getPrice();
        if (price <= 0) {
            export(type, callback);
            return;
        }
        // song is captured now, so the success callback marks the work that was charged even if
        // setSong runs again before the payment ends.
        final MusicInfo work = song;
        CoinConsumer.getInstance(activity).consume(work, price, "导出文件", CoinConsumer.TYPE_6, new PayCallback() {
            @Override
            public void onSuccess() {
                // Setting favorite makes getPrice return 0 for this work from then on, so it is
                // not charged twice; updateFields stores the flag.
                work.favorite = true;
                TtsDataManager.getInstance(activity).updateFields(work);
                Analytics.logEventWithLabel(activity, "Export_MP3_File_Coin_Consume", String.format("%d", work.fileSize));
                // The bus post comes before the export, so "refresh" listeners learn of the
                // payment even if the export then fails.
                RxBus.get().post("refresh", new BusMessage("pay_export_success"));
                export(type, callback);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void export(ExportType type, final Callback callback) {
        // Link and card both take this branch, and realInfo decides whether the order or the work
        // is shared. onExported is called once the share call returns.
        if (type != ExportType.ExportFileType) {
            if (realInfo != null) {
                ShareHelper.getInstance(activity).shareRealInfo(activity, realInfo);
            } else {
                ShareHelper.getInstance(activity).share(song, activity);
            }
            callback.onExported(song);
            return;
        }
        // A work without a file name gets one from lyricName, else title, passed through
        // sanitizeName with .mp3 added. The name is written into song, which onExported hands
        // back.
        if (StringUtils.isEmpty(song.fileName)) {
            String name = StringUtils.isEmpty(song.lyricName) ? song.title : song.lyricName;
            song.fileName = StringUtils.sanitizeName(name) + ".mp3";
        }
        final File target = new File(song.getFilePath());
        // The ready file must exist as a regular file. A missing path falls through to the order
        // or to encoding.
        if (audioFile != null && new File(audioFile).isFile()) {
            if (FileUtils.copyFile(audioFile, target.getPath())) {
                sendFile(target, callback);
            } else {
                callback.onFailed("文件导出失败");
            }
        } else if (realInfo != null) {
            // The download saves straight to the target's folder and name. Both outcomes are
            // posted to the UI thread, since Callback results are promised on the main thread.
            FileDownloader.getInstance().download(realInfo.resulturl, target.getParent(), target.getName(),
                    new RequestErrorHandler.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendFile(target, callback);
                                }
                            });
                        }

                        @Override
                        public void onError(final String message) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(message);
                                }
                            });
                        }
                    });
        } else {
            encode(song, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // The encoded audio is read from the path getTmpPath returns and copied to the
                    // target.
                    if (FileUtils.copyFile(getTmpPath(), target.getPath())) {
                        sendFile(target, callback);
                    } else {
                        callback.onFailed("文件导出失败");
                    }
                }

                @Override
                public void onError(String error) {
                    callback.onFailed(error);
                }
            });
        }
    }

    /**
     * Reports the saved file, then offers it to other apps.
     */
    private void sendFile(File file, Callback callback) {
        callback.onExported(song);
        sendFile(activity, file, "audio/*");
    }

    /**
     * Offers a file to other apps through the system share sheet.
     */
    static void sendFile(Activity activity, File file, String mimeType) {
        // The authority is the package name plus ".fileprovider", which must match the
        // FileProvider declared for the app. The file must lie under a path that provider exposes,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Read permission on the content URI goes to the app chosen from the share sheet.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "发送到"));
    }
}
