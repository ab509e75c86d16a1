/*
 * initData registers with RxBus, reads the cost once through readCost (which subclasses override),
 * and draws the check marks and the balance; onDestroy unregisters. Clicks only change buyType or
 * payMethod and redraw the check marks, until the pay button runs pay. pay needs a logged-in user
 * and package lists that ChargeManager already holds. Payment outcomes are handled only in
 * onRefresh, which redraws the balance and closes the screen once the cost is covered.
 */
package com.telnelia.wzzyy.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.usercenter.BillsActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;

import java.io.Serializable;
import java.util.List;

import app.util.ToastUtils;

/**
 * Pay center opened when the coins do not cover a work (a MusicInfo or an AudioBean in "data"):
 * shows what the work costs and the balance, and lets the user either become a VIP (the first VIP
 * package) or buy coins (the smallest coin package that covers the shortfall, else the largest),
 * paying with WeChat or Alipay. The screen closes once a "coin" or "vip" refresh shows the cost
 * covered. The right title button opens the bills.
 */
public class PayCenterActivity2 extends BaseActivity {

    static final int BUY_VIP = 0;
    static final int BUY_COINS = 1;
    static final int PAY_WECHAT = 1;
    static final int PAY_ALIPAY = 2;

    TextView mTitleTv;
    TextView mRightTv;
    ImageView mChoiceVipIv;
    ImageView mChoiceCoinIv;
    ImageView mChoiceWxIv;
    ImageView mChoiceAliIv;
    TextView mAccountTv;
    TextView mTipTv;

