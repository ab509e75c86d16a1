/*
 * exportAudio goes straight to onSuccess for a price of zero or less. Otherwise it builds a
 * MusicInfo carrying only the work's title and asks CoinConsumer to charge it. The payment outcome
 * is passed on one-to-one.
 */
package com.telnelia.wzzyy.SoundCloneManager.export;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.data.MusicInfo;

/**
 * Charges the coins an export of a work costs before the export goes ahead. A price of 0 (free,
 * bought or VIP works) lets it go ahead at once; otherwise the coins are taken through
 * CoinConsumer, and only a successful payment calls onSuccess.
 */
public class ExportManager {

    /**
     * The two export kinds map onto CoinConsumer's type values, which exportAudio passes through
     * unchanged as type.
     */
    public static final String TYPE_SHARE = CoinConsumer.TYPE_2;
    public static final String TYPE_VIP = CoinConsumer.TYPE_3;

    private final Context context;

    private ExportManager(Context context) {
        this.context = context;
    }

    public static ExportManager getInstance(Context context) {
        return new ExportManager(context);
    }

    /** counter names the export in the bill (e.g. "分享导出"). */
    public void exportAudio(AudioBean work, int price, String counter, String type, final ExportCallback callback) {
        // Negative prices count as free too; for example, -1 goes straight to onSuccess with no
        // charge.
        if (price <= 0) {
            callback.onSuccess();
            return;
        }
        MusicInfo info = new MusicInfo();
        // Only the title is copied from the work into the MusicInfo used for the charge.
        info.title = work.title;
        CoinConsumer.getInstance(context).consume(info, price, counter, type, new PayCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }
}
