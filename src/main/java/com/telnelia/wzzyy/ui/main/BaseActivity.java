/*
 * Gives every layout-based screen the same start-up and tear-down. Subclasses supply the layout id
 * and fill whichever empty hooks they need. onDestroy undoes what onCreate set up. The busy dialog
 * and toast helpers all hop to the main thread, so network or worker callbacks may call them
 * directly.
 */
package com.telnelia.wzzyy.ui.main;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.util.HandlerHost;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens built from a layout resource. onCreate sets the layout from getLayoutId,
 * binds the ButterKnife views and clicks, sets up the status bar, locks portrait and then runs the
 * init hooks, in the order initTitle, initView, initViews, setupViews, initContentView, initData;
 * a screen overrides the ones it needs. Also gives screens a busy dialog, toasts and main-thread
 * posting (HandlerHost).
 */
public abstract class BaseActivity extends AppCompatActivity implements HandlerHost {

    /**
     * Created lazily by showLoading and reused for every later message; dismissed and dropped in
     * onDestroy.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Set only through setRootView in the code here.
     */
    protected View rootView;
    /**
     * Set in onCreate and unbound once in onDestroy. It is nulled afterwards because a ButterKnife
     * binding throws if cleared twice.
     */
    private Unbinder unbinder;

    /**
     * The id passed to setContentView. The layout must hold every view the screen's required
     * ButterKnife bindings name, or binding throws.
     */
    protected abstract int getLayoutId();

    /**
     * True (the default) lets the layout draw under a transparent status bar, the screen padding
     * its own title bar; false keeps the layout below a white status bar.
     */
    protected boolean isFullScreen() {
        return true;
    }

    protected void initTitle() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initContentView() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, which finds views inside it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // isFullScreen is read only here, so a subclass must return a fixed answer by the time
        // onCreate runs.
        if (isFullScreen()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true)
                    .fitsSystemWindows(true).init();
        }
        // Portrait is not forced on API 26, which throws when a translucent activity asks for a
        // fixed orientation.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The hooks run after binding and status bar setup, so they may use bound fields.
        initTitle();
        initView();
        initViews();
        setupViews();
        initContentView();
        initData();
    }

    @Override
    protected void onDestroy() {
        removeAllCallbacks();
        // The dialog goes before super.onDestroy so it does not leak the window.
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
            loadingDialog = null;
        }
        if (unbinder != null) {
            // Clears the screen's bound view fields and click listeners.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Pads the view (the screen's root or title bar) by the status bar's height, so its content
     * starts below the status bar the layout draws under.
     */
    protected void applyRootPadding(View view) {
        if (view == null) {
            return;
        }
        // Adds to the existing top padding. Example: a 16px top padding with a 24px status bar
        // becomes 40px, and a second call on the same view makes it 64px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ImmersionBar.getStatusBarHeight(this),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Takes the view as the screen's root and pads it below the status bar.
     */
    protected void setRootView(View view) {
        rootView = view;
        applyRootPadding(view);
    }

    /**
     * Fits the title bar view below the status bar and sets the status bar's text dark (for a light
     * title bar) or light.
     */
    protected void initStatusBar(View titleBar, boolean darkFont) {
        ImmersionBar.with(this).transparentStatusBar().titleBar(titleBar).statusBarDarkFont(darkFont).init();
    }

    public void runOnMainThread(Runnable task) {
        // runOnUi comes from HandlerHost.
        runOnUi(task);
    }

    /**
     * Shows the busy dialog with the message; safe to call from any thread. The dialog is made
     * once, so a later message replaces the text of the one showing.
     */
    public void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, no dialog is made or shown.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this, message);
                }
                loadingDialog.showMessage(message);
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when showLoading was never called.
                if (loadingDialog != null) {
                    loadingDialog.dismissIfShowing();
                }
            }
        });
    }

    /**
     * hideLoading, showProgress, hideProgress and showMessage only forward, so they share the one
     * dialog and the one toast path.
     */
    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideProgress() {
        dismissLoading();
    }

    /**
     * Shows the text as a short toast; safe to call from any thread.
     */
    public void showToast(final CharSequence message) {
        // Goes through runOnMainThread, so the toast is always made on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMessage(CharSequence message) {
        showToast(message);
    }
}
