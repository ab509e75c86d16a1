/*
 * Adapter over VipDialog: each setter forwards to the parent's own setter, and setListener wraps
 * an OnConfirmListener in a Callback, so onBought reaches onConfirm with the same AudioBean.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

/**
 * VipDialog under the names the works list uses: the pay type, the work and the listener told
 * once the work is bought.
 */
public class CoinDialog extends VipDialog {

    public CoinDialog(Context context) {
        super(context);
    }

    public void setPayType(String payType) {
        setType(payType);
    }

    public void setData(AudioBean data) {
        setAudio(data);
    }

    public void setListener(final OnConfirmListener listener) {
        setCallback(new Callback() {
            @Override
            public void onBought(AudioBean audio) {
                listener.onConfirm(audio);
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(AudioBean item);
    }
}
