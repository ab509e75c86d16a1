/*
 * Abstract base activity that inflates the subclass's ViewBinding, sets a white status bar with
 * dark icons, locks portrait, registers with EventBusHelper, then calls initViews and wires an
 * optional back button. It also rescales density to a 414 design width through AutoSize and hides
 * the keyboard when a touch-down lands outside the focused view. Its HandlerHost, ExtractView and
 * ExtractCallback methods pass the activity itself to ExtractUtil, ExtractPresenterBase or
 * ViewHelper. The loading dialog is created lazily on the UI thread and dismissed in onDestroy,
 * together with event bus unregistration.
 */
package com.telnelia.wzzyy.ui.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.BaseDialog;
import com.telnelia.wzzyy.event.EventBusHelper;
import com.telnelia.wzzyy.util.ExtractPresenterBase;
import com.telnelia.wzzyy.util.HandlerHost;
import com.telnelia.wzzyy.util.ExtractCallback;
import com.telnelia.wzzyy.util.ExtractView;
import com.telnelia.wzzyy.util.ExtractUtil;
import com.telnelia.wzzyy.util.ViewHelper;
import com.dylanc.viewbinding.ViewBindingUtil;
import com.gyf.immersionbar.ImmersionBar;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

/**
 * The VB type argument is what onCreate inflates through ViewBindingUtil.inflateWithGeneric.
 */
public abstract class BaseVBActivity<VB extends ViewBinding> extends AppCompatActivity implements ExtractView, ExtractCallback, HandlerHost, BaseDialog.Listener {

  protected LoadingDialog loadingDialog;
  public String pageTag;
  protected String title = "";
  /**
   * Null when inflation failed in onCreate, and set back to null at the end of onDestroy.
   */
  protected VB binding;

  /**
   * Runs last in onCreate, after setContentView, so initViews and the back-button lookup see the
   * inflated views.
   */
  private void init() {
    initViews();
    initBackButton();
  }

  /**
   * 初始化控件
   */
  protected abstract void initViews();

  @Override
  public void onRetry() {

  }

