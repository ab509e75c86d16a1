/*
 * Lets the user pick a coin package and a payment method, then starts the payment. The package
 * list arrives in the arguments under "coins". onCreateView binds the views, registers with RxBus
 * and calls initCoinData, which preselects the second package and builds both grid adapters. A tap
 * on a coin cell updates productId, promotionPrice and quantity, and a tap on a payment row
 * updates selectedPayIndex. onViewClicked reads those fields to call WeChatPay or AlipayManager,
 * or asks a user who is not logged in to log in first.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.common.DensityUtils;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.adapter.ChoiceAdapter;
import com.telnelia.wzzyy.ui.usercenter.ChargeInfoAdapter;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.GridViewForScrollView;

import java.io.Serializable;
import java.util.List;

public class CoinFragment extends Fragment {

  @BindView(R.id.m_pay_tv)
  TextView mPayTv;
  @BindView(R.id.m_coin_gv)
  GridViewForScrollView mCoinGv;

  @BindView(R.id.m_pay_gv)
  GridViewForScrollView mPayGv;

  private ChargeInfoAdapter coinAdapter;//金币充值数据适配器
  ChoiceAdapter payAdapter;//支付方式数据适配器

  private String productId;
  private String quantity;
  /**
   * Only ever 0 here, and it is passed unchanged to both payment calls.
   */
  private int promotionType = 0;

  /**
   * Only the value 1 selects WeChat in onViewClicked; any other value, including the starting 2,
   * takes the Alipay branch.
   */
  private int selectedPayIndex = 2;//当前选择的支付方式
  private double promotionPrice = 0.00;

  /**
   * Payment row i shows payNames[i] with payIcons[i], so row 0 is Alipay and row 1 is WeChat,
   * which matches the index test in onViewClicked.
   */
  String[] payNames = {"支付宝", "微信"};
  int[] payIcons = {R.mipmap.icon_alipay, R.mipmap.icon_pay_wechat};

  /**
   * Starts at 1 to match the package that initCoinData preselects.
   */
  int selectedCoinIndex = 1;

  List<ChargeInfo> chargeInfos;


  //初始化金币
  private void initCoinData() {
    if (getArguments() != null) {
      chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("coins");
    }

    // At least two packages are needed because index 1 is read. With one package or none, no
    // adapters are set and productId and quantity stay null. parseDouble throws if the price
    // string is not a number.
    if (chargeInfos != null && chargeInfos.size() > 1) {
      promotionPrice = Double.parseDouble(chargeInfos.get(1).getPromotionPrice());
      productId = chargeInfos.get(1).getProductId();
      quantity = chargeInfos.get(1).getQuantity();

      initAdapters();
    }
  }

  public CoinFragment() {
  }

  public static CoinFragment newInstance(List<ChargeInfo> list) {
    CoinFragment fragment = new CoinFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("coins", (Serializable) list);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initAdapters() {
    //金币adapter
    coinAdapter = new ChargeInfoAdapter(getActivity(), chargeInfos);
    mCoinGv.setAdapter(coinAdapter);
    mCoinGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes chargeInfos directly because the adapter was built on that same
        // list; for example, tapping cell 0 loads the id, price and quantity of
        // chargeInfos.get(0).
        selectedCoinIndex = position;
        coinAdapter.setSelectedPosition(position);
        productId = chargeInfos.get(position).getProductId();
        promotionPrice = Double.parseDouble(chargeInfos.get(position).getPromotionPrice());
        quantity = chargeInfos.get(position).getQuantity();
      }
    });

    PayInfoManager.getInstance(getActivity()).syncPayState("", null);

    //支付方式adapter
    payAdapter = new ChoiceAdapter(getActivity());
    // Mode 2 shows the chosen mark and makes the rows clickable.
    payAdapter.setMode(2);
    //默认选中第一项
    payAdapter.setSelected(0);
    //支付列表描述
    payAdapter.setNames(payNames);
    //支付列表图标
    payAdapter.setPicIds(payIcons);
    //图片宽和高
    payAdapter.setPicSize(DensityUtils.dp2px(30.0F, getActivity()), DensityUtils.dp2px(30.0F, getActivity()));
    payAdapter.setOnChoiceListener(new ChoiceAdapter.OnChoiceSelectedListener() {
      @Override
      public void onChoiceSelected(int position) {
        //选择支付类型
        selectedPayIndex = position;
        // The adapter is given the new row and redrawn so the chosen mark moves to it.
        payAdapter.setSelected(selectedPayIndex);
        payAdapter.notifyDataSetChanged();
      }
    });

    mPayGv.setAdapter(payAdapter);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_coinmarket, null);
    // Binding must come before initCoinData, which sets adapters on mCoinGv and mPayGv.
    ButterKnife.bind(this, view);
    RxBus.get().register(this);
    initCoinData();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the RxBus registration made in onCreateView.
    RxBus.get().unregister(this);
  }

  @OnClick(R.id.m_pay_tv)
  public void onViewClicked() {
    // When quantity counts as empty, for example because initCoinData found fewer than two
    // packages, the user is told to reopen the screen and no payment starts.
    if (StringUtils.isEmpty(quantity)) {
      quantity = "0";
      ToastUtils.show(getActivity(), "获取数据失败，请重新进入");
      return;
    }
    if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
      // Integer.parseInt below throws NumberFormatException if quantity is not a whole number.
      if (selectedPayIndex == 1) {//微信
        //支付
        WeChatPay.getInstance(getActivity()).payCoins(productId, promotionPrice, promotionType, Integer.parseInt(quantity), getActivity());
      } else {//支付宝
        AlipayManager.getInstance(getActivity()).payCoins(productId, promotionPrice, promotionType, Integer.parseInt(quantity), getActivity());
      }
    } else {

      final AskDialog dialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");

      dialog.setListener(new AskDialog.ClickListener() {

        @Override
        public void onCancel() {
          dialog.dismiss();
        }

        @Override
        public void onConfirm() {
          // When WeChat is installed, the user goes to PreLoginActivity; otherwise the user goes
          // straight to LoginActivity.
          if (PreLoginActivity.isWeixinInstalled(getActivity())) {
            PreLoginActivity.launch(getActivity());
          } else {
            LoginActivity.start(getActivity());
          }
        }
      });

      dialog.show();
    }

  }

}
