/*
 * A cancelable spinner dialog with an optional message line. Text and visibility set before the
 * first show are kept in fields, because the views exist only once onCreate has inflated
 * dialog_loading. onStart starts the spin on the icon each time the dialog is shown. showDialog
 * and dismissIfShowing check isShowing so repeated calls neither show twice nor dismiss a hidden
 * dialog.
 */
package com.telnelia.wzzyy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;

public class LoadingDialog extends AlertDialog {
  Context context;
  private TextView infoTv;
  private ImageView iconView;
  private ProgressBar progressBar;
  /**
   * Read only in onCreate, so hideInfo takes effect only when called before the first show.
   */
  private boolean infoVisible = true;
  /**
   * Used when neither the two-argument constructor nor showMessage supplies a message.
   */
  private String infoText="正在识别...";

  public LoadingDialog(@NonNull Context context) {
    super(context, R.style.Loading_Layout);
    this.context = context;
  }

  public void dismissIfShowing() {
    if (isShowing()) {
      dismiss();
    }
  }

  public void hideInfo() {
    infoVisible = false;
  }

  public void showDialog() {
    if (!isShowing()) {
      show();
    }
  }

  /**
   * Before the first show infoTv is still null, so the text is kept in infoText for onCreate to
   * show.
   */
  public void showMessage(String message) {
    this.infoText = message;
    if (this.infoTv != null) {
      this.infoTv.setText(message);
    }
    if (!isShowing()) {
      show();
    }
  }

  public LoadingDialog(@NonNull Context context, String info) {
    super(context, R.style.Loading_Layout);
    this.context = context;
    this.infoText = info;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);

    final Window window = getWindow();
    if (window == null) return;

    // Content goes onto the window after super.onCreate, so the window's findViewById calls below
    // find the inflated views.
    window.setContentView(R.layout.dialog_loading);

    this.infoTv = window.findViewById(R.id.txt_info);
    this.iconView = window.findViewById(R.id.imageView);

    if (!infoVisible) {
      this.infoTv.setVisibility(View.GONE);
    }

    infoTv.setText(infoText);
  }

  @Override protected void onStart() {
    super.onStart();

    // The animation is loaded again on every onStart, so the spin restarts whenever the dialog is
    // shown again.
    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.progressbar);
    animation.start();
    iconView.startAnimation(animation);
  }
}
