package com.telnelia.wzzyy.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告业务类基类
 */
public abstract class BaseAd {

    protected Activity activity;
    protected Context context;
    protected AdListener listener;

    /**
     * 构造函数，初始化上下文和回调接口
     *
     * @param context  上下文环境
     * @param listener 广告事件监听器
     */
    public BaseAd(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 设置Activity上下文
     *
     * @param activity Activity实例
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 加载广告的方法，默认为空
     */
    public void load() {
    }

    /**
     * 显示广告的方法，默认为空
     *
     * @param activity   Activity实例
     * @param adPlace    广告放置位置
     * @param adTemplate 广告模板视图
     */
    public void show(Activity activity, ViewGroup adPlace, View adTemplate) {
    }

    /**
     * 广告视图回调，默认为空
     *
     * @param adView 广告视图
     */
    public void onViewAttached(View adView) {
    }

    /**
     * 广告事件监听接口
     */
    public interface AdListener {
        void onAdClick();

        void onDismiss();

        void onReward();

        void onShow();

        /**
         * 错误回调
         *
         * @param errorMsg 错误信息
         * @param errorCode 错误代码
         */
        void onError(String errorMsg, int errorCode);
    }
}
