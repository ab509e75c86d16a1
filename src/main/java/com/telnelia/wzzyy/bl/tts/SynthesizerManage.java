/*
 * Picks the synthesizer for the voice currently chosen in AppSettings and keeps one lazily built
 * instance per engine in static fields, so all callers share the same object for a given engine.
 * The choice depends on which prefix the voice id contains, tested in a fixed order. If the id
 * matches no prefix, the voice setting itself is rewritten: to the Ali voice when AnchorManager
 * allows it, otherwise to the first anchor, and that id then goes through the same prefix test.
 * clearSynthesizer empties the cache so the next call builds new objects.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.common.AppSettings;

public class SynthesizerManage {

    public final static int BDVoice = 0;
    public final static int YZSVoice = 1;
    public final static int XFVoice = 2;
    public static final int ALIVoice = 3;

    private static int voiceEngine = 0;
    private static BaseSynthesizer mBdSynthesizer;
    private static BaseSynthesizer mYZSSynthesizer;
    private static BaseSynthesizer mAliSynthesizer;
    private static BaseSynthesizer mTxSynthesizer;
    private static BaseSynthesizer mSbcSynthesizer;
    private static BaseSynthesizer mMicrosoftSynthesizer;

    /**
     * Synchronized on the class, so two threads cannot each build an instance of the same engine.
     * Prefixes are matched with contains, not only at the start, and are tested as bd_, xzs_, al_,
     * tx_, sbc_, soft_; the first hit wins, so an id containing both "al_" and "tx_" goes to Ali.
     */
    public synchronized static BaseSynthesizer instance(Context context){
        String voicePersonId = AppSettings.getInstance(context).getVoicePersonId();

        if (voicePersonId.contains("bd_")) {
            if (mBdSynthesizer == null) {
                mBdSynthesizer = new BdSynthesizer(context);
            }
            return mBdSynthesizer;
        } else if (voicePersonId.contains("xzs_")) {
            if (mYZSSynthesizer == null) {
                mYZSSynthesizer = new YZSSynthesizer(context);
            }
            return mYZSSynthesizer;
        } else if (voicePersonId.contains("al_")) {
            if (mAliSynthesizer == null) {
                mAliSynthesizer = new AliSynthesizer(context);
            }
            return mAliSynthesizer;
        } else if (voicePersonId.contains("tx_")) {
            if (mTxSynthesizer == null) {
                mTxSynthesizer = new TxSynthesizer(context);
            }
            return mTxSynthesizer;
        } else if (voicePersonId.contains("sbc_")) {
            if (mSbcSynthesizer == null) {
                mSbcSynthesizer = new SbcApiSynthesizer(context);
            }
            return mSbcSynthesizer;
        }else if (voicePersonId.contains("soft_")) {
            if (mMicrosoftSynthesizer == null) {
                mMicrosoftSynthesizer = new MicrosoftSynthesizer(context);
            }
            return mMicrosoftSynthesizer;
        }else {
            // The fallback stores the new voice id and name in AppSettings, so later calls take
            // the normal branches above.
            if(AnchorManager.instance().isSiJiaEnable){
                AppSettings.getInstance(context).setVoicePersonId("al_sijia");
                AppSettings.getInstance(context).setVoicePersonName("思佳");
                if (mAliSynthesizer == null) {
                    mAliSynthesizer = new AliSynthesizer(context);
                }
                return mAliSynthesizer;
            }else {
                // Takes the first anchor and assumes at least one exists.
                Anchor previewAnchor = AnchorManager.instance().getAnchors().get(0);
                AnchorDetail.AnchorBean anchorModel = previewAnchor.getDetail().getAnchor();
                String id = anchorModel.getId();
                AppSettings.getInstance(context).setVoicePersonId(id);
                AppSettings.getInstance(context).setVoicePersonName(anchorModel.getName());
                if (id.contains("bd_")) {
                    if (mBdSynthesizer == null) {
                        mBdSynthesizer = new BdSynthesizer(context);
                    }
                    return mBdSynthesizer;
                } else if (id.contains("xzs_")) {
                    if (mYZSSynthesizer == null) {
                        mYZSSynthesizer = new YZSSynthesizer(context);
                    }
                    return mYZSSynthesizer;
                } else if (id.contains("al_")) {
                    if (mAliSynthesizer == null) {
                        mAliSynthesizer = new AliSynthesizer(context);
                    }
                    return mAliSynthesizer;
                } else if (id.contains("tx_")) {
                    if (mTxSynthesizer == null) {
                        mTxSynthesizer = new TxSynthesizer(context);
                    }
                    return mTxSynthesizer;
                } else if (id.contains("sbc_")) {
                    if (mSbcSynthesizer == null) {
                        mSbcSynthesizer = new SbcApiSynthesizer(context);
                    }
                    return mSbcSynthesizer;
                }else if (id.contains("soft_")) {
                    if (mMicrosoftSynthesizer == null) {
                        mMicrosoftSynthesizer = new MicrosoftSynthesizer(context);
                    }
                    return mMicrosoftSynthesizer;
                }
            }
        }

        // Reached only when the first anchor's id matches no prefix; the cached Ali object is
        // returned as it is and is not built here.
        return mAliSynthesizer;
    }

    /**
     * Drops every cached synthesizer, so the next instance() builds a fresh one; used after a
     * failure that leaves the engine's session unusable.
     */
    public synchronized static void clearSynthesizer() {
        // Objects already handed out stay usable by whoever holds them; only the cached references
        // are cleared.
        mBdSynthesizer = null;
        mYZSSynthesizer = null;
        mAliSynthesizer = null;
        mTxSynthesizer = null;
        mSbcSynthesizer = null;
        mMicrosoftSynthesizer = null;
    }

}
