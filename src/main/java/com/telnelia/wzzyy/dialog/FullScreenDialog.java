/*
 * A title-less dialog whose window fills the screen, with an onBackKey hook that subclasses
 * override to react to the back key while the default back handling still runs.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.telnelia.wzzyy.R;

public class FullScreenDialog extends Dialog {

  public FullScreenDialog(Context context) {
    super(context, R.style.DialogStyle);
    // Window features must be requested before any content is set, so this is done in the
    // constructor, ahead of any setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        onBackKey();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  protected void onBackKey() {

  }
}
