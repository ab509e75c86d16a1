/*
 * Shows purchasable coin packages in a grid and starts a coin payment for the chosen one. initData
 * takes the charge list from ChargeRepository. If that list is null or empty, it asks
 * ProductInfoLoader and falls back to an encrypted local file when the request fails. Every path
 * posts message 1000, and the handler then drops VIP-card entries and builds the grid with the
 * first package preselected. Grid clicks update productId, promotionPrice and quantity, the method
 * rows set payMethod, and the pay button reads these fields when it calls WeChatPay.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.api.ProductInfoLoader;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class CoinsActivity extends BaseActivity {
  @BindView(R.id.m_title_tv)
  TextView mTitleTv;
  @BindView(R.id.m_coin_gv)
  GridViewForScrollView mCoinGv;
  @BindView(R.id.m_pay_tv)
  TextView mPayTv;
  @BindView(R.id.m_choose_ali_iv)
  ImageView mChooseAliIv;
  @BindView(R.id.m_choose_wx_iv)
  ImageView mChooseWxIv;
  @BindView(R.id.m_root_ll)
  LinearLayout mRootLl;

  /**
   * Created anew each time message 1000 is handled, replacing any earlier adapter on the grid.
   */
  private ChargeInfoAdapter coinAdapter;
  /**
   * Passed unchanged to payCoins; nothing in this class changes it from 0.
   */
  private int promoCount = 0;
  // 1: WeChat Pay, 2: Alipay
  private int payMethod = 2;
  /**
   * This field, productId and quantity describe the chosen package; they keep their defaults (0
   * and null) when the filtered list is empty.
   */
  private double promotionPrice = 0;
  private String productId;
  private String quantity;
  private List<ChargeInfo> chargeInfos = new ArrayList<>();
  List<ChargeInfo> coinChargeList = new ArrayList<>();
  String[] payNames = {"支付宝", "微信"};
  int[] payIcons = {R.mipmap.icon_alipay, R.mipmap.icon_pay_wechat};
  /**
   * Set on each grid click, alongside the adapter's own selected position.
   */
  int selectedIndex = 0;

  /**
   * Bubble sort in place that swaps neighbours when the earlier price is lower, so the list ends
   * in descending price order; prices 6, 30, 12 become 30, 12, 6. Prices are parsed as doubles, so
   * a non-numeric price throws NumberFormatException.
   */
  private static List<ChargeInfo> sortByPrice(List<ChargeInfo> chargeInfos) {
    for (int i = 0; i < chargeInfos.size() - 1; i++) {
      for (int j = 1; j < chargeInfos.size() - i; j++) {
        if (Double.valueOf(Double.parseDouble(chargeInfos.get(j - 1).getPrice())).compareTo(Double.valueOf(Double.parseDouble(chargeInfos.get(j).getPrice()))) < 0) {
          ChargeInfo tmp = chargeInfos.get(j - 1);
          chargeInfos.set(j - 1, chargeInfos.get(j));
          chargeInfos.set(j, tmp);
        }
      }
    }
    return chargeInfos;
  }

  /**
   * Keeps only the coin packages: type "1" is a VIP card. A null list, as the cache fallback can
   * give, shows a toast and leaves the grid empty.
   */
  private void filterCoinProducts() {
    coinChargeList.clear();
    if (chargeInfos == null) {
      ToastUtils.show(this, "数据获取失败，请检查网络!");
      return;
    }
    for (int i = 0; i < chargeInfos.size(); i++) {
      // An entry with a null product type throws NullPointerException here.
      if (!chargeInfos.get(i).getProductType().equals("1")) {
        coinChargeList.add(chargeInfos.get(i));
      }
    }
  }

  private void initCoinGrid() {
    if (!coinChargeList.isEmpty()) {
      // Preselects the first package so that pay works without a grid click; its promotion price
      // must parse as a double.
      promotionPrice = Double.parseDouble(coinChargeList.get(0).getPromotionPrice());
      productId = coinChargeList.get(0).getProductId();
      quantity = coinChargeList.get(0).getQuantity();
    }

    coinAdapter = new ChargeInfoAdapter(this, coinChargeList);
    mCoinGv.setAdapter(coinAdapter);
    mCoinGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedIndex = i;
        coinAdapter.setSelectedPosition(i);
        productId = coinChargeList.get(i).getProductId();
        promotionPrice = Double.parseDouble(coinChargeList.get(i).getPromotionPrice());
        quantity = coinChargeList.get(i).getQuantity();
      }
    });
    PayInfoManager.getInstance(this).syncPayState("", null);
  }

  private void fetchChargeData() {
    ProductInfoLoader mChargeDataLoader = new ProductInfoLoader(this);
    mChargeDataLoader.queryProductInfo(new ProductInfoLoader.ProductCallback() {
      @Override
      public void onSuccess(List<ChargeInfo> chargeInfoList) {
        // Only this success path sorts the list; the handler message moves the grid work onto the
        // handler's thread, whatever thread the callback runs on.
        chargeInfos = chargeInfoList;
        sortByPrice(chargeInfos);
        handler.sendEmptyMessage(1000);
      }

      @Override
      public void onFailed(String errorMessage) {
        // Reads charge.data, decrypts it with DesCipher and parses the JSON into a list; this list
        // is not sorted, and a null result reaches filterCoinProducts, which shows a toast.
        String decrypt = DesCipher.decrypt(LoginHelper.readFile(CoinsActivity.this, "charge.data"), "charge_key^");
        Gson gson = new Gson();
        chargeInfos = gson.fromJson(decrypt, new TypeToken<List<ChargeInfo>>() {
        }.getType());
        handler.sendEmptyMessage(1000);
      }
    });
  }

  @SuppressLint("HandlerLeak")
  final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1000:
          filterCoinProducts();
          // Must follow filterCoinProducts, because the preselection and the adapter both read
          // coinChargeList.
          initCoinGrid();

          handler.sendEmptyMessageDelayed(2000, 1000);
          break;
      }
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops any 1000 message still pending so the grid is not built after destruction; a message
    // posted later by a loader callback is not removed.
    handler.removeMessages(1000);
    RxBus.get().unregister(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_coins;
  }

  @Override
  protected void initData() {
    // Paired with the unregister call in onDestroy; the two must stay matched.
    RxBus.get().register(this);
    mTitleTv.setText("金币充值");

    List<ChargeInfo> chargeListFromDB = ChargeRepository.getInstance(this).getChargeList();
    // Assigned before the check so that the handler filters the cached list when it is present.
    chargeInfos = chargeListFromDB;
    if (chargeListFromDB == null || chargeListFromDB.size() == 0) {
      fetchChargeData();
    } else {
      handler.sendEmptyMessage(1000);
    }
  }

  @OnClick({R.id.m_back_iv, R.id.m_pay_tv, R.id.m_alipay_ll, R.id.m_wxpay_ll})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.m_back_iv:
        finish();
        break;
      case R.id.m_pay_tv:
        if (UserManager.getInstance().isLoggedIn()) {
          // only WeChat Pay starts a payment here
          if (payMethod == 1) {
            // Uses the values from the last grid click or the preselection; with an empty list
            // productId is still null.
            WeChatPay.getInstance(this).payCoins(productId, promotionPrice, promoCount, 0, this);
          }
        } else {
          ConfirmDialog3 dialog = new ConfirmDialog3(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
          dialog.setListener(new ConfirmDialog3.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
              // Confirm starts login without dismissing the dialog here; only cancel dismisses it.
              LoginHelper.login(CoinsActivity.this);
            }

            @Override
            public void onCancel() {
              dialog.dismiss();
            }
          });
          dialog.show();
        }
        break;
      case R.id.m_alipay_ll:
        // Each method row sets payMethod and swaps the two check icons, so exactly one method
        // shows as chosen.
        payMethod = 2;
        mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
        mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
        break;
      case R.id.m_wxpay_ll:
        payMethod = 1;
        mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
        mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
        break;
      default:
    }
  }
}
