/*
 * Shows a coupon offer from the dialog_coupon layout, filled from the CouponInfos passed to
 * setCoupon before the dialog is first shown. Tapping the coupon stamps it with a claim time and
 * an end time, encrypts its JSON with DesCipher and writes that to the coupon file. One second
 * later the handler posts a refresh message on RxBus and dismisses the dialog. The close icon just
 * dismisses. requestCouponStatus queries coupon info and dismisses when no coupons come back.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.CouponInfos;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.CouponInfo;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

//优惠券弹框
public class CouponDialog extends Dialog implements  View.OnClickListener{
    Context context;
    CouponInfos coupon;
    TextView tipView,discountView;
    FrameLayout couponLayout;
    ImageView closeView;
    /**
     * The handler is bound to the looper of the thread that builds the dialog. It acts only on
     * message 2000, and returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2000) {
                RxBus.get().post("refresh",new BusMessage("coupon"));
                dismiss();
            }
            return false;
        }
    });
    public CouponDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    private void requestCouponStatus() {
        new CouponInfo(context)
                .queryCouponInfo(new ResultCallback() {
                  @Override
                  public void onSuccess(String json) {
                      // Parses the reply as CouponInfos and reads its coupo list. A null or empty
                      // list closes the dialog, while a failure leaves it open.
                      List<CouponInfos> couponInfosList = new Gson().fromJson(json,CouponInfos.class).coupo;
                      if (couponInfosList == null || couponInfosList.size() <= 0) {
                          dismiss();
                      }
                  }

                  @Override
                  public void onFailed(String msg) {
                  }
              });
    }
    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_coupon_fl:
                if (coupon != null) {
                    // Both times are Unix seconds kept as strings. start_time is now, and the
                    // candidate end is start plus 259200 seconds.
                    String path = StoragePaths.couponFilePath();
                    coupon.start_time = "" + System.currentTimeMillis() / 1000;
                    long currentTime = Long.parseLong(coupon.start_time);
                    long endTime =currentTime + 259200;
                    coupon.end_time = "" + endTime;
                    // The coupon's endtime text is converted to seconds, and the earlier of it and
                    // the candidate end is kept. With now at 1,000,000 the candidate is 1,259,200;
                    // an expiry of 1,100,000 gives a negative difference, so end_time becomes
                    // 1,100,000. A tie also takes the expiry, which is the same value.
                    long expireTime = Long.parseLong(AppUtils.parseTimestampSeconds(coupon.endtime,"yyyy-MM-dd HH:mm:ss"));
                    if (expireTime - endTime > 0) {
                        coupon.end_time = "" + endTime;
                    } else {
                        coupon.end_time = "" + expireTime;
                    }
                    // Each tap rewrites the file and schedules another delayed message, so the
                    // refresh can be posted more than once.
                    FileUtils.writeFile(path,DesCipher.encrypt(new Gson().toJson(coupon), "wzzyy_coupon"),false);
                    handler.sendEmptyMessageDelayed(2000,1000);
                }
            break;
            case R.id.m_close_iv:
                dismiss();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        couponLayout = findViewById(R.id.m_coupon_fl);
        closeView = findViewById(R.id.m_close_iv);
        tipView = findViewById(R.id.m_tip_tv);
        discountView = findViewById(R.id.m_discount_tv);
        couponLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Without a coupon the text views keep their layout defaults. The price is formatted with
        // the #.## pattern.
        if (coupon != null) {
            tipView.setText(coupon.desc);
            discountView.setText(""+ AppUtils.formatNumber("#.##",coupon.price));
        }
    }
}
