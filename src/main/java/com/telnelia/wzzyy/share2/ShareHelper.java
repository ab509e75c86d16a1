/*
 * Drives sharing of a MusicInfo or RealInfo. If a share link already exists it opens the share
 * dialog directly; otherwise it uploads share data to the cloud and then opens the dialog. For a
 * MusicInfo lacking description or language, share() starts a chain of callback objects: ShareStep
 * after encoding, SyncStep after the MP3 upload, then ShareAfterUpload, or UploadAfterCheck
 * followed by ShareAfterCheck. ShareStep, SyncStep and UploadAfterCheck check the shared cancelled
 * flag before starting their uploads. ShareUploader results reach the UI through handlers that
 * close the progress dialog and then run the next step or show an error.
 */
package com.telnelia.wzzyy.share2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.api.ShareUploader;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.RealDao;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.ShareDialog;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;

public class ShareHelper extends ShareExporter implements CommonTipsDialog.TipsCallback
{
    private static ShareHelper instance;
    private ShareUploader uploader;
    /**
     * Set by cancel() and cleared at the start of share(). The chain steps read it, so a cancel
     * stops only uploads that have not begun.
     */
    boolean cancelled;
    /**
     * Created in uploadRealInfo to show an error. onConfirm and onCancel act on it because this
     * helper is its TipsCallback.
     */
    private CommonTipsDialog shareDialog;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Later calls replace the stored Context, so dialogs and uploads use the most recent caller's
     * Context.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    // Shows the share dialog
    final void showShareDialog(MusicInfo info) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.setShareInfo(info);
        dialog.show();
    }

    // Uploads share data to cloud, then runs callback
    final void uploadThenRun(final MusicInfo info, final SuccessCallback dialg) {
        // The progress dialog appears before the upload starts and is closed by whichever message
        // the handler receives.
        final AlertDialog progressDialog = DialogUtils.showProgressDialog(context,
                context.getString(R.string.UploadDataToCloud));
        // Handler without a Looper argument binds to the calling thread's looper, so uploadThenRun
        // must be called on a thread with a looper. Upload results then reach the dialogs on that
        // thread.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        dialg.onSuccess();
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The context is cast to Activity here, so it must be one. The error
                        // dialog is skipped once that Activity is finishing.
                        if (context != null && !((Activity)context).isFinishing()) {
                            new AlertDialog.Builder(context, R.style.DialogStyle)
                                    .setTitle(null).setMessage((String)msg.obj)
                                    .setPositiveButton(context.getString(R.string.OK), null)
                                    .show();
                        }
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        if (uploader == null) {
            uploader = new ShareUploader(context);
        }
        // Fields are passed by position. durationMs is cast to int, so a value outside int range
        // does not survive intact.
        uploader.uploadShareData(info.description, info.language, info.lyricName, info.albumName,
                info.fileSize, info.remotePath, info.shareUrl, "default", (int)info.durationMs,
                new ShareUploader.ShareCallback() {
                    @Override
                    public void onSuccess(String shareUrl) {
                        // The returned URL is stored in keyword, which share() treats as an
                        // existing link, so a later share of the same item skips the upload.
                        // updateFields persists it.
                        info.keyword = shareUrl;
                        TtsDataManager.getInstance(context).updateFields(info);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailed(String error) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = error;
                        handler.sendMessage(message);
                    }
                });
    }

    @Override
    public void onConfirm() {
        // When the user is not logged in, this opens PreLoginActivity if isWeixinInstalled reports
        // true and LoginActivity otherwise. The tips dialog is closed in every case; the check
        // below closes it for logged-in users.
        if (!UserProfile.getInstance(context).isLoggedIn()) {
            if (PreLoginActivity.isWeixinInstalled(context)) {
                PreLoginActivity.launch((Activity) context);
            } else {
                LoginActivity.start((Activity) context);
            }
            shareDialog.dismissDialog();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismissDialog();
        }
    }

    @Override
    public void onCancel() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismissDialog();
        }
    }

    /**
     * Only sets the flag. An upload already running continues, and the next chain step sees the
     * flag.
     */
    public void cancel() {
        cancelled = true;
    }

    public void share(final MusicInfo info, final Context context) {
        // Reset cancellation
        cancelled = false;

        // The stored context is replaced, so later dialogs open on this caller's context.
        this.context = context;
        // Cases are tried in order. A non-empty keyword means a link exists. A non-empty
        // description and language allow the share data to be uploaded now. Otherwise the item is
        // encoded first and ShareStep continues the chain.
        if (info.keyword != null && info.keyword.length() > 0) { // Already has a share link?
            showShareDialog(info);
        } else if (info.description != null && info.description.length() > 0
                && info.language != null && info.language.length() > 0) {
            uploadThenRun(info, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    showShareDialog(info);
                }
            });
        } else {
            // encode calls ShareStep when done, which uploads the MP3 from getTmpPath() and hands
            // off to SyncStep.
            encode(info, new ShareStep(this, info, context));
        }
    }

    public void shareRealInfo(final Context context, final RealInfo info) {
        // With a share URL the dialog opens at once. Otherwise the item is uploaded and then
        // reread from RealDao to get the stored ID and URL.
        if (info.shareUrl != null) {
            String lrcName;
            // Names keep the first 20 characters: a 25-character text is cut to 20, and a
            // 12-character text is used whole. A null text throws here.
            if (info.text.length() > 20) {
                lrcName = info.text.substring(0, 20);
            } else {
                lrcName = info.text;
            }
            MusicInfo shareInfo = new MusicInfo();
            shareInfo.lyricName = lrcName;
            shareInfo.albumName = lrcName;
            shareInfo.musicId = info.ID;
            shareInfo.keyword = info.shareUrl;
            shareInfo.description = info.resulturl;
            showShareDialog(shareInfo);
        } else {
            uploadRealInfo(context, info, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    // Reads back by info.id to pick up the row ID and shareUrl that uploadRealInfo
                    // saved. The description still comes from the in-memory info.
                    RealInfo saved = RealDao.getInstance(context).queryByRealId(info.id);
                    String lrcName;
                    if (info.text.length() > 20) {
                        lrcName = info.text.substring(0, 20);
                    } else {
                        lrcName = info.text;
                    }
                    MusicInfo shareInfo = new MusicInfo();
                    shareInfo.lyricName = lrcName;
                    shareInfo.albumName = lrcName;
                    shareInfo.musicId = saved.ID;
                    shareInfo.keyword = saved.shareUrl;
                    shareInfo.description = info.resulturl;
                    showShareDialog(shareInfo);
                }
            });
        }
    }

    public void uploadRealInfo(final Context context, final RealInfo info, final SuccessCallback callback) {
        final AlertDialog progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.UploadDataToCloud));
        try {
            // Bound to the calling thread's looper, so uploadRealInfo must be called on a thread
            // with a looper.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            callback.onSuccess();
                            break;
                        case 1:
                            progressDialog.dismiss();
                            // The error appears in a CommonTipsDialog whose buttons call this
                            // helper's onCancel and onConfirm.
                            shareDialog = new CommonTipsDialog(ShareHelper.this);
                            shareDialog.showWithButtons((String)msg.obj, ShareHelper.this.context.getString(R.string.cancel), ShareHelper.this.context.getString(R.string.OK));
                    }

                }
            };
            if (this.uploader == null) {
                this.uploader = new ShareUploader(context);
            }

            // Arguments line up with uploadThenRun's call. resulturl fills both the description
            // and language slots, the truncated title fills both name slots, and textlength takes
            // the file-size slot.
            String title = AppUtils.truncateTo15(info.text);
            info.title = title;
            // parseInt throws on a non-numeric textlength or duration. The catch below then
            // closes the progress dialog and shows the error.
            this.uploader.uploadShareData(info.resulturl, info.resulturl, title, title, Integer.parseInt(info.textlength), info.anchorname, "1111", "default", Integer.parseInt(info.duration), new ShareUploader.ShareCallback() {
                public void onSuccess(String shareUrl) {
                    info.shareUrl = shareUrl;
                    RealInfo saved = RealDao.getInstance(context).queryByRealId(info.id);
                    // A looked-up ID of 0 selects insert; any other ID updates the existing row.
                    if (saved.ID == 0) {
                        RealDao.getInstance(context).insertReal(info);
                    } else {
                        RealDao.getInstance(context).updateReal(info);
                    }

                    handler.sendEmptyMessage(0);
                }

                public void onFailed(String error) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = error;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the upload land here. Failures
            // reported later through onFailed go through the handler instead.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            shareDialog = new CommonTipsDialog(ShareHelper.this);
            shareDialog.showWithButtons(e.toString(), ShareHelper.this.context.getString(R.string.cancel), ShareHelper.this.context.getString(R.string.OK));
        }

    }
}
