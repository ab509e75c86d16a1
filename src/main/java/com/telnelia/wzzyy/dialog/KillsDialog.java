/*
 * A one-button notice: dialog_kills is shown at screen width minus 80 dp, and the cancel text is
 * the only view given this listener, so every click that reaches onClick dismisses.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ScreenUtils;

import com.telnelia.wzzyy.common.DensityUtils;

public class KillsDialog extends Dialog implements View.OnClickListener {
  Context context;
  TextView cancelTv;

  public KillsDialog(Context context) {
    super(context, R.style.DialogStyle);
    this.context = context;
  }

  @Override public void onClick(View v) {
    dismiss();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_kills);
    // The 80 dp margin is converted with the dialog's context; the height wraps the content.
    getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80, context),
        ViewGroup.LayoutParams.WRAP_CONTENT);

    cancelTv = findViewById(R.id.m_cancle_tv);
    cancelTv.setOnClickListener(this);
  }
}
