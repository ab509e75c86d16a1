/*
 * Checks the local coin balance first and, when it covers the fee, hands the charge to
 * CoinConsumer, mapping its success and failure onto PayCallback. A new manager is made on every
 * getInstance call, and it keeps no state beyond the context.
 */
package com.telnelia.wzzyy.common.pay;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.coin.CoinConsumer;

/**
 * Coin payments for a work: the balance, and paying a fee from it through CoinConsumer, which
 * asks the server to consume the coins and lowers the local balance when it agrees.
 */
public class PayManager {

    /** Consume type of an export that costs nothing. */
    public static final String PAY_TYPE_FREE = CoinConsumer.TYPE_4;
    /** Consume type of a paid export. */
    public static final String PAY_TYPE_NORMAL = CoinConsumer.TYPE_EXPORT;

    private final Context context;

    private PayManager(Context context) {
        this.context = context;
    }

    public static PayManager getInstance(Context context) {
        return new PayManager(context);
    }

    public int getCoin() {
        return CoinConsumer.getInstance(context).getCoinBalance();
    }

    /**
     * Pays fee coins for the work, the title naming the feature on the bill. Too few coins
     * report onCancel at once, without a request.
     */
    public void pay(AudioBean item, int fee, String title, String payType, final PayCallback callback) {
        // This check is local only: with 8 coins a fee of 10 is cancelled here, while a fee of 0
        // always goes on to consume().
        if (getCoin() < fee) {
            callback.onCancel();
            return;
        }
        CoinConsumer.getInstance(context).consume(null, fee, title, payType, new com.telnelia.wzzyy.coin.PayCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                // A refused or failed consume is reported as onCancel, the same as too few coins.
                callback.onCancel();
            }
        });
    }
}
