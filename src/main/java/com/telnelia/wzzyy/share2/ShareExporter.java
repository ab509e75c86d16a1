/*
 * Encoding runs on a new background thread. Uploads go through FileUploadRequest, and each of its
 * answers is re-posted to mainHandler before it reaches the caller. Results are stored rather than
 * returned. uploadMp3 and uploadLrc write the address into the MusicInfo and save it through
 * TtsDataManager, while uploadWithDialog writes it into AppSettings according to category.
 * exportFile only picks a category from the extension and hands off to uploadWithDialog.
 */
package com.telnelia.wzzyy.share2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.PcmConverter;
import app.util.ToastUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.welretix.codec.Mp3Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the share and feedback helpers: encodes a work into a temporary MP3 and uploads files
 * (the MP3, the lyrics, pictures, videos, music, configuration) with the UploadFile command,
 * keeping the address the server answers where the caller reads it. Every callback runs on the
 * main thread.
 */
public class ShareExporter {

    /**
     * A callback used where a failure is shown as a toast instead of being reported.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Delivered on the main thread through postSuccess and postError.
     */
    public interface ResultCallback {
        void onSuccess();

        void onError(String error);
    }

    /** Works are 16 kHz mono 16-bit PCM until they are encoded. */
    private static final int SAMPLE_RATE = 16000;

    /**
     * Never assigned in this class. uploadLrc, postToast and the save in uploadMp3 read it, rather
     * than any context parameter a method takes.
     */
    protected Context context;

    /**
     * Bound to the main looper when the object is built; every dismiss and post helper goes
     * through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The MP3 that encode writes and the share flow uploads.
     */
    public String getTmpPath() {
        // The name is fixed, so each encode overwrites the previous file.
        return StoragePaths.tmpDirPath() + "share.mp3";
    }