  /**
   * 返回按钮的点击事件
   */
  private void onBackClick(View v) {
    finish();
  }

  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    if (overrideConfiguration != null) {
      int uiMode = overrideConfiguration.uiMode;
      overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
      overrideConfiguration.uiMode = uiMode;
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Checked only on ACTION_DOWN, and the event is still dispatched normally afterwards.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (shouldHideKeyboard(v, ev)) {
        hideKeyboard(v);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public Resources getResources() {
    // 按414的设计宽度在主线程适配屏幕密度
    if (AutoSize.checkInit()) {
      // Runs on every getResources call, so values read before AutoSize is initialised use the
      // unconverted system density.
      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
        AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);

      }
    }
    return super.getResources();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (AutoSize.checkInit()) {
      // Re-applied only for landscape; other orientations rely on the conversion in getResources.
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        AutoSize.autoConvertDensity(this, 414f, true);
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An inflation failure is logged and swallowed, leaving binding null with no content view, and
    // init still runs afterwards.
    try {
      // 使用ViewBinding进行视图绑定
      binding = ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
      setContentView(binding.getRoot());
    } catch (Exception e) {
      app.util.log.Logger.error("BaseVBActivity", e.getMessage(), e);
    }
    // 设置状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // 设置状态栏的颜色
      window.setStatusBarColor(getResources().getColor(R.color.white));
      // 白底黑字
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    // The lock is skipped when SDK_INT is 26; subclasses return false from isFixedPortrait to
    // allow rotation.
    if (isFixedPortrait() && Build.VERSION.SDK_INT != 26) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Registered before init so handlers can fire during initViews; paired with unregister in
    // onDestroy.
    EventBusHelper.INSTANCE.register(this);
    init();
  }

  @Override
  protected void onDestroy() {
    // The dialog is dismissed only if showing, and the field is cleared, so a later showLoading
    // would build a new one.
    if (loadingDialog != null) {
      loadingDialog.dismissIfShowing();
      loadingDialog = null;
    }
    EventBusHelper.INSTANCE.unregister(this);
    super.onDestroy();
    // From here on getBinding returns null.
    binding = null;
  }

  protected void applyImmersionBar(View statusBarView, boolean darkFont, boolean keyboardEnable) {
    ImmersionBar.with(this)
        .statusBarView(statusBarView)
        .statusBarDarkFont(darkFont)
        .navigationBarDarkIcon(darkFont)
        .keyboardEnable(keyboardEnable)
        .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        .init();
  }

  protected void setTitle(String title) {
    this.title = title;
    TextView titleTextView = findViewById(R.id.m_title_tv);
    // Layouts without m_title_tv only store the title in the field.
    if (titleTextView != null) titleTextView.setText(title);
  }

  protected void applyImmersionBarDefault(View statusBarView) {
    applyImmersionBar(statusBarView, false, false);
  }

  protected void applyImmersionBarWithView(View titleView, boolean darkFont, boolean keyboardEnable) {
    ImmersionBar.with(this)
        .titleBar(titleView)
        .statusBarDarkFont(darkFont)
        .navigationBarDarkIcon(darkFont)
        .keyboardEnable(keyboardEnable)
        .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        .init();
  }

  protected void applyImmersionBarDark(View titleView) {
    applyImmersionBarWithView(titleView, true, false);
  }

  public void dismissLoading() {
    // Reads the field once on the calling thread; the dialog is dismissed but kept, so showLoading
    // reuses it.
    final LoadingDialog dialog = loadingDialog;
    if (dialog != null) {
      runOnUiThread(new Runnable() {
        public void run() {
          dialog.dismiss();
        }
      });
    }
  }

  protected void applyDefaultImmersionBar() {
    applyImmersionBarWithView(null, true, false);
  }

  public boolean isActivityDestroyed() {
    // True as soon as finish() has been called, not only after onDestroy.
    return isFinishing() || isDestroyed();
  }

  public void showLoading(String message) {
    runOnUiThread(new Runnable() {
      public void run() {
        // The message is used only when the dialog is first created; a later showLoading with a
        // different message just reshows the existing dialog with its original text.
        if (loadingDialog == null) {
          loadingDialog = new LoadingDialog(BaseVBActivity.this, message);
        }
        loadingDialog.show();
      }
    });
  }

  protected void initBackButton() {
    // Optional: layouts without m_back_iv get no back handler.
    View backButton = findViewById(R.id.m_back_iv);
    if (backButton != null) {
      backButton.setOnClickListener(v -> onBackClick(v));
    }
  }



  /**
   * Default is portrait-locked; see the check in onCreate.
   */
  protected boolean isFixedPortrait() {
    return true;
  }


  public VB getBinding() {
    return binding;
  }

  /**
   * This and the delegating overrides below pass the activity itself to the helper classes, which
   * do the actual work.
   */
  @Override
  public Handler getHandler() {
    return ExtractUtil.getMainHandler(this);
  }

  @Override
  public void onPresenterResume() {
    ExtractPresenterBase.resume(this);
  }

  @Override
  public void onEvent(Object eventData) {
    ExtractPresenterBase.handleEvent(this, eventData);
  }

  @Override
  public boolean postDelayed(Runnable task, long delay) {
    return ExtractUtil.postDelayed(this, task, delay);
  }

  @Override
  public boolean post(Runnable task) {
    return ExtractUtil.post(this, task);
  }

  @Override
  public void sendEvent(Object eventData, long delay) {
    ExtractPresenterBase.sendDelayed(this, eventData, delay);
  }

  @Override
  public void applyStatusBarView(View view) {
    ViewHelper.attachStatusBar(this, view);
  }

  @Override
  public void setupImmersion(Activity activity) {
    ViewHelper.initImmersion(this, activity);
  }

  @Override
  public boolean postAtTime(Runnable task, long uptimeMillis) {
    return ExtractUtil.postAtTime(this, task, uptimeMillis);
  }

  @Override
  public void onReady() {

  }

  @Override
  public void removeAllCallbacks() {
    ExtractUtil.removeCallbacks(this);
  }

  @Override
  public void showToast(CharSequence message) {
    ExtractPresenterBase.toast(this, message);
  }

  @Override
  public void setStatusBarView(View view) {
    ViewHelper.attachView(this, view);
  }

  @Override
  public boolean shouldHideKeyboard(View view, MotionEvent motionEvent) {
    return ViewHelper.shouldHide(this, view, motionEvent);
  }

  @Override
  public void runOnUi(Runnable task) {
    ExtractUtil.runOnMain(this, task);
  }

  @Override
  public void hideKeyboard(View view) {
    ViewHelper.hideKeyboard(this, view);
  }

  @Override
  public void onPageEvent(int pageEvent) {
    ExtractPresenterBase.handlePageEvent(this, pageEvent);
  }
}
