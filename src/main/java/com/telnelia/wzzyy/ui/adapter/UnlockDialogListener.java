/*
 * Acts on the unlock dialog's choice. Choice 0 queries the coin balance, then asks CoinConsumer to
 * consume the item's score under the music-unlock type, with UnlockPurchaseListener handling the
 * result. Choice 1 sets the item as background music without payment and redraws the list, and any
 * other choice does nothing.
 */
package com.telnelia.wzzyy.ui.adapter;

import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.dialog.DialogUtils;

class UnlockDialogListener implements DialogUtils.ChoiceCallback {
    final UnlockClickListener clickListener;

    UnlockDialogListener(UnlockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onChoice(int choice) {
        if (choice == 0) {
            CoinConsumer.getInstance(clickListener.adapter.context).getCoinBalance();
            CoinConsumer.getInstance(clickListener.adapter.context).consume(null,
                    clickListener.item.score, "解锁音乐", CoinConsumer.TYPE_MUSIC_UNLOCK,
                    new UnlockPurchaseListener(this));
        } else if (choice == 1) {
            AppSettings.getInstance(clickListener.adapter.context).setBackgroundMusicName(clickListener.item.name);
            clickListener.adapter.notifyDataSetChanged();
            clickListener.adapter.listener.onDataChanged();
        }
    }
}
