/*
 * Starts WeChat app payments for coins, cash exports, real-voice orders and VIP subscriptions
 * through one shared IWXAPI. Each pay method stores its payment type and the caller's Context in
 * fields, shows a progress dialog and asks PayApi for signed order parameters. When the parameters
 * arrive it builds a PayReq and sends it to WeChat; on failure the message is shown as a toast.
 * onPayReturn reads those same fields, so it always acts on the most recently started payment.
 */
package com.telnelia.wzzyy.pay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.PayApi;
import com.telnelia.wzzyy.common.AppSettings;
import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WeChatPay
{
	String cashOrderId;
	
	private PayReq payReq = null;
	
	RealInfo realInfo;
	//申明一个上下文对象
	private Context context;
	//竹叶比率
	private int coinsPerUnit = 10;
	//付款金额
	private double amount;
	//付款类型：0 竹叶，3 realinfo，4 cash，其他为vip
	private int payType=0;
	
	private double secondaryAmount;
	
	String vipType;
	private static WeChatPay instance;
	
	private IWXAPI wxApi;
	
	private WeChatPay(Context context) {
		this.context = context;
		// The same app id string is placed in every PayReq and passed to registerApp below.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
	}
	
	public static synchronized WeChatPay getInstance(Context context) {
        if (instance  == null) {
             instance   = new WeChatPay(context);
        }
        return instance  ;
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates this singleton, so the first
	 * getInstance call must come from a Looper thread such as the main thread. PayApi failures are
	 * then shown as toasts there, using the context stored most recently.
	 */
	@SuppressLint("HandlerLeak")
	private Handler toastHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
		}
	};
    /*是否安装微信*/  
    public static boolean isWeChatInstalled(Context ctx){  
        // Scans every installed package for WeChat's package name; a null list counts as not
        // installed.
        List<PackageInfo> pInfo  = ctx.getPackageManager().getInstalledPackages(0);  
        if(pInfo!=null){  
            for(int i=0;i < pInfo.size();i++){  
                if((pInfo.get(i).packageName).equals("com.tencent.mm")){  
                    return true;  
                }  
            }  
        }  
        return false;  
    }
    
    /**
     * Dispatches on the payType saved by the last pay call. 0 resets the counter and polls coin
     * state; 3 and 4 only post bus events, and 4 adds the order id saved by payCash. Every other
     * type is handled as a VIP purchase.
     */
    public void onPayReturn()
    {
    	
    	if (payType == 0) {    		
            AppSettings.getInstance(context).setConsumeNum(0);
			PayInfoManager.getInstance(context).syncPayState("payCoin", null);
		}else if (payType == 3) {
            RxBus.get().post("refresh",new BusMessage("pay_real_success"));
		}else if(payType == 4) {
			BusMessage busMessage = new BusMessage("pay_export_success");
			busMessage.setExtraTag(cashOrderId);
			RxBus.get().post("refresh",busMessage);
		} else {
            // This Handler binds to the calling thread's Looper, so onPayReturn must run on a
            // Looper thread. The success event and VIP polling follow 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重置查询次数
                    AppSettings.getInstance(context).setConsumeNum(0);
                    RxBus.get().post("refresh", new BusMessage("pay_vip_success"));
                    // "2" polls by SVIP end time, and any other value by VIP end time; vipType
                    // holds whatever payVip last stored.
                    if (vipType.equals("2")) {
                        PayInfoManager.getInstance(context).syncPayState("paySVip", null);
                    } else {
                        PayInfoManager.getInstance(context).syncPayState("payVip", null);
                    }
                }
            }, 2000);
        }
    }
	
	//调取付款接口
	public void payCoins(String vipType, double amount, int type, int coinsPerUnit, Context con){

		// The caller's Context replaces the stored one, so later toasts and onPayReturn use it;
		// type is kept for onPayReturn.
		context = con;
		this.amount = amount;
		//付款类型
		payType = type;
		//竹叶比率
		this.coinsPerUnit = coinsPerUnit;
		// Dismissed in both callbacks, so it stays up until PayApi answers.
		final ProgressDialog dlg = ProgressDialog.show(con, null, "获取订单中...");
		PayApi payApi = new PayApi(context);
		
		payApi.requestPayOrder(new PayApi.PayCallback() {
			
			@Override
			public void onPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp,
					String packageValue, String orderId, String sign) {
				payReq = new PayReq();  
				payReq.appId			= "YOUR_WECHAT_APP_ID";  
		        payReq.partnerId		= partnerId;
		        payReq.prepayId			= prepayId;
		        payReq.nonceStr			= nonceStr;
		        payReq.timeStamp		= timeStamp;
		        payReq.packageValue		= packageValue;
		        payReq.sign				= sign;
		        payReq.extData			= "app data";
		        Log.d("PAY_GET", "PayReq end");
		        wxApi.registerApp("YOUR_WECHAT_APP_ID");
		        wxApi.sendReq(payReq);
		        dlg.dismiss();
			}
			
			@Override
			public void onFailed(String info) {
				dlg.dismiss();
				// The text travels in msg.obj so handleMessage can cast it back to String.
				Message msg = new Message();
				
				msg.obj = info;
				//通过handler弹出提示
				toastHandler.sendMessage(msg);
			}
		}, amount, vipType);
		
		
	}
	
	
	public void payCash(Context con, double amount, int type) {
		context = con;
		this.amount = amount;
		payType = type;

		final ProgressDialog dlg = ProgressDialog.show(con, null, "获取订单中...");
		PayApi payApi = new PayApi(context);

		payApi.requestWxPay(new PayApi.PayCallback() {
			
			@Override
			public void onPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp,
					String packageValue, String orderId, String sign) {
				payReq = new PayReq();
				// The order id is kept for onPayReturn and posted as "pay_cash" before WeChat
				// opens, so subscribers get it even if the payment is never finished.
				cashOrderId = orderId;
				BusMessage busMessage = new BusMessage("pay_cash");
				busMessage.setExtraTag(cashOrderId);
				RxBus.get().post("refresh",busMessage);
				payReq.appId			= "YOUR_WECHAT_APP_ID";
				payReq.partnerId		= partnerId;
				payReq.prepayId			= prepayId;
				payReq.nonceStr			= nonceStr;
				payReq.timeStamp		= timeStamp;
				payReq.packageValue		= packageValue;
				payReq.sign				= sign;
				payReq.extData			= "app data";
				Log.d("PAY_GET", "PayReq end");
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				wxApi.sendReq(payReq);
				dlg.dismiss();
			}
			
			@Override
			public void onFailed(String info) {
				dlg.dismiss();
				Message msg = new Message();
				
				msg.obj = info;
				//通过handler弹出提示
				toastHandler.sendMessage(msg);
			}
		}, amount);

	}

	//调取付款接口
	public void payRealInfo(RealInfo ri, int type, Context con){
		context = con;
		this.realInfo = ri;
		this.payType = type;
		final ProgressDialog dlg = ProgressDialog.show(con, null, "获取订单中...");
		PayApi payApi = new PayApi(context);
		
		payApi.requestRealVoiceOrder(new PayApi.PayCallback() {
			
			@Override
			public void onPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp,
					String packageValue, String orderId, String sign) {
				payReq = new PayReq();  
				payReq.appId			= "YOUR_WECHAT_APP_ID";  
		        payReq.partnerId		= partnerId;
		        payReq.prepayId			= prepayId;
		        payReq.nonceStr			= nonceStr;
		        payReq.timeStamp		= timeStamp;
		        payReq.packageValue		= packageValue;
		        payReq.sign				= sign;
		        payReq.extData			= "app data";
		        Log.d("PAY_GET", "PayReq end");
		        wxApi.registerApp("YOUR_WECHAT_APP_ID");
		        wxApi.sendReq(payReq);
		        dlg.dismiss();
			}
			
			@Override
			public void onFailed(String info) {
				dlg.dismiss();
				Message msg = new Message();
				
				msg.obj = info;
				//通过handler弹出提示
				toastHandler.sendMessage(msg);
			}
		}, ri);
		
	}
	
	
	//调取订阅接口
	public void payVip(String vipType, String vipTime, double fullAmount, double discountAmount, int type, Context con){
		// The full and discounted prices are stored and both go to requestSubscribeOrder along
		// with the two type strings.
		context = con;
		this.payType = type;
		this.amount = fullAmount;
		this.vipType = vipTime;
		this.secondaryAmount = discountAmount;
		final ProgressDialog dlg = ProgressDialog.show(con, null, "获取订单中...");
		PayApi payApi = new PayApi(context);

		payApi.requestSubscribeOrder(new PayApi.PayCallback() {
			
			@Override
			public void onPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp,
					String packageValue, String orderId, String sign) {
				payReq = new PayReq();  
				payReq.appId			= "YOUR_WECHAT_APP_ID";
		        payReq.partnerId		= partnerId;
		        payReq.prepayId			= prepayId;
		        payReq.nonceStr			= nonceStr;
		        payReq.timeStamp		= timeStamp;
		        payReq.packageValue		= packageValue;
		        payReq.sign				= sign;
		        payReq.extData			= "app data";
		        Log.d("PAY_GET", "PayReq end");
		        wxApi.registerApp("YOUR_WECHAT_APP_ID");
		        wxApi.sendReq(payReq);
		        dlg.dismiss();
			}
			
			@Override
			public void onFailed(String info) {
				dlg.dismiss();
				Message msg = new Message();
				
				msg.obj = info;
				//通过handler弹出提示
				toastHandler.sendMessage(msg);
			}
		}, fullAmount, discountAmount, vipTime, vipType);

	}

}
