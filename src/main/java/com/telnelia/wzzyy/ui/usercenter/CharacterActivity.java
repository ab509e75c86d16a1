/*
 * Lists character charge plans in a two-column grid and takes the user through payment for the
 * chosen plan. initData loads plans from ChargeRepository, or from ProductInfoLoader with an
 * encrypted local file as fallback, then posts message 1000 so the handler preselects the first
 * plan and fills the adapter. The pay click either uses the Xiaomi SDK flow or calls WeChatPay or
 * AlipayManager directly, depending on channel and payType. The Xiaomi flow gets an order number
 * from server request 1146, launches miUniPay through the handler, and on result -4006 polls
 * request 1147 via MSG_CHECK_ORDER. The handler, chargeList, selectedCharge, payType and
 * outTradeNo are shared by all these callbacks.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.api.ProductInfoLoader;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.ui.adapter.CharacterChargeAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;

/**
 * Implements OnPayProcessListener so the activity can pass itself to miUniPay and receive the
 * outcome in finishPayProcess.
 */
public class CharacterActivity extends BaseActivity implements OnPayProcessListener {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.recycler_view)
    RecyclerView mCharGv;
    @BindView(R.id.m_choose_wx_iv)
    ImageView mChooseWxIv;
    @BindView(R.id.m_choose_ali_iv)
    ImageView mChooseAliIv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    private CharacterChargeAdapter chargeAdapter;
    private ProgressDialog progressDialog;
    /**
     * Replaced in initData by the repository result, which may be null, and later by
     * loadChargeList; every reader sees whichever list was assigned last.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();

    /**
     * 1 means WeChat; any other value, including the default 2, means Alipay. In the Xiaomi flow
     * the same choice picks the "WXWAP" or "ALIPAY" SDK mode.
     */
    private int payType = 2;
    /**
     * Stays null until message 1000 preselects a plan or the user taps one; the pay click checks
     * for null before using it.
     */
    ChargeInfo selectedCharge;
    String selectedPrice;
    boolean isPaying = false;
    /**
     * Set from each 1146 response and read by queryOrderStatus, so a newer order replaces the one
     * being polled.
     */
    String outTradeNo;//小米支付订单号
    private static final int MSG_ALIPAY = 0x002;
    private static final int MSG_WXPAY = 0x003;
    private static final int MSG_CHECK_ORDER = 0x004;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Stops a finishing activity from touching views, and stops get(0) from
                    // throwing when loading produced no plans, for example when Gson parsed the
                    // fallback file to null.
                    if (isFinishing() || chargeList == null || chargeList.isEmpty()) {
                        return;
                    }
                    // The first plan becomes the default selection, so a plan priced "9.9" shows
                    // "总计：￥9.9" before any tap.
                    selectedPrice = chargeList.get(0).promotionPrice;
                    mPriceTv.setText("总计：￥" + selectedPrice);
                    selectedCharge = chargeList.get(0);
                    chargeAdapter.setData(chargeList);
                    chargeAdapter.notifyDataSetChanged();
                    break;
                case MSG_ALIPAY:
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    startMiPay(miBuyInfo, "ALIPAY");
                    break;
                case MSG_WXPAY:
                    MiBuyInfo miBuyInfo1 = (MiBuyInfo) msg.obj;
                    startMiPay(miBuyInfo1, "WXWAP");
                    break;
                case MSG_CHECK_ORDER:
                    queryOrderStatus();
                    break;
            }
        }
    };

    /**
     * Any exception from the SDK call is printed and not rethrown, so no result reaches
     * finishPayProcess from this method.
     */
    private void startMiPay(MiBuyInfo miBuyInfo, String mode) {
        try {
            MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this, mode, null);//小米游戏sdk支付入口
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询订单是否充值到账
    private void queryOrderStatus() {
        // Falls back to an empty string when no value is stored under "xiaomi_uid".
        String xiaomiUid = (String) SharedDataPrefs.get(this, "xiaomi_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", xiaomiUid);
        // Sends out_trade_no and uid as a JSON object under request code "1147".
        ApiClient2.request(this, "1147", new Gson().toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject resultObject = new JSONObject(data);
                    // Expects the status nested as {"result":{"orderStatus":...}}, unlike 1146,
                    // which returns out_trade_no at the top level.
                    String orderStatus = resultObject.getJSONObject("result").getString("orderStatus");
                    // Only TRADE_SUCCESS hides the progress dialog, resets the character status,
                    // broadcasts "pay_vip_success" on the "refresh" tag and reloads the pay state via
                    // PayInfoManager.
                    if ("TRADE_SUCCESS".equals(orderStatus)) {//TRADE_SUCCESS-充值成功
                        hideProgress();
                        AppConfig.getInstance().setCharStatus(0);
                        RxBus.get().post("refresh", new RxEvent("pay_vip_success"));
                        PayInfoManager.getInstance(CharacterActivity.this).syncPayState("", null);
                        ToastUtils.show(CharacterActivity.this, "支付成功!");
                    }
                } catch (JSONException e) {
                    // A response that can't be parsed schedules another check one second later.
                    // This repeats until parsing succeeds or onDestroy removes the pending
                    // message.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, 1000);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String error) {}
            @Override
            public void onFailed(String errorCode, String message) {
                ErrorHandler.handle(this, errorCode, message);
            }
        });
    }

    private void loadChargeList() {
        // Asks for products of type "char"; both callbacks end by posting message 1000, so plan
        // display has a single path.
        new ProductInfoLoader(this).queryProductInfo("char", new ProductInfoLoader.ProductCallback() {
            @Override
            public void onSuccess(List<ChargeInfo> chargePlans) {
                chargeList = chargePlans;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String data) {//缓冲本地文件加载
                // Fallback: reads the "char.data" file, decrypts it with DesCipher and parses it
                // as a JSON list of ChargeInfo.
                String chardata = LoginHelper.read(CharacterActivity.this, "char.data");
                String afterDecrypt = DesCipher.decrypt(chardata, "char_key");
                Gson gson = new Gson();
                chargeList = gson.fromJson(afterDecrypt, new TypeToken<List<ChargeInfo>>() {}.getType());
                handler.sendEmptyMessage(1000);
            }
        });
    }

    /*调用小米支付，先调用服务器接口1146去获得订单号*/
    private void payWithXiaomi() {
        HashMap<String, String> params = new HashMap<>();
        // Type "5" matches the value passed to payVip on the WeChat and Alipay paths.
        params.put("type", "5");
        params.put("fee", LoginHelper.formatNumber("#.##", "" + selectedCharge.promotionPrice));//应付金额
        params.put("originPrice", LoginHelper.formatNumber("#.##", selectedCharge.price));      //原价
        params.put("neednotifyadd", "1");
        params.put("productName", selectedCharge.productId);//商品编号
        //先调用服务器接口1146去获得订单号
        ApiClient2.request(this, "1146", new Gson().toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Stored before the SDK launch because queryOrderStatus needs this same number
                    // later.
                    outTradeNo = jsonObject.getString("out_trade_no");
                    //生成订单成功后，直接调起小米支付
                    Message msg = new Message();
                    // payType 1 leads to MSG_WXPAY and "WXWAP"; any other value leads to
                    // MSG_ALIPAY and "ALIPAY".
                    if (payType == 1) {
                        msg.what = MSG_WXPAY;
                    } else {
                        msg.what = MSG_ALIPAY;
                    }
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setProductCode(selectedCharge.productId);
                    miBuyInfo.setQuantity(1);
                    // The server order number doubles as the SDK's order id, tying the SDK payment
                    // to the order later checked through 1147.
                    miBuyInfo.setCpOrderId(outTradeNo);//游戏订单号
                    msg.obj = miBuyInfo;
                    // Posted rather than called directly, so miUniPay runs on the handler's
                    // thread.
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String error) {}
            @Override
            public void onFailed(String errorCode, String message) {
                ErrorHandler.handle(this, errorCode, message);
            }
        });
    }
    /**小米支付结果回调*/
    @Override
    public void finishPayProcess(int resultCode, @NonNull String resultMsg) {
        // Only -4006 starts order polling and shows the spinner. The other listed codes only show
        // a toast, and unlisted codes are ignored.
        switch (resultCode) {
            case -4006:
                showProgress("查询支付结果中，请稍等");
                // Waits one second before the first status query; the dialog stays up until a
                // TRADE_SUCCESS response hides it.
                handler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, 1000);
                break;
            case -4000:
                ToastUtils.show(this , "支付失败!");
                break;
            case -4002:
                ToastUtils.show(this , "参数错误!");
                break;
            case -4005:
                ToastUtils.show(this , "支付取消!");
                break;
            case -1001:
                ToastUtils.show(this , "点太快了,请休息一下!");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        RxBus.get().unregister(this);
        // Drops pending messages, including MSG_CHECK_ORDER retries, so none run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent event) {
        // Reacts only to "pay_char_success"; the "pay_vip_success" event this activity posts after
        // a Xiaomi payment does not match it.
        if (event.tag.equals("pay_char_success")) {
            Analytics.logEvent(CharacterActivity.this, "Pay_char", selectedCharge.promotionPrice);
        }
    }

    @OnClick({R.id.m_pay_tv, R.id.m_back_iv, R.id.m_wxpay_ll, R.id.m_alipay_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_pay_tv:
                // Also covers a tap before any plan has loaded.
                if (selectedCharge == null) {
                    ToastUtils.show(this, "请选择购买套餐");
                    return;
                }
                if (UserManager.getInstance().isLoggedIn()) {
                    isPaying = true;
                    String channelType = AppUtils.getUmengChannel();
                    // The "xiaomi2" channel pays through the Xiaomi SDK and needs its login info.
                    // Every other channel pays by WeChat for payType 1 and by Alipay otherwise.
                    if (channelType.equals("xiaomi2")) {
                        MiCommplatform mCommplatform = MiCommplatform.getInstance();
                        if (mCommplatform.getLoginInfo() != null) {
                            //已登录小米账号，接下来就是支付流程了
                            //调用服务器生成订单号后，再调用小米支付
                            payWithXiaomi();
                        } else {
                            ToastUtils.show(this , "长时间未登录，请重新登录");
                        }
                    } else {
                        if (payType == 1) {
                            // Both prices are parsed with Double.parseDouble, which throws
                            // NumberFormatException when a plan price isn't numeric.
                            WeChatPay.getInstance(this).payVip(selectedCharge.productId, "5", Double.parseDouble(selectedCharge.promotionPrice), Double.parseDouble(selectedCharge.price), 1, this);
                        } else {
                            AlipayManager.getInstance(this).payVip(selectedCharge.productId, "5", Double.parseDouble(selectedCharge.promotionPrice), Double.parseDouble(selectedCharge.price), 1, this);
                        }
                    }
                } else {
                    // Without a login no payment starts; the login prompt is shown instead.
                    LoginHelper.showLogin(this);
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                // Only the selection icons and payType change; a pay flow already started keeps
                // the type it was given.
                mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initData() {
        RxBus.get().register(this);
        mTitleTv.setText("字符套餐");
        // May return null or an empty list, which the check below turns into a network load.
        chargeList = ChargeRepository.getInstance(this).load();
        chargeAdapter = new CharacterChargeAdapter(this);
        chargeAdapter.setOnItemClickListener(new ConfirmListener() {
            @Override
            public void onConfirm(int position) {
                // Indexes the chargeList field as it is at tap time, which must be the list the
                // adapter was given in message 1000.
                selectedCharge = chargeList.get(position);
                selectedPrice = chargeList.get(position).promotionPrice;
                mPriceTv.setText(String.format("总计：￥%s", selectedPrice));
                // The adapter highlights the item at selectedPosition, so a full refresh clears
                // the old highlight.
                chargeAdapter.selectedPosition = position;
                chargeAdapter.notifyDataSetChanged();
            }
        });
        mCharGv.setLayoutManager(new GridLayoutManager(this, 2));
        mCharGv.setAdapter(chargeAdapter);
        if (chargeList == null || chargeList.size() == 0) {
            loadChargeList();
        } else {
            handler.sendEmptyMessage(1000);
        }
        // Syncs the pay state on every open, as the TRADE_SUCCESS path does after payment.
        PayInfoManager.getInstance(this).syncPayState("", null);
    }

    public void showProgress(String tip) {
        // The dialog is created once and reused; each call only updates its message and shows it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(tip);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if showProgress has never run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
