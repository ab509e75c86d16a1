/*
 * Keeps the app's copy of the signed-in user's coin balance and VIP/SVIP state in step with the
 * server, and spends coins. payWithCoins asks CoinConsume to spend. If that fails, or older spends
 * are still queued, the spend goes into an encrypted local cache and the local balance drops at
 * once. syncPayState fetches payment info and hands it to applyPayResult, which stores it in
 * UserProfile, SettingsStore and AppSettings, posts "refresh" bus messages and may raise a renewal
 * reminder. After a purchase, syncPayState asks again while the server still returns the old
 * values, counting tries in the AppSettings consume counter.
 */
package com.telnelia.wzzyy.pay;

import android.content.Context;

import app.util.SharedDataPrefs;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.bl.bizinterface.model.ConsumeCoinInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.CoinConsume;
import com.telnelia.wzzyy.api.PaymentInfoLoader;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.ConsumeQueueManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.UserProfile;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PayInfoManager {
	//申明一个上下文对象
	private Context context;
	private static PayInfoManager instance;
	
	CoinConsume orderApi;
	
	/**
	 * Adds one spend to the pending-spend cache. The file holds one ConsumeCoinInfo whose list
	 * carries every queued spend, so each call reads the whole list, appends to it, and writes the
	 * full list back encrypted with the "consumeCache" argument.
	 */
	private void cacheConsumeCoin( String consumecoins, String desc, String type)
	{
        String consumePath = StoragePaths.consumeCacheFilePath();
        File file = new File(consumePath);

		ConsumeCoinInfo info = new ConsumeCoinInfo();
		info.consumecoins = consumecoins;
		info.consumetype = type;
		info.descinfo = desc;
		//保存数据到本地文件
        ConsumeCoinInfo o;
        Gson gson = new Gson();
        // With no file, a new wrapper is built holding only this spend. With a file, the stored
        // list keeps its order and the new spend goes last.
        if (!file.exists()) {
            o = new ConsumeCoinInfo();
            List<ConsumeCoinInfo> list = new ArrayList<>();
            list.add(info);
            o.list = list;
        } else {
            String content = AppUtils.readFileText(consumePath, "consumeCache");
            o = gson.fromJson(content, ConsumeCoinInfo.class);
            List<ConsumeCoinInfo> list = o.list;
            list.add(info);
        }
        String json = gson.toJson(o);
        //加密
        json = DesCipher.encrypt(json, "consumeCache");
        FileUtils.writeFile(consumePath, json, false);
	}
	
	private PayInfoManager(Context context)
	{
		this.context = context;
		orderApi = new CoinConsume(context);
		
	}
	
	/**
	 * Lazy singleton under the class lock; only the first caller's Context is stored, and later
	 * arguments are ignored.
	 */
	public static synchronized PayInfoManager getInstance(Context context) {
        if (instance  == null) {
             instance   = new PayInfoManager(context);
        }
        return instance  ;
	}
	
	/**
	 * Applies one payment-info reply. The balance and update index go to UserProfile and
	 * SettingsStore, and the VIP/SVIP status and end times go to AppSettings. The later of the two
	 * end times decides which reminder, if any, is sent.
	 */
	private void applyPayResult(ChargeReminderListener chargeListener,String delAds,String netCoins,String serverUpdateIndex, String vipEndTime, String vipStatus, String sVipEndTime, String sVipStatus)
	{
		UserProfile.getInstance(context).serverUpdateIndex = serverUpdateIndex;
		// netCoins must be a decimal integer string, or parseInt throws here after
		// serverUpdateIndex is set but before anything else is stored.
		UserProfile.getInstance(context).netCoins = Integer.parseInt(netCoins);
		
		SettingsStore.getInstance(context).setLocalCoinCount(Integer.parseInt(netCoins));
		
		// Only the exact string "1" turns ads off; other values leave the ad flags alone, so this
		// step never turns ads back on.
		if (delAds.equals("1")) {
			//设置本地记录已取消广告
			AppSettings.getInstance(context).setDelAdsNew(true);
			//通知启动广告已取消
			AdManager.getInstance().setAdDisabled(true);				
		}
		
		UserProfile.getInstance(context).save();		

		// A blank status is stored as "-1", the same value syncPayState writes for signed-out
		// users, and keeps the equals calls below off null.
		if (StringUtils.isBlank(vipStatus)) {
			vipStatus = "-1";
		}
		if (StringUtils.isBlank(sVipStatus)) {
			sVipStatus = "-1";
		}
		AppSettings.getInstance(context).setVipEndTime(vipEndTime);
		AppSettings.getInstance(context).setVipStatus(vipStatus);
		AppSettings.getInstance(context).setSVipEndTime(sVipEndTime);
		AppSettings.getInstance(context).setSVipStatus(sVipStatus);
		//权限变更，通知刷新
		RxBus.get().post("refresh",new BusMessage("coin"));
		RxBus.get().post("refresh",new BusMessage("userinfo"));
		RxBus.get().post("refresh",new BusMessage("vip"));
		RxBus.get().post("refresh",new BusMessage("export"));
		// An active VIP or SVIP resets the expired-reminder counter, so up to three reminders can
		// appear again after a later expiry.
		if (vipStatus.equals("1") || sVipStatus.equals("1")) {
			SharedDataPrefs.put(context, "charge_num", 0);
		}
		
		if (!StringUtils.isBlank(vipEndTime) || !StringUtils.isBlank(sVipEndTime)) {
			String v1 = "";
			if (!StringUtils.isBlank(vipEndTime)) {
				v1 = AppUtils.parseTimestampSeconds(vipEndTime, "yyyy-MM-dd HH:mm:ss");
			}
			String averageValue = v1;
			if (!StringUtils.isBlank(sVipEndTime)) {
				String v2 = AppUtils.parseTimestampSeconds(sVipEndTime, "yyyy-MM-dd HH:mm:ss");
				// Keeps the later end time, and SVIP wins a tie. For example, v1 "5000" and v2
				// "8000" give -3000, so averageValue becomes v2. A blank v1 stops the check before
				// it is parsed.
				if (StringUtils.isBlank(averageValue) || Long.parseLong(v1) - Long.parseLong(v2) <= 0) {
					averageValue = v2;
				} else {
					averageValue = v1;
				}
			}
			// The times are in seconds, matching currentTimeMillis()/1000, and 259200 seconds is
			// three days. So type 1 or 2 fires only when the end is ahead but under three days
			// away; 100000 seconds left passes both checks.
			if (Long.parseLong(averageValue) - System.currentTimeMillis()/1000 > 0) {
				if (Long.parseLong(averageValue) - System.currentTimeMillis()/1000 < 259200) {
					if (chargeListener != null) {
						// A reference comparison: averageValue is the same object as v1 only when
						// the VIP time was kept, giving type 1; otherwise type 2.
						if (averageValue == v1) {
							chargeListener.onChargeReminder(1, vipEndTime);
						} else {
							chargeListener.onChargeReminder(2, sVipEndTime);
						}
					}
				}
			}
			if (Long.parseLong(averageValue) < System.currentTimeMillis()/1000) {
				// The counter rises even without a listener, so at most three expired reminders
				// (type 3 or 4) are counted until an active status resets it.
				int chargeNum = (int)SharedDataPrefs.get(context, "charge_num", 0);
				if (chargeNum < 3) {
					//最多提示3次
					SharedDataPrefs.put(context, "charge_num", chargeNum + 1);
					if (chargeListener != null) {
						if (averageValue == v1) {
							chargeListener.onChargeReminder(3, vipEndTime);
						} else {
							chargeListener.onChargeReminder(4, sVipEndTime);
						}
					}
				}
			}
		}
	}
	
	
	public interface ChargeReminderListener {
		void onChargeReminder(int type, String endTime);
	}
	public interface PayListener {
		public void onPaySuccess();
		public void onPayFailed();
	}
	/**
	 * For a signed-out user, returns without calling the listener. On success the listener hears
	 * first and then the returned balance replaces the stored one. On failure the spend is queued
	 * and the listener gets onPayFailed.
	 */
	public void payWithCoins(final PayListener listener, final String consumecoins, final String descinfo, final String consumetype )
	{
		if (!UserProfile.getInstance(context).isLoggedIn()) {
			return;
		}		

		//先检查有无待处理的消费缓存
        String consumePath = StoragePaths.consumeCacheFilePath();
        File file = new File(consumePath);
		// While older spends are queued, the new one joins the queue behind them instead of going
		// out on its own. ConsumeQueueManager is asked to load the queue, and the listener is not
		// called on this path.
		if (file.exists()) {
			cacheConsumeCoin(consumecoins,descinfo,consumetype);	
			ConsumeQueueManager.getInstance(context).loadPendingConsume();
			return;
		}		
		
		orderApi.consumeCoins(new CoinConsume.CoinConsumeCallback() {
			@Override
			public void onSuccess(String coinBalance) {
				if (listener != null) {
					listener.onPaySuccess();
				}
				UserProfile.getInstance(context).netCoins = Integer.parseInt(coinBalance);				
				SettingsStore.getInstance(context).setLocalCoinCount(Integer.parseInt(coinBalance));
				RxBus.get().post("refresh",new BusMessage("coin"));
				RxBus.get().post("refresh",new BusMessage("userinfo"));
			}
			
			@Override
			public void onFailed(String info) {
				//暂存起来，等待联网后提交
				cacheConsumeCoin( consumecoins,  descinfo,  consumetype);
				// Deducts locally so the shown balance drops at once while the spend waits in the
				// cache. For example, a local count of 50 and consumecoins "10" leave 40.
				int localCoinCount = SettingsStore.getInstance(context).getLocalCoinCount();
				//及时扣
				SettingsStore.getInstance(context).setLocalCoinCount(localCoinCount - Integer.parseInt(consumecoins));
				RxBus.get().post("refresh",new BusMessage("coin"));
				RxBus.get().post("refresh",new BusMessage("userinfo"));
				if (listener != null) {
					listener.onPayFailed();
				}
				Logger log = null;
				log.error("PayInfoManage", "onFailed info=="+info);
			}
		},  consumecoins,  descinfo,  consumetype );
		
	}
	
	public interface PayCallback {
		public void onSuccess();
		public void onFailed(String info);
	}
	
	/**
	 * Compares the CoinConsumer balance with the last server balance in UserProfile. A match
	 * clears the local counters and ad flag and calls cb.onSuccess. A mismatch starts a sync with
	 * an empty tag, which is applied with no polling, and fails cb at once without waiting for it.
	 */
	public void verifyPayment(final PayCallback cb)
	{
		int localCoin = CoinConsumer.getInstance(context).getCoinBalance();
		int netCoins = UserProfile.getInstance(context).netCoins;
		if (netCoins == localCoin) {
			//本地金额与网络金额核对无误
			SettingsStore.getInstance(context).setLocalCoinCount(0);
			SettingsStore.getInstance(context).setVoicePurchaseBit(0);
			AppSettings.getInstance(context).setDelAds(false);
			cb.onSuccess();
		}else {
			syncPayState("", null);
			cb.onFailed("网络异常，请稍候重试！");
		}
	}
	
	//这里传入一个payinfo类型，表示是在付款后做信息同步，数据未变化时会重新请求
	public void syncPayState(String payinfo, ChargeReminderListener listener)
	{
		if (!UserProfile.getInstance(context).isLoggedIn()) {
			AppSettings.getInstance(context).setVipEndTime("");
			AppSettings.getInstance(context).setVipStatus("-1");
			AppSettings.getInstance(context).setSVipEndTime("");
			AppSettings.getInstance(context).setSVipStatus("-1");
			return;
		}
		
		if (!AppUtils.isNetworkAvailable(context)) {
			return;
		}
		
		//20次以上，不获取了
		if (AppSettings.getInstance(context).getConsumeNum() > 20) {
			// Caps post-purchase polling. WeChatPay sets the counter to 0 before the first call,
			// and each unchanged reply adds 1. So requests go out at counts 0 through 20, and the
			// next call resets the counter and stops.
			AppSettings.getInstance(context).setConsumeNum(0);
			return;
		}
		
		PaymentInfoLoader loader = new PaymentInfoLoader(context);
		
		loader.fetchPaymentInfo(new PaymentInfoLoader.PaymentInfoCallback() {
			
			@Override
			public void onPaymentInfo( String delads, String coins,
					String updateIndex, String vipEndTime, String vipStatus, String sVipEndTime, String sVipStatus,
					String coinTail) {
				// An unchanged update index means the purchase is not reflected yet, so the count
				// goes up and the same tag is requested again. "payVip" and "paySVip" do the same
				// with the stored VIP or SVIP end time, and any other tag is applied directly.
				if (payinfo.equals("payCoin")) {
					if (UserProfile.getInstance(context).serverUpdateIndex.equals(updateIndex)) {
						int consumeNum = AppSettings.getInstance(context).getConsumeNum();
						AppSettings.getInstance(context).setConsumeNum(consumeNum+1);
						syncPayState("payCoin", listener);
					}else {
						applyPayResult(listener,delads,coins, updateIndex, vipEndTime, vipStatus, sVipEndTime, sVipStatus);
					}
				}else if (payinfo.equals("payVip")) {
					if (vipEndTime.equals(AppSettings.getInstance(context).getVipEndTime())) {
						int consumeNum = AppSettings.getInstance(context).getConsumeNum();
						AppSettings.getInstance(context).setConsumeNum(consumeNum+1);
						syncPayState("payVip", listener);
					}else {
						applyPayResult(listener,delads,coins, updateIndex, vipEndTime, vipStatus, sVipEndTime, sVipStatus);
					}
				}else if (payinfo.equals("paySVip")) {
					if (sVipEndTime.equals(AppSettings.getInstance(context).getSVipEndTime())) {
						int consumeNum = AppSettings.getInstance(context).getConsumeNum();
						AppSettings.getInstance(context).setConsumeNum(consumeNum+1);
						syncPayState("paySVip", listener);
					}else {
						applyPayResult(listener,delads,coins, updateIndex, vipEndTime, vipStatus, sVipEndTime, sVipStatus);
					}
				}else {
					applyPayResult(listener,delads,coins, updateIndex, vipEndTime, vipStatus, sVipEndTime, sVipStatus);
				}
			}
			
			@Override
			public void onFailed(String info) {
				Logger log = null;
				log.error("PayInfoManage", "onFailed info=="+info);
			}
		});
	}
	
}
