/*
 * Spends coins from the local balance through a server coin payment. consume checks the stored
 * balance and then asks PayInfoManager to pay. On success the handler deducts the cost locally,
 * shows a message dialog for one second, then calls the stored callback and syncs the pay state. A
 * balance that is too low reports failure and opens a pay-center screen. The callback and cost are
 * kept in fields that the handler reads later, so they hold the values of the most recent consume
 * call.
 */
package com.telnelia.wzzyy.coin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util.ToastUtils;

import com.telnelia.wzzyy.ActivityStack;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.dialog.CoinChargeDialog;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;

public class CoinConsumer {
    private static CoinConsumer instance;
    private Context context;
	private PayCallback callback;

    /**
     * The cost of the pending payment; the handler subtracts it only after the server reports
     * success.
     */
    private int coinCost;

    public static String TYPE_1 = "1";
    public static String TYPE_2 = "2";
    public static String TYPE_3 = "3";
    public static String TYPE_4 = "4";
    public static String TYPE_5 = "5";
    public static String TYPE_6 = "6";
    /** Export of a paid work, charged as a share export. */
    public static String TYPE_EXPORT = TYPE_6;
    /** Unlock of a store background music track. */
    public static String TYPE_MUSIC_UNLOCK = TYPE_5;

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CoinConsumer.this.context = ActivityStack.getInstance().getActivity();
			SettingsStore.getInstance(context).setLocalCoinCount(SettingsStore.getInstance(context).getLocalCoinCount() - coinCost);
            final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(null)
                .setMessage(context.getString(R.string.coin_cosume_success))
                .setPositiveButton(null, null)
                .show();

            // After 1000 ms the dialog is dismissed unless the activity is finishing; the callback
            // and pay-state sync run in either case.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!((Activity)context).isFinishing()) {
                        if (!((Activity)context).isFinishing() && alertDialog != null)
                            alertDialog.dismiss();
                    }

                    callback.onSuccess();
                    PayInfoManager.getInstance(context).syncPayState("", null);
                }
            }, 1000);
		}
	};

    public CoinConsumer(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the singleton's context with the one passed in.
     */
    public static synchronized CoinConsumer getInstance(Context context) {
        if (instance == null)
            instance = new CoinConsumer(context);
        else
            instance.context = context;
        return instance;
    }

    /**
     * The balance check allows spending down to zero: a balance of 20 with a cost of 20 proceeds.
     * With no network only a toast is shown, and neither callback method is called.
     */
    public void consume(MusicInfo musicInfo, int coins, String title, String type, final PayCallback callback) {
        if (SettingsStore.getInstance(context).getLocalCoinCount() - coins >= 0) {
            if (AppUtils.isNetworkAvailable(context)) {
            	this.callback = callback;
            	this.coinCost = coins;
                PayInfoManager.getInstance(context).payWithCoins(new PayInfoManager.PayListener() {
                    @Override
                    public void onPaySuccess() {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onPayFailed() {
                        // Failure calls the captured callback parameter, not the field, on the
                        // handler's thread.
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    }
                }, coins + "", title, type);
            } else {
                ToastUtils.show(context, "无网络，请联网重试！");
            }
        } else {
            // Too few coins reports failure and opens a pay center: the ad-free screen for that
            // title, the cost screen when there is no item, otherwise the item-specific screen.
            callback.onFailed();
            Intent intent = new Intent();
            if (title.equals("去除广告")) {
                intent.setClass(context, PayCenterActivity.class);
                intent.putExtra("type", CoinChargeDialog.TYPE_AD_FREE);
                intent.putExtra("coins", coins);
            } else {
                if (musicInfo == null) {
                    intent.setClass(context, PayCenterActivity.class);
                    intent.putExtra("type", CoinChargeDialog.TYPE_NORMAL);
                    intent.putExtra("coins", coins);
                } else {
                    intent.setClass(context, PayCenterActivity2.class);
                    intent.putExtra("data", musicInfo);
                }
            }
            context.startActivity(intent);
        }
    }

    /**
     * Reads the stored count, which already reflects the handler's local deductions.
     */
    public int getCoinBalance() {
        return SettingsStore.getInstance(context).getLocalCoinCount();
    }
}
