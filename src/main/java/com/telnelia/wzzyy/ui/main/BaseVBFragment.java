/*
 * Base fragment that inflates its view binding from the generic type and runs a one-time lazy load
 * once the view exists and the fragment is visible. onViewCreated, onResume, the view-lifecycle
 * observer and setUserVisibleHint all update the shared flags and then call tryLoadData, which
 * runs onLazyLoad only when all three flags agree. It also owns a loading dialog that is shown and
 * hidden on the UI thread.
 */
package com.telnelia.wzzyy.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.util.ExtractView;
import com.telnelia.wzzyy.util.ContextProvider;
import com.telnelia.wzzyy.util.HandlerHost;
import com.telnelia.wzzyy.ui.tools.BaseFragment;
import com.dylanc.viewbinding.ViewBindingUtil;

import app.util.log.Logger;

public abstract class BaseVBFragment<VB extends ViewBinding> extends BaseFragment implements ExtractView, ContextProvider, HandlerHost {
    protected VB binding;

    private boolean viewCreated = false;
    /**
     * This flag is never cleared, so onLazyLoad runs at most once per fragment instance.
     */
    private boolean dataLoaded = false;
    /**
     * Several sources write this flag: onResume/onPause, the view-lifecycle observer and the
     * visibility hint.
     */
    private boolean resumed = false;
    protected LoadingDialog loadingDialog;

    /**
     * This must run after the view exists, because the view lifecycle owner is only available
     * then; onViewCreated calls it for that reason.
     */
    private void registerLifecycleObserver() {
        // 通过 LifecycleObserver 监听 Fragment 的生命周期
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Fragment 进入可见状态时执行
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumed = true;
                    tryLoadData();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    // Fragment 进入不可见状态时执行
                    resumed = false;
                }
            }
        });
    }

    private void tryLoadData() {
        // For example, in onViewCreated viewCreated becomes true but resumed is still false, so
        // nothing loads; the later onResume sets resumed and the load runs there.
        if (viewCreated && resumed && !dataLoaded) {
            // The flag is set before the callback, so a nested call from onLazyLoad or a duplicate
            // resume signal cannot start a second load.
            dataLoaded = true;
            onLazyLoad();  // 加载数据的方法
        }
    }

    protected void onLazyLoad() {
        // 子类实现具体的懒加载逻辑
    }

    protected void initView() {
        // 子类可以重写此方法来初始化视图
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation throws, the error is logged and the super view is returned, and binding is
        // not assigned.
        try {
            // 根据泛型参数创建 ViewBinding
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            Logger.error("BaseVBFragment", e.getMessage(), e);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dropped along with the view, so the next showLoading builds a new one from
        // the current context.
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLoadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initView();
        registerLifecycleObserver();  // 注册生命周期观察者
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A visible hint counts as resumed, so pager-hosted fragments load when shown.
        if (isVisibleToUser) {
            resumed = true;
            tryLoadData();
        } else {
            resumed = false;
        }
    }

    @Override
    public void showLoading(String message) {
        // The call is posted to the UI thread so that it can be made from any thread. The dialog
        // is created once and reused, so later messages are not applied.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(requireContext(), message);
                }

                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        // The null check runs on the caller's thread and again on the UI thread before dismiss.
        if (loadingDialog != null) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * This returns null before onCreateView, or when inflation failed.
     */
    public VB getBinding() {
        return binding;
    }

}
