/*
 * A super-VIP prompt. The vip image opens ChargeActivity with vip_index 1 and then dismisses,
 * while the close and make images only dismiss. No window size is set here, so the size comes from
 * DialogStyle and the dialog_pay_svip layout.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

public class SvipDialog extends Dialog implements View.OnClickListener {
  Context context;
  ImageView vipIv;
  View closeView;
  View makeView;

  public SvipDialog(@NonNull final Context context) {
    super(context, R.style.DialogStyle);
    this.context = context;
  }

  @Override public void onClick(final View v) {
    switch (v.getId()) {
      // Close and make fall through to one branch; both only dismiss.
      case R.id.m_close_iv:
      case R.id.m_make_iv:
        dismiss();
        break;
      case R.id.m_vip_iv:
        Intent intent = new Intent(context, ChargeActivity.class);
        // ChargeActivity receives 1 under the key "vip_index".
        intent.putExtra("vip_index", 1);
        context.startActivity(intent);
        dismiss();
        break;
    }
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_pay_svip);

    vipIv = findViewById(R.id.m_vip_iv);
    closeView = findViewById(R.id.m_close_iv);
    makeView = findViewById(R.id.m_make_iv);
    vipIv.setOnClickListener(this);
    closeView.setOnClickListener(this);
    makeView.setOnClickListener(this);
  }
}