    /**
     * Writes the work's audio as an MP3 to getTmpPath(): its mixed PCM (with the background music,
     * or a tool's fresh output), else the saved MP3 of the work, else its spoken PCM.
     */
    public void encode(final MusicInfo info, final ResultCallback callback) {
        // A plain thread, so reading the PCM and encoding stay off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                // Sources are tried in order. coverUrl is read as a PCM file; failing that, the
                // file at getFilePath is copied as is; failing that, genre is read as a PCM file.
                // For example, with coverUrl null and an existing getFilePath file, the work is
                // copied unchanged.
                if (info.coverUrl != null && new File(info.coverUrl).isFile()) {
                    done = encodePcm(info.coverUrl, getTmpPath());
                } else if (info.fileName != null && new File(info.getFilePath()).isFile()) {
                    done = FileUtils.copyFile(info.getFilePath(), getTmpPath());
                } else {
                    // With genre null this is false without any attempt, and the error is
                    // reported.
                    done = info.genre != null && encodePcm(info.genre, getTmpPath());
                }
                if (done) {
                    postSuccess(callback);
                } else {
                    postError(callback, "作品音频读取失败");
                }
            }
        }).start();
    }

    /**
     * Uploads the work's MP3 from path; its address becomes the work's MP3 address (description),
     * saved with the work.
     */
    public void uploadMp3(final MusicInfo info, String path, final ResultCallback callback, Context context) {
        // The context parameter goes only to FileUploadRequest; the save uses this.context. The
        // file keeps its own name and is uploaded under category "mp3".
        new FileUploadRequest(context).upload("mp3", path, FileUtils.getFileName(path), "mp3",
                new com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // urlOf pulls the address out of the server's answer; it is stored on the
                        // work, then saved.
                        info.description = FileUploadRequest.urlOf(data);
                        TtsDataManager.getInstance(ShareExporter.this.context).updateFields(info);
                        postSuccess(callback);
                    }

                    @Override
                    public void onFailed(String msg) {
                        postError(callback, msg);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        postError(callback, msg);
                    }
                });
    }

    /**
     * Uploads the work's lyrics (the file at localPath); their address becomes the work's lyric
     * address (language), saved with the work. A failure is shown as a toast.
     */
    public void uploadLrc(final MusicInfo info, final SuccessCallback callback) {
        // Uses the context field both for the upload and for the save.
        new FileUploadRequest(context).upload("lrc", info.localPath, FileUtils.getFileName(info.localPath), "lrc",
                new com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        info.language = FileUploadRequest.urlOf(data);
                        TtsDataManager.getInstance(context).updateFields(info);
                        postSuccess(callback);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Both failure overloads only toast the message; the code is dropped and
                        // the callback is not called.
                        postToast(msg);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        postToast(msg);
                    }
                });
    }

    /**
     * Uploads the file at path under category, named name, without a dialog; the callback gets
     * the server's whole answer.
     */
    public void uploadFile(String category, String path, String name,
                           final com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback callback,
                           Context context) {
        // The extension comes from name, not from path. The raw answer is passed on unparsed, and
        // each outcome is re-posted to the main thread.
        new FileUploadRequest(context).upload(category, path, name, FileUtils.getExtension(name),
                new com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String msg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String code, final String msg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * Uploads the file at path (of the extension ext) under category while a progress dialog
     * shows. The address answered is kept for the caller to read: a feedback picture ("opinion")
     * in AppSettings.getFeedBackUrl, a video ("video") in getVideoUrl, music ("music") in
     * getMusicUrl. A failure is shown as a toast.
     */
    public void uploadWithDialog(final String category, String path, String ext, final ResultCallback callback,
                                 final Context context) {
        // The dialog is created on the calling thread, so this method has to be called on the main
        // thread.
        final AlertDialog progressDialog = DialogUtils.showProgressDialog(context,
                context.getString(R.string.UploadDataToCloud));
        new FileUploadRequest(context).upload(category, path, FileUtils.getFileName(path), ext,
                new com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        String url = FileUploadRequest.urlOf(data);
                        AppSettings settings = AppSettings.getInstance(context);
                        // Any other category stores nothing, yet success is still reported.
                        if ("opinion".equals(category)) {
                            settings.setFeedBackUrl(url);
                        } else if ("video".equals(category)) {
                            settings.setVideoUrl(url);
                        } else if ("music".equals(category)) {
                            settings.setBackgroundMusicUrl(url);
                        }
                        // Dismissal is posted to the main thread, whatever thread the upload
                        // answers on.
                        dismiss(progressDialog);
                        postSuccess(callback);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failure both toasts and reports onError, after the dialog is closed.
                        dismiss(progressDialog);
                        postToast(msg);
                        postError(callback, msg);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // The code is dropped and the one-argument failure handles it.
                        onFailed(msg);
                    }
                });
    }

    /**
     * Uploads a file of the user's for a voice-over order: a video ("mp4"), else a music; once
     * done its address is in AppSettings.getVideoUrl or getMusicUrl.
     */
    public void exportFile(Context context, String path, String ext, final SuccessCallback callback) {
        // For example, ext "mp4" uploads as "video", while "mp3" or any other extension uploads as
        // "music". Only success reaches the callback; a failure surfaces as uploadWithDialog's
        // toast.
        uploadWithDialog("mp4".equals(ext) ? "video" : "music", path, ext, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {
            }
        }, context);
    }

    /**
     * Returns false when the encoder fails to initialise, when an encode call returns a negative
     * count, or on IOException. The finally releases the encoder and closes both streams on every
     * path after init.
     */
    private boolean encodePcm(String pcmPath, String mp3Path) {
        int samples = SAMPLE_RATE;
        if (Mp3Encoder.init(1, SAMPLE_RATE, samples, 5) != 0) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(mp3Path);
            // The buffer holds 16000 samples × 2 bytes = 32000 bytes, one second of 16 kHz mono
            // 16-bit audio per read.
            byte[] pcm = new byte[samples * 2];
            short[] shorts = new short[samples];
            byte[] mp3 = new byte[Mp3Encoder.getMP3BufferSize()];
            int len;
            while ((len = in.read(pcm)) > 0) {
                shorts = PcmConverter.bytesToShorts(pcm, len, shorts);
                // Each 16-bit sample is two bytes, so len / 2 samples are passed. A full read of
                // 32000 bytes gives 16000 samples, and a short last read of 1000 bytes gives 500.
                // The same array is passed for both channels.
                int n = Mp3Encoder.encodeBuffer(shorts, shorts, len / 2, mp3);
                if (n < 0) {
                    return false;
                }
                out.write(mp3, 0, n);
            }
            // The flush writes the frames still buffered inside the encoder; without it the end of
            // the audio would be missing from the file.
            int n = Mp3Encoder.encodeFlush(mp3);
            if (n > 0) {
                out.write(mp3, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Released even when the loop returned early after a successful init.
            Mp3Encoder.unInit();
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These helpers post to the main thread, so upload and encode answers may arrive on any
     * thread.
     */
    private void dismiss(final AlertDialog dialog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing makes a second dismissal, or one after the window has closed,
                // do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void postToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, msg);
            }
        });
    }

    private void postSuccess(final SuccessCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void postSuccess(final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void postError(final ResultCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
