/*
 * Shows the price breakdown for a RealInfo order passed in the launching Intent and fills the
 * order's fee, paid and status fields. When the user is logged in, it hands the order to WeChatPay
 * or AlipayManager. initViews reads the "type" and "realInfo" extras, binds every view, then calls
 * showPayInfo, so both extras must be present before the screen is built. The activity stays
 * registered on RxBus from initViews until onDestroy. A "pay_real_success" message on the
 * "refresh" tag sends the user to HomeActivity.
 */
package com.telnelia.wzzyy.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class RealPayActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout titleLayout;
    ImageView backIv;
    TextView titleTv;
    TextView sizeTv;

    LinearLayout musicLl;
    TextView musicTv;

    LinearLayout videoLl;
    TextView videoPriceTv;

    LinearLayout auditionLl;
    TextView auditionPriceTv;

    LinearLayout txtLl;
    TextView txtPriceTv;

    LinearLayout couponLl;
    TextView couponTv;
    View couponLine;

    LinearLayout totalLl;
    TextView totalPriceTv;

    LinearLayout wechatLl;
    ImageView wechatChooseIv;

    LinearLayout alipayLl;
    ImageView aliChooseIv;
    TextView payTv;

    /**
     * 1 sends the order to WeChatPay and 2 to AlipayManager in onClick. It starts at 1 and is
     * changed only by taps on the two option rows.
     */
    int payMethod = 1;

    /**
     * Set by AppUtils.calcCost from the anchor's current price and the text length.
     */
    int basePrice;
    int videoPrice;
    int giftAmount;//礼卷数量
    /**
     * basePrice + videoPrice + a fixed 10. In "pay" mode the 10 is taken off again when isaudition
     * is "0".
     */
    int totalFee;
    int paidAmount;//总支付价格.

    String payType;
    RealInfo realInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_pay;
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        // "pay" shows the full breakdown. Any other non-null value takes the else branch of
        // showPayInfo, which charges a fixed 10.
        payType = getIntent().getStringExtra("type");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        titleLayout =  findViewById(R.id.title_layout);
        backIv  = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        sizeTv = (TextView) findViewById(R.id.m_size_tv);

        musicLl = (LinearLayout) findViewById(R.id.m_music_ll);
        musicTv = (TextView) findViewById(R.id.m_music_tv);

        videoLl = (LinearLayout) findViewById(R.id.m_video_ll);
        videoPriceTv = (TextView) findViewById(R.id.m_video_price_tv);

        auditionLl = (LinearLayout) findViewById(R.id.m_audition_ll);
        auditionPriceTv = (TextView) findViewById(R.id.m_audition_price_tv);

        txtLl = (LinearLayout) findViewById(R.id.m_txt_ll);
        txtPriceTv = (TextView) findViewById(R.id.m_txt_price_tv);

        couponLl = (LinearLayout) findViewById(R.id.m_coupon_ll);
        couponTv = (TextView) findViewById(R.id.m_coupon_tv);
        couponLine = (View) findViewById(R.id.coupon_line);

        totalLl = (LinearLayout) findViewById(R.id.m_total_ll);
        totalPriceTv = (TextView) findViewById(R.id.m_total_price_tv);

        wechatLl = (LinearLayout) findViewById(R.id.m_wechat_ll);
        wechatChooseIv = (ImageView) findViewById(R.id.m_choose_wx_iv);

        alipayLl = (LinearLayout) findViewById(R.id.m_alipay_ll);
        aliChooseIv = (ImageView) findViewById(R.id.m_choose_ali_iv);

        payTv = (TextView) findViewById(R.id.m_pay_tv);

        payTv.setOnClickListener(this);
        wechatLl.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // Must run after all the findViewById calls above, because it writes into those views and
        // reads realInfo.
        showPayInfo();
    }

    private void showPayInfo(){
        titleTv.setText("支付");
        sizeTv.setText(realInfo.textlength);
        // Overwrites the anchorprice carried in the serialized RealInfo with the price
        // RealAnchorManager holds now, so the cost uses that value.
        realInfo.anchorprice = RealAnchorManager.instance().getAnchorById(realInfo.anchorid).getAnchor().getPrice();
        basePrice = AppUtils.calcCost(realInfo.anchorprice,realInfo.textlength);
        // The video surcharge is a flat 100 whenever videourl is non-empty, and 0 otherwise.
        if(StringUtils.isEmpty(realInfo.videourl)){
            videoPrice = 0;
        }else{
            videoPrice = 100;
        }
        // giftcard must be an integer string, or Integer.parseInt throws NumberFormatException.
        if(StringUtils.isEmpty(realInfo.giftcard)){
            giftAmount = 0;
        }else{
            giftAmount = Integer.parseInt(realInfo.giftcard);
        }
        // Example: basePrice 50 with a video gives 50 + 100 + 10 = 160.
        totalFee = basePrice + videoPrice + 10;
        if(payType.equals("pay")){
            musicLl.setVisibility(View.GONE);
            videoLl.setVisibility(View.VISIBLE);
            auditionLl.setVisibility(View.GONE);
            txtLl.setVisibility(View.VISIBLE);
            totalLl.setVisibility(View.VISIBLE);

            videoPriceTv.setText(videoPrice + "元");
            txtPriceTv.setText(basePrice + "元");

            // The coupon row and its divider are hidden when giftcard is empty or parses to 0.
            // couponTv is still given a text in both cases.
            if(StringUtils.isEmpty(realInfo.giftcard)){
                couponLl.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
                giftAmount = 0;
                couponTv.setText("0元");
            }else{
                giftAmount = Integer.parseInt(realInfo.giftcard);
                if(giftAmount == 0){
                    couponLl.setVisibility(View.GONE);
                    couponLine.setVisibility(View.GONE);
                }else{
                    couponLl.setVisibility(View.VISIBLE);
                    couponLine.setVisibility(View.VISIBLE);
                }
                couponTv.setText("-" + realInfo.giftcard + "元");
            }
            // Worked example with basePrice 50, videoPrice 100 and giftAmount 5, so totalFee
            // starts at 160. If isaudition is "0", fee becomes 150 and paid is 145. Otherwise fee
            // stays 160 and paid is 160 - 5 - 10 = 145. So the same amount is paid, but the
            // recorded fee differs.
            if(realInfo.isaudition.equals("0")){
                totalFee -= 10;
                paidAmount = totalFee - giftAmount;
            }else{
                paidAmount = totalFee - giftAmount - 10;
            }
            totalPriceTv.setText(paidAmount + "元");

            // These values go to the payment managers along with realInfo: paid and fee as
            // strings, and status "3" for a full payment.
            realInfo.paid = paidAmount + "";
            realInfo.fee = totalFee + "";
            realInfo.status = "3";
        }else{
            // In this mode only a fixed 10 is charged, fee still records the full totalFee, and
            // status "1" and isaudition "1" are written onto the order.
            realInfo.paid = "10";
            realInfo.fee = totalFee + "";
            realInfo.status = "1";
            realInfo.isaudition = "1";
            // An empty bgmname is replaced by the placeholder "无", both on screen and on the
            // realInfo that is later paid.
            if(StringUtils.isEmpty(realInfo.bgmname)){
                realInfo.bgmname = "无";
            }
            musicTv.setText(realInfo.bgmname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_pay_tv:
                if(UserProfile.getInstance(this).isLoggedIn()){
                    // payMethod changes only when the tapped option's app is installed, so the
                    // option shown as chosen is used here.
                    if(payMethod == 1){
                        // Both managers receive the same realInfo, the constant 3 and this
                        // activity.
                        WeChatPay.getInstance(this).payRealInfo(realInfo, 3, this);
                    }else{
                        AlipayManager.getInstance(this).payRealInfo(realInfo,3,this);
                    }
                }else{
                    // When not logged in, nothing is paid; an AskDialog offers to log in instead.
                    final AskDialog dialog = new AskDialog(RealPayActivity.this,"温馨提示","您尚未登录，请先登录!","登录","取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm opens PreLoginActivity when isWeixinInstalled returns true,
                            // and LoginActivity otherwise. The dialog is not dismissed on this
                            // path.
                            if(PreLoginActivity.isWeixinInstalled(RealPayActivity.this)){
                                PreLoginActivity.launch(RealPayActivity.this);
                            }else{
                                LoginActivity.start(RealPayActivity.this);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.m_wechat_ll:
                // If the app is not installed, a toast is shown and payMethod and the check icons
                // keep their previous state.
                if(!WeChatPay.isWeChatInstalled(this)){
                    ToastUtils.show(this,"微信未安装");
                }else{
                    payMethod = 1;
                    wechatChooseIv.setImageResource(R.mipmap.icon_choice_pay);
                    aliChooseIv.setImageResource(R.mipmap.icon_unchice_pay);
                }
                break;
            case R.id.m_alipay_ll:
                if(!AlipayManager.isAlipayInstalled(this)){
                    ToastUtils.show(this,"支付宝未安装");
                }else{
                    payMethod = 2;
                    wechatChooseIv.setImageResource(R.mipmap.icon_unchice_pay);
                    aliChooseIv.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so this activity no longer receives bus
        // messages once destroyed.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")},thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        // Other actions on the "refresh" tag are ignored. On success, two refresh messages are
        // posted ("work_index" with flags 1, then "work_refresh"). HomeActivity is then opened
        // with extra index 1, and finish removes this screen from the back stack.
        if (message.action.equals("pay_real_success")) {
            BusMessage msg = new BusMessage("work_index");
            msg.flags = 1;
            RxBus.get().post("refresh", msg);
            RxBus.get().post("refresh", new BusMessage("work_refresh"));
            Intent intent = new Intent(RealPayActivity.this, HomeActivity.class);
            intent.putExtra("index",1);
            startActivity(intent);
            finish();
        }
    }
}
