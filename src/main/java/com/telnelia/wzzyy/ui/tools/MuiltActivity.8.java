package com.telnelia.wzzyy.ui.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import app.util.log.Logger;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.CustomDialog;
import com.telnelia.wzzyy.dialog.DataLoader;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.usercenter.CharacterActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;

public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener,
        BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    // Action to retry after the "too frequent" dialog: 0 play, 1 compose, 2 play item at currentIndex
    private int pendingAction = 0;
    @BindView(R.id.m_compose_tv)
    TextView m_compose_tv;
    @BindView(R.id.play_btn)
    TextView mPlayBtn;

    LoadingDialog loadingDialog;
    private DataLoader progressDialog;

    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean isPlaying = false;
    private AudioBean ttsData = null;
     String mode = "0";
    /**
     * Set to -1 when no single item is selected.
     */
    private int currentIndex = -1;

    List<AudioBean> completedItems = new ArrayList<>();

    /**
     * These fields track multi-person progress. charOffset indexes voicePersons, and
     * completedCount sums the input lengths finished so far.
     */
    int charOffset = 0 ;
    int totalCharCount;
    int completedCount;
    int progressPercent = 0 ;

    /**
     * Handles the end of each synthesis step. errorCode 0 means success and every other code leads
     * to a prompt.
     */
    @Override
    public void onSynthesizeEnd(final int errorCode, final String msg) {
        Logger.log("onSynthesizeEnd  errorCode==" + errorCode + "  msg==" + msg);
        // Callbacks that arrive after the activity starts finishing are dropped, so no dialog is
        // shown on a closing window.
        if (isFinishing())
            return;
        // The synthesizer may call back on another thread. The dialogs and view changes below have
        // to run on the UI thread.
        runOnUiThread(new Runnable() {

            private void onConfirmClick(final int errorCode, CustomDialog dialog, View view) {
                // Close, confirm and dismiss all stop and reset the synthesizer. Only confirm then
                // retries the pending action.
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                // Only errorCode 110 also clears the shared synthesizer. Every other code just
                // cancels and resets it.
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
                dialog.dismiss();

                // Retry repeats the action recorded in pendingAction. Mode 2 only replays when
                // currentIndex points at a real item, because it starts at -1.
                if(pendingAction == 0){
                    mPlayBtn.performClick() ;
                }else if(pendingAction == 1){
                    m_compose_tv.performClick() ;
                }else if( pendingAction == 2 && currentIndex>=0){
                    playVoice(currentIndex);
                }
            }
            private void bindDialogViews(int errorCode, View view, CustomDialog dialog) {
                // Dismissing the dialog in any way also stops synthesis, so it never keeps running
                // after the dialog is gone.
                dialog.setOnDismissListener(de ->  onDialogDismiss(errorCode, de));
                View conform = view.findViewById(R.id.btnSure);
                view.findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClick(errorCode, dialog, v));
                conform.setOnClickListener(v -> onConfirmClick(errorCode, dialog, v));
            }
            private void onCloseClick(int errorCode, CustomDialog dialog, View v) {
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
                dialog.dismiss();
            }
            private void onDialogDismiss(int errorCode, DialogInterface de) {
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
            }
            @Override
            public void run() {
                try {
                    // A 500 closes the progress dialog and then still falls into the generic error
                    // branch below.
                    if (errorCode == 500)
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    // 11111: the monthly trial quota is used up
                    if (errorCode == 11111) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // VIP users are sent to CharacterActivity and others to ChargeActivity.
                        // Both are offered only when result is 1.
                        if (ttsData.isVip) {
                            LoginHelper.show(MuiltActivity.this, "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买", new AlertHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(int result) {
                                    if (result == 1) {
                                        startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                    }
                                }
                            });
                        } else {
                            LoginHelper.show(MuiltActivity.this, "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买", new AlertHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(int result) {
                                    if (result == 1) {
                                        startActivity(new Intent(MuiltActivity.this, ChargeActivity.class));
                                    }
                                }
                            });
                        }
                    } else if (errorCode == 100055) {
                        isPlaying = false;
                        // Clearing isMulti ends the multi-person run on the shared manager before
                        // the purchase prompt is shown.
                        SynthesizerManage.instance(MuiltActivity.this).isMulti = false ;
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (progressDialog != null) progressDialog.dismiss();
                        LoginHelper.show(MuiltActivity.this, msg, "取消", "购买", new AlertHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(int result) {
                                if (result == 1) {
                                    startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                }
                            }
                        });
                    } else if (errorCode != 0) {
                        String tip = msg;
                        isPlaying = false;
                        if (loadingDialog != null) loadingDialog.dismiss();
                        SynthesizerManage.instance(MuiltActivity.this).isMulti = false ;
                        // Removes any queued 104 messages so stale UI updates don't fire after a
                        // failure.
                        uiHandler.removeMessages(104);
                        // A null message is turned into an empty string so the contains checks
                        // below cannot throw.
                        if (tip == null) {
                            tip = "";
                        }
                        // The dialog is chosen by matching text in the server message. These
                        // messages get a plain OK dialog that stops and resets the synthesizer.
                        // "访问太频繁" gets the retry dialog instead.
                        if (tip.contains("已到期") || tip.contains("字符") || tip.contains("不存在") || tip.contains("请检查文本")) {
                            new AlertDialog.Builder(MuiltActivity.this, R.style.DialogStyle).setTitle(null).setMessage(tip).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(MuiltActivity.this).cancel();
                                    resetSynthesizer();
                                    if (errorCode == 110) {
                                        SynthesizerManage.clearSynthesizer();
                                    }
                                }
                            }).show();
                        } else if (tip.contains("访问太频繁")) {
                            new CustomDialog(MuiltActivity.this, R.layout.dialog_fail_tip,
                                    (view, dialog) -> bindDialogViews(errorCode, view, dialog)).build().configure().show();
                        } else
                            new AlertDialog.Builder(MuiltActivity.this, R.style.DialogStyle).setTitle(null).setMessage(tip).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(MuiltActivity.this).cancel();
                                    resetSynthesizer();
                                    if (errorCode == 110) {
                                        SynthesizerManage.clearSynthesizer();
                                    }
                                }
                            }).show();
                    } else if (errorCode == 0) {
                        if(mode.equals("0")){
                            // In mode "0" each success reports full progress, with no
                            // per-character share.
                            SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            // The progress dialog only closes once every person has a completed
                            // item. An earlier success only saves its PCM file and leaves the
                            // dialog up.
                            if(completedItems.size() == voicePersons.size()){
                                if (progressDialog != null) progressDialog.dismiss();
                            }

                        }else{
                            // Progress is the share of characters already synthesized
                            if(charOffset < voicePersons.size()-1 ){
                                // This only runs while charOffset is before the last person. The
                                // last item goes to the else branch, so the final call always
                                // reports exactly 100 rather than a rounded share.
                                completedCount = completedCount + voicePersons.get(charOffset).intput.length();
                                // Progress is the share of characters done, as a whole percent.
                                // With totalCharCount 1000 and a finished item of 250 characters,
                                // completedCount becomes 250 and progressPercent becomes 25. The
                                // float division keeps the int division from dropping to 0 before
                                // the scaling by 100.
                                progressPercent = (int)((completedCount/(float)totalCharCount) * (float)100);
                                // Moves to the next person, so the next success counts that
                                // person's input length.
                                charOffset++;
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = progressPercent;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            }else{
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                                if(completedItems.size() == voicePersons.size()){
                                    if (progressDialog != null) progressDialog.dismiss();
                                }
                            }
                        }
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }
        });
    }

}
