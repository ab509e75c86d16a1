/*
 * A single instance keeps the context, payType and vipType of the latest purchase. Each public pay
 * method sets these, then pay asks PayApi for a signed order and runs PayTask on it. The handler
 * carries the outcome to its looper: MSG_PAID runs onPaid, which picks the sync by payType, and
 * MSG_TOAST shows text. onPaid reads whatever the latest pay method call stored.
 */
package com.telnelia.wzzyy.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.PayApi;
import com.telnelia.wzzyy.common.AppSettings;
import com.hwangjr.rxbus.RxBus;

import java.util.List;
import java.util.Map;

/**
 * Alipay payments: the server places the order (its signed order string), Alipay's PayTask pays
 * it, and only an answer of paid ("9000") leads on, to the same account sync WeChatPay runs once
 * its payment returns; the server's state decides what the account then holds. Any other answer
 * leaves the order unpaid and is shown to the user.
 */
public class AlipayManager
{
	/**
	 * Handler message kinds: paid, or a text in obj to show.
	 */
	private static final int MSG_PAID = 0;
	private static final int MSG_TOAST = 1;

	private static AlipayManager instance;
	//申明一个上下文对象
	private Context context;
	//付款类型：0 金币，3 realinfo，其他为vip
	private int payType = 0;
	//会员类型："2" 为超级会员
	private String vipType;

	private AlipayManager(Context context) {
		this.context = context;
	}

	public static synchronized AlipayManager getInstance(Context context) {
		if (instance == null) {
			instance = new AlipayManager(context);
		}
		return instance;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAID) {
				onPaid();
			} else {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	/*是否安装支付宝*/
	public static boolean isAlipayInstalled(Context ctx) {
		// Walks every installed package looking for Alipay's package name and stops at the first
		// match.
		List<PackageInfo> pInfo = ctx.getPackageManager().getInstalledPackages(0);
		if (pInfo != null) {
			for (int i = 0; i < pInfo.size(); i++) {
				if ((pInfo.get(i).packageName).equals("com.eg.android.AlipayGphone")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Syncs what the payment bought from the server, as WeChatPay.onPayReturn does.
	 */
	private void onPaid() {
		// Example: payVip with type 1 and vipType "2" resets the consume count, posts
		// pay_vip_success and syncs paySVip. Type 0 syncs coins instead, and type 3 only posts
		// pay_real_success.
		if (payType == 0) {
			AppSettings.getInstance(context).setConsumeNum(0);
			PayInfoManager.getInstance(context).syncPayState("payCoin", null);
		} else if (payType == 3) {
			RxBus.get().post("refresh", new BusMessage("pay_real_success"));
		} else {
			//重置查询次数
			AppSettings.getInstance(context).setConsumeNum(0);
			RxBus.get().post("refresh", new BusMessage("pay_vip_success"));
			if ("2".equals(vipType)) {
				PayInfoManager.getInstance(context).syncPayState("paySVip", null);
			} else {
				PayInfoManager.getInstance(context).syncPayState("payVip", null);
			}
		}
	}

	private void toast(String text) {
		// Goes through the handler so a toast asked for from the order callback shows on the
		// handler's looper.
		Message msg = new Message();
		msg.what = MSG_TOAST;
		msg.obj = text;
		handler.sendMessage(msg);
	}

	/**
	 * Places the order, then pays it with PayTask on a worker thread, as Alipay requires.
	 */
	private void pay(final Context con, double fee, String type, String productName) {
		// Shown on the caller's thread and dismissed in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(con, null, "获取订单中...");
		new PayApi(con).requestAliPayOrder(new PayApi.AliPayCallback() {

			@Override
			public void onOrder(String outTradeNo, String orderInfo) {
				dlg.dismiss();
				// The cast requires con to be an Activity. payV2 blocks until the payment ends,
				// which is why the result is passed on through the handler.
				Map<String, String> result = new PayTask((Activity) con).payV2(orderInfo, true);
				if ("9000".equals(result.get("resultStatus"))) {
					handler.sendEmptyMessage(MSG_PAID);
				} else {
					String memo = result.get("memo");
					// When the memo is missing or empty, a generic "payment not completed" text is
					// shown instead.
					toast(memo == null || memo.isEmpty() ? "支付未完成" : memo);
				}
			}

			@Override
			public void onFailed(String info) {
				dlg.dismiss();
				toast(info);
			}
		}, fee, type, productName);
	}

	//购买金币
	public void payCoins(String productName, double amount, int type, int coinsPerUnit, Context con) {
		// The latest caller's context replaces the stored one, and the toast and the sync then use
		// it.
		context = con;
		payType = type;
		pay(con, amount, "coins", productName);
	}

	//购买会员（vipType "1" 会员，"2" 超级会员）
	public void payVip(String productName, String vipType, double fee, double originPrice, int type, Context con) {
		context = con;
		payType = type;
		this.vipType = vipType;
		pay(con, fee, "vip", productName);
	}

	//支付真人配音订单
	public void payRealInfo(RealInfo ri, int type, Context con) {
		context = con;
		payType = type;
		// ri.paid is parsed as the amount, so text that is not a number throws here, before any
		// order is placed.
		pay(con, Double.parseDouble(ri.paid), "real", "真人配音");
	}
}
