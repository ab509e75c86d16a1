/*
 * Shares a title, a description and a URL or local image path to one of four social targets
 * through ShareHelper. It also offers a static helper that rewrites known asset host prefixes to
 * the configured CDN URL. Callers pass data through setShareData. onCreate inflates the layout,
 * wires the four platform buttons and cancel to onClick, and fills a default title and description
 * from string resources when both are empty. Each platform click uses image sharing when shareUrl
 * is a local path and web sharing otherwise.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.telnelia.wzzyy.common.DensityUtils;
import app.common.util.text.StringUtils;

/**
 * Alternative share dialog with direct platform selection
 * 带有直接平台选择的替代分享对话框
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Used for the string resources, the screen width and the ShareHelper lookup.
     */
    Context context;

    /**
     * Replace default OSS host with configured CDN URL
     * 将默认OSS主机替换为已配置的CDN URL
     */
    public static String replaceOssHost(String url) {
        // 获取当前配置的CDN URL
        String newHost = ConfigManager.getInstance(MyApplication.getInstance()).getCdnUrl();

        // 定义需要替换的几种主机格式
        String oldHost1 = "https://assets.example";
        String oldHost2 = "http://assets.example";
        // This prefix includes a path segment, so only URLs under that segment are rewritten by
        // it.
        String oldHost3 = "http://storage.example/assets";

        // Each replace works on the result of the previous one and swaps every occurrence, not
        // only a leading one. For a URL that starts with the first prefix, that prefix becomes the
        // CDN URL and the rest of the path is kept. The url argument must be non-null, or the
        // first replace throws.
        return url.replace(oldHost1, newHost)
                .replace(oldHost2, newHost)
                .replace(oldHost3, newHost);
    }

    /* Platform selection buttons */
    LinearLayout wechatLayout;
    LinearLayout qqLayout;
    LinearLayout circleLayout;
    LinearLayout qzoneLayout;
    TextView cancelView;

    /* Share content data */
    String shareTitle;
    /**
     * These fields are read only when a button is clicked, so setShareData may be called after
     * show. The default fill in onCreate, though, only sees values set before the dialog is first
     * shown.
     */
    String shareContent;
    String shareUrl;
    String shareImageUrl;
    String shareExtra;

    public ShareDialog2(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Initialize UI components and set click listeners
     * 初始化UI组件并设置点击监听器
     */
    private void initViews() {
        // Runs from onCreate after setContentView, since these ids are looked up in the inflated
        // dialog_share_invite layout.
        wechatLayout = (LinearLayout) findViewById(R.id.m_wechat_ll);
        qqLayout = (LinearLayout) findViewById(R.id.m_qq_ll);
        circleLayout = (LinearLayout) findViewById(R.id.m_circle_ll);
        qzoneLayout = (LinearLayout) findViewById(R.id.m_qzone_ll);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);

        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Set share content data for all platforms
     * 为所有平台设置分享内容数据
     * @param shareTitle The title of the shared content
     * @param shareContent The description/content of the shared item
     * @param shareUrl The URL or local path of the content to share
     * @param shareImageUrl Stored but not read by this dialog
     */
    public void setShareData(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * Handle platform selection button clicks
     * 处理平台选择按钮点击
     * Supports both web sharing and image sharing based on content type
     * 基于内容类型支持网页分享和图片分享
     */
    @Override
    public void onClick(View v) {
        // The four platform cases differ only in their SHARE_MEDIA constant. For a local path, the
        // image is named with shareTitle followed by the value of getSuffix().
        switch (v.getId()) {
            case R.id.m_wechat_ll:
                // Handle WeChat sharing
                if (StringUtils.isLocalPath(shareUrl)) {
                    // Share local image to WeChat
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.WEIXIN, shareTitle + StringUtils.getSuffix());
                } else {
                    // Share web URL to WeChat
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN, shareUrl, shareTitle, shareContent);
                }
                // The dialog is not dismissed after a share; it stays open until cancel is
                // pressed.
                break;
            case R.id.m_qq_ll:
                // Handle QQ sharing
                if (StringUtils.isLocalPath(shareUrl)) {
                    // Share local image to QQ
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.QQ, shareTitle + StringUtils.getSuffix());
                } else {
                    // Share web URL to QQ
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QQ, shareUrl, shareTitle, shareContent);
                }
                break;
            case R.id.m_circle_ll:
                // Handle WeChat Moments sharing
                if (StringUtils.isLocalPath(shareUrl)) {
                    // Share local image to WeChat Moments
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle + StringUtils.getSuffix());
                } else {
                    // Share web URL to WeChat Moments
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareTitle, shareContent);
                }
                break;
            case R.id.m_qzone_ll:
                // Handle QQ Zone sharing
                if (StringUtils.isLocalPath(shareUrl)) {
                    // Share local image to QQ Zone
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.QZONE, shareTitle + StringUtils.getSuffix());
                } else {
                    // Share web URL to QQ Zone
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QZONE, shareUrl, shareTitle, shareContent);
                }
                break;
            case R.id.m_cancle_tv:
                // Close dialog
                dismiss();
                break;
        }
    }

    /**
     * Initialize dialog layout and UI components
     * 初始化对话框布局和UI组件
     * Sets default share content if none provided
     * 如果未提供分享内容则设置默认分享内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is the screen width less 30dp, converted through dip2px, and the height wraps
        // the layout.
        this.setContentView(R.layout.dialog_share_invite);
        // Set dialog width with margins
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(30, context), LinearLayout.LayoutParams.WRAP_CONTENT);
        initViews();

        // Set default share content if none provided
        if ((shareTitle == null || shareTitle.isEmpty()) && (shareContent == null || shareContent.isEmpty())) {
            // Defaults apply only when both fields are empty. If only a title was set, an empty
            // description stays empty, and shareUrl never gets a default.
            shareTitle = context.getString(R.string.app_name);
            shareContent = context.getString(R.string.share_desc);
        }
    }
}