    /**
     * The screen opens with the VIP purchase and WeChat chosen.
     */
    int buyType = BUY_VIP;
    int payMethod = PAY_WECHAT;
    /** Coins the operation needs. */
    int coinCost;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center;
    }

    @Override
    protected void initData() {
        RxBus.get().register(this);
        mTitleTv.setText("支付中心");
        mRightTv.setText("账单");
        // Read once. onRefresh later compares the balance against this value.
        coinCost = readCost();
        updateChoices();
        updateBalance();
    }

    /**
     * The cost of the work in "data": its anchor's price for its text length for a MusicInfo, the
     * fee (else the price) for an AudioBean.
     */
    int readCost() {
        // No "data", or data of another type, gives a cost of 0. Any balance covers that, so the
        // first coin or vip refresh closes the screen.
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof MusicInfo) {
            MusicInfo info = (MusicInfo) data;
            return AnchorManager.instance().getAnchorPriceById(info.remotePath, info.fileSize)[0];
        }
        if (data instanceof AudioBean) {
            AudioBean work = (AudioBean) data;
            // A fee above 0 takes priority. For example, fee 0 and price 30 give 30; fee 20 and
            // price 30 give 20.
            return work.fee > 0 ? work.fee : work.price;
        }
        return 0;
    }

    String buildTip(int balance) {
        return String.format("本次操作需要%d金币，当前账户余额%d金币。开通VIP会员不限次免费使用，或购买金币后继续。", coinCost, balance);
    }

    private void updateBalance() {
        UserProfile profile = UserProfile.getInstance(this);
        // An empty name falls back to the telephone number for the account line.
        String account = profile.name.length() > 0 ? profile.name : profile.telephone;
        mAccountTv.setText("当前账户：" + account);
        mTipTv.setText(buildTip(CoinConsumer.getInstance(this).getCoinBalance()));
    }

    private void updateChoices() {
        mChoiceVipIv.setImageResource(buyType == BUY_VIP ? R.mipmap.icon_choice : R.mipmap.icon_unchoice);
        mChoiceCoinIv.setImageResource(buyType == BUY_COINS ? R.mipmap.icon_choice : R.mipmap.icon_unchoice);
        mChoiceWxIv.setImageResource(payMethod == PAY_WECHAT ? R.mipmap.icon_choice : R.mipmap.icon_unchoice);
        mChoiceAliIv.setImageResource(payMethod == PAY_ALIPAY ? R.mipmap.icon_choice : R.mipmap.icon_unchoice);
    }

    /**
     * The smallest coin package whose quantity covers the shortfall, else the largest one.
     */
    private ChargeInfo pickCoinPackage(List<ChargeInfo> packages) {
        // The shortfall is zero or negative when the balance already covers the cost. Then every
        // package qualifies and the smallest one is picked.
        int shortfall = coinCost - CoinConsumer.getInstance(this).getCoinBalance();
        ChargeInfo best = null;
        ChargeInfo largest = null;
        for (ChargeInfo info : packages) {
            int quantity = Integer.parseInt(info.getQuantity());
            if (largest == null || quantity > Integer.parseInt(largest.getQuantity())) {
                largest = info;
            }
            // For example, cost 120 and balance 50 give a shortfall of 70. With packages of 60,
            // 100 and 300 coins, 60 is too small, while 100 and 300 qualify, and 100 is picked as
            // the smaller. With a shortfall of 500, none qualifies and the largest, 300, is
            // returned.
            if (quantity >= shortfall && (best == null || quantity < Integer.parseInt(best.getQuantity()))) {
                best = info;
            }
        }
        // best is null either when no package covers the shortfall or when the list is empty, and
        // pay rules out an empty list before calling.
        return best != null ? best : largest;
    }

    private void pay() {
        // When not logged in, the login screen opens and pay stops. The choices stay, so pressing
        // pay again after logging in continues.
        if (!UserProfile.getInstance(this).isLoggedIn()) {
            ToastUtils.show(this, "您尚未登录，请先登录!");
            LoginActivity.start(this);
            return;
        }
        if (buyType == BUY_VIP) {
            List<ChargeInfo> packages = ChargeManager.getInstance(this).getVipCharges();
            if (packages == null || packages.isEmpty()) {
                ToastUtils.show(this, "获取数据失败，请重新进入");
                return;
            }
            // Only the first VIP package is offered. Its promotion price is the amount paid, and
            // its price is passed as the original price.
            ChargeInfo vip = packages.get(0);
            double fee = Double.parseDouble(vip.getPromotionPrice());
            double originPrice = Double.parseDouble(vip.getPrice());
            if (payMethod == PAY_WECHAT) {
                WeChatPay.getInstance(this).payVip(vip.getProductId(), "1", fee, originPrice, 1, this);
            } else {
                AlipayManager.getInstance(this).payVip(vip.getProductId(), "1", fee, originPrice, 1, this);
            }
        } else {
            List<ChargeInfo> packages = ChargeManager.getInstance(this).getNormalCharges();
            if (packages == null || packages.isEmpty()) {
                ToastUtils.show(this, "获取数据失败，请重新进入");
                return;
            }
            ChargeInfo coins = pickCoinPackage(packages);
            double amount = Double.parseDouble(coins.getPromotionPrice());
            int quantity = Integer.parseInt(coins.getQuantity());
            if (payMethod == PAY_WECHAT) {
                // The chosen package's promotion price is charged, and its quantity is passed as
                // the number of coins bought.
                WeChatPay.getInstance(this).payCoins(coins.getProductId(), amount, 0, quantity, this);
            } else {
                AlipayManager.getInstance(this).payCoins(coins.getProductId(), amount, 0, quantity, this);
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                BillsActivity.launch(this);
                break;
            case R.id.m_buy_vip_ll:
                buyType = BUY_VIP;
                updateChoices();
                break;
            case R.id.m_buy_coin_ll:
                buyType = BUY_COINS;
                updateChoices();
                break;
            case R.id.m_wechat_ll:
                payMethod = PAY_WECHAT;
                updateChoices();
                break;
            case R.id.m_alipay_ll:
                payMethod = PAY_ALIPAY;
                updateChoices();
                break;
            case R.id.m_pay_tv:
                pay();
                break;
        }
    }

    /**
     * A finished payment refreshes the balance; once the user is a VIP or the coins cover the
     * cost, the screen closes so the caller can go on.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage message) {
        // Any other action on the "refresh" tag is ignored here.
        if (message.action.equals("coin") || message.action.equals("vip")) {
            updateBalance();
            // Being a VIP, or having a balance of at least coinCost, closes the screen. For
            // example, with a cost of 120, a balance of 150 after buying 100 coins closes it; a
            // balance of 110 leaves it open to pay again.
            if (ChargeManager.getInstance(this).isVipEnabled()
                    || CoinConsumer.getInstance(this).getCoinBalance() >= coinCost) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so bus messages stop reaching this screen once
        // it is destroyed.
        RxBus.get().unregister(this);
    }
}
