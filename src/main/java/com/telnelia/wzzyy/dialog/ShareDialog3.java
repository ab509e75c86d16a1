/*
 * Shows a bottom-anchored action sheet for a MusicInfo item, built again on each showDialog inside
 * a FullScreenDialog. The two export buttons appear only when item.genre or item.coverUrl names an
 * existing file. Each button dismisses the sheet first, then shares the item or opens an export
 * screen. The context must be an Activity, because the export branches cast it.
 */
package com.telnelia.wzzyy.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.ExportLrcActivity;

@SuppressLint("InflateParams") public class ShareDialog3 implements View.OnClickListener, DialogInterface.OnDismissListener {
  private FullScreenDialog dialog;
  private Context context;
  private MusicInfo item;

  public ShareDialog3(Context context, final MusicInfo item) {
    this.context = context;
    this.item = item;
  }

  public void buildDialog() {
    dialog = new FullScreenDialog(context);

    // The menu is inflated without a parent, so it has no layout params until it is added to the
    // LinearLayout below.
    View menuView = LayoutInflater.from(context).inflate(R.layout.play_download_dialog, null);
    menuView.findViewById(R.id.share).setOnClickListener(this);
    menuView.findViewById(R.id.exportmp3).setOnClickListener(this);
    menuView.findViewById(R.id.exportlrc).setOnClickListener(this);
    menuView.findViewById(R.id.cancel).setOnClickListener(this);

    if(FileUtils.exists(item.genre)||FileUtils.exists(item.coverUrl)) {
      menuView.findViewById(R.id.exportmp3).setVisibility(View.VISIBLE);
      menuView.findViewById(R.id.exportlrc).setVisibility(View.VISIBLE);
    }else {
      menuView.findViewById(R.id.exportmp3).setVisibility(View.GONE);
      menuView.findViewById(R.id.exportlrc).setVisibility(View.GONE);
    }

    LinearLayout rootLinearLayout = new LinearLayout(context);
    rootLinearLayout.setOnClickListener(this);
    rootLinearLayout.addView(menuView);
    // addView gives the menu default LinearLayout params, which is what makes this cast valid; it
    // must stay after addView.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
    // Bottom gravity inside the full-screen root, together with the window's gravity, keeps the
    // sheet at the bottom of the screen.
    layoutParams.gravity = Gravity.BOTTOM;
    menuView.setLayoutParams(layoutParams);

    dialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.setContentView(rootLinearLayout);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(this);
  }

  public void showDialog() {
    // A new dialog and view tree are built on every call, so the file checks reflect the item at
    // that moment.
    buildDialog();
    dialog.show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.exportlrc:
        dialog.dismiss();
        ExportLrcActivity.start((Activity) context,item);
        break;
      case R.id.exportmp3:
        dialog.dismiss();
        ExportActivity.startWithTtsData((Activity) context, "tts", item);
        break;
      case R.id.share:
        dialog.dismiss();
        ShareHelper.getInstance(context).share(item, context);
        break;
      case R.id.cancel:
        dialog.dismiss();
        break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

  }
}
