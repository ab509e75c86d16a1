/*
 * A membership prompt whose title names the app, sized to the screen width minus 80 dp with a
 * height that wraps its content. The pay text opens ChargeActivity with index 0 and the close icon
 * only dismisses; every navigating branch also dismisses the dialog after starting its activity.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.TaskCenterActivity;

public class JoinVipDialog extends Dialog implements View.OnClickListener {
  Context context;
  TextView titleTv;
  TextView payTv;
  ImageView closeIv;

  public JoinVipDialog(Context context) {
    super(context, R.style.DialogStyle);
    this.context = context;
  }

  @Override public void onClick(View v) {
    // One Intent serves every navigating branch; each branch sets its own target class.
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.m_coin_tv:
        intent.setClass(context, TaskCenterActivity.class);
        context.startActivity(intent);
        dismiss();
        break;

      case R.id.m_close_iv:
        dismiss();
        break;
      case R.id.m_pay_tv:
        intent.setClass(context, ChargeActivity.class);
        // ChargeActivity receives 0 under the key "index".
        intent.putExtra("index",0);
        context.startActivity(intent);
        dismiss();
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_join_vip);
    // The width is set after setContentView so it applies to the inflated layout. For example, if
    // dp2px(80) returns 240 on a 1080 px wide screen, the dialog is 840 px wide.
    getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);

    titleTv = findViewById(R.id.m_title_tv);
    closeIv = findViewById(R.id.m_close_iv);
    payTv = findViewById(R.id.m_pay_tv);

    titleTv.setText("欢迎加入" + context.getString(R.string.app_name) + "会员");

    closeIv.setOnClickListener(this);
    payTv.setOnClickListener(this);
  }
}
