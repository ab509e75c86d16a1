/*
 * Reuses the whole pay flow of PayCenterActivity2 and changes two hooks. The cost comes straight
 * from the "coins" extra (0 when absent) instead of from a work. The tip text is the ad-removal
 * wording when "type" asks for it, and the parent's tip otherwise.
 */
package com.telnelia.wzzyy.ui.exportshare;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.telnelia.wzzyy.dialog.CoinChargeDialog;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;

/**
 * Pay center opened when the coins do not cover an operation without a work: the cost comes in
 * "coins", and "type" CoinChargeDialog.TYPE_AD_FREE names the removal of ads. Laid out and paid
 * like PayCenterActivity2, whose views ButterKnife binds here too.
 */
public class PayCenterActivity extends PayCenterActivity2 {

    @Override
    int readCost() {
        return getIntent().getIntExtra("coins", 0);
    }

    @Override
    String buildTip(int balance) {
        // type defaults to TYPE_NORMAL, so an intent without it gets the parent's tip.
        if (getIntent().getIntExtra("type", CoinChargeDialog.TYPE_NORMAL) == CoinChargeDialog.TYPE_AD_FREE) {
            return String.format("去除广告需要%d金币，当前账户余额%d金币，付费后可删除所有广告。开通VIP会员同样免除广告。", coinCost, balance);
        }
        return super.buildTip(balance);
    }

    /** RxBus registers only the methods a class declares itself, so the handler is declared here. */
    @Override
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage message) {
        super.onRefresh(message);
    }
}
