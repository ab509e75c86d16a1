/*
 * Builds and sends a share of one MusicInfo record. onCreate reads the flags and the record once.
 * From them it chooses the visible rows, derives shareUrl, title and description, and prepares a
 * UMWeb card unless textOnly is set. So setShareInfo, setDirectUrl and setTextOnly must all be
 * called before the first show. Clicks go to the system chooser, to a platform through
 * ShareAction, or to a mini-program share whose path carries the id after "id=" in shareUrl.
 * Platform shares cast the Context to Activity, and shareListener toasts the result.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import com.telnelia.wzzyy.common.DensityUtils;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import java.util.Random;

public class ShareDialog extends Dialog {

    @BindView(R.id.m_small_ll)
    LinearLayout mSmallLl;
    @BindView(R.id.m_circle_ll)
    LinearLayout mCircleLl;
    @BindView(R.id.m_other_ll)
    LinearLayout mOtherLl;
    @BindView(R.id.m_circle1_ll)
    LinearLayout mCircle1Ll;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.view)
    View view;
    Context context;
    boolean textOnly = false;
    boolean directUrl = false;
    String shareUrl, description, title, imageUrl;
    UMWeb webMedia;
    MusicInfo shareInfo;

    // Swaps the storage host for the configured CDN host
    public static String replaceOssHost(String url) {
        // url must be non-null. Every occurrence of each of the three prefixes becomes the
        // configured CDN host; for example, a prefixed address keeps only its path after the new
        // host.
        String cdnUrl = ConfigManager.getInstance(MyApplication.getInstance()).getCdnUrl();
        return url.replace("https://media.example", cdnUrl).replace("http://media.example", cdnUrl)
                .replace("http://storage.example/media", cdnUrl);
    }


    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setShareInfo(MusicInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setDirectUrl(boolean directUrl) {
        this.directUrl = directUrl;
    }

    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);

        // The window is 30dp narrower than the screen and as tall as its content.
        this.getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(30, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        int shareWXSmallApp = ConfigManager.getInstance(context).getShareWXSmallApp();
        boolean isShowCircle = ConfigManager.getInstance(context).isShowCircle();
        // A text-only share never offers the mini-program row.
        if (textOnly) {
            shareWXSmallApp = 0;
        }
        // Two layouts. With no mini program, the circle row (if config allows) and the other row
        // show. Otherwise the mini-program row and layout show, plus either the second circle row
        // or the spacer view. For example, mini program on with circle off shows the spacer.
        if (shareWXSmallApp == 0) {
            mSmallLl.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            if (isShowCircle) {
                mCircleLl.setVisibility(View.VISIBLE);
            } else {
                mCircleLl.setVisibility(View.GONE);
            }
            mOtherLl.setVisibility(View.VISIBLE);
        } else {
            mSmallLl.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            mCircleLl.setVisibility(View.GONE);
            mOtherLl.setVisibility(View.GONE);
            if (isShowCircle) {
                mCircle1Ll.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            } else {
                mCircle1Ll.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }
        title = shareInfo.lyricName;
        description = shareInfo.albumName;
        ChargeManager.getInstance(context).applyChargeState(shareInfo);
        // Example with prefix P and directUrl false. Keyword "x?id=42" without P gives "P?id=42".
        // A keyword with no "id=" gives P plus "?id=" and musicId. A keyword already containing P
        // is kept, with only its host swapped. A null keyword also gives P plus "?id=" and
        // musicId.
        if (!directUrl) {
            String shareUrlPrefix = ConfigManager.getInstance(context).getPrefixShareUrl();
            if (shareInfo.keyword != null) {
                if (!shareInfo.keyword.contains(shareUrlPrefix)) {
                    String[] keywordParts = shareInfo.keyword.split("id=");
                    shareUrl = keywordParts.length > 1 ? shareUrlPrefix + "?id=" + keywordParts[1] : String.format(shareUrlPrefix + "?id=%s", shareInfo.musicId);
                } else {
                    shareUrl = shareInfo.keyword == null ? String.format(ConfigManager.getInstance(context).getPrefixShareUrl() + "?id=%s", shareInfo.musicId) : shareInfo.keyword;
                    shareUrl = replaceOssHost(shareUrl);
                }
            } else {
                shareUrl = shareInfo.keyword == null ? String.format(ConfigManager.getInstance(context).getPrefixShareUrl() + "?id=%s", shareInfo.musicId) : shareInfo.keyword;
                shareUrl = replaceOssHost(shareUrl);
            }
        } else {
            // With directUrl set, a non-null keyword is used as is, apart from the host swap.
            shareUrl = shareInfo.keyword == null ? String.format(ConfigManager.getInstance(context).getPrefixShareUrl() + "?id=%s", shareInfo.musicId) : shareInfo.keyword;
            shareUrl = replaceOssHost(shareUrl);
        }
        // A null description stays null; otherwise it passes through the host swap.
        imageUrl = shareInfo.description == null ? null : replaceOssHost(shareInfo.description);
        // isBlank also covers whitespace-only titles, which become the app name.
        if (StringUtils.isBlank(title)) {
            title = context.getString(R.string.app_name);
        }

        if (title == null || title.isEmpty()) {
            if (description == null || description.isEmpty()) {
                title = context.getString(R.string.app_name);
                description = context.getString(R.string.share_desc);
            }
        }
        // Any still-empty description gets a fixed text.
        if (description == null || description.isEmpty())
            description = "\u4e13\u4e1a\u914d\u97f3\u670d\u52a1\u8f6f\u4ef6";
        // The title is cut to its first 10 characters; for example, a 14-character name keeps 10.
        if (title.length() > 10)
            title = title.substring(0, 10);
        // Adds a scheme only when missing; "https" addresses also start with "http" and are left
        // alone.
        if (!shareUrl.startsWith("http"))
            shareUrl = "http://" + shareUrl;
        // webMedia stays null for text-only shares; shareToPlatform then takes its text branch and
        // never reads it. The thumb is a fixed logo address, not the record's image.
        if (!textOnly) {
            webMedia = new UMWeb(shareUrl);
            webMedia.setTitle(title);
            UMImage thumb = new UMImage(context, "https://media.example/android/logo/wzzyy.png");

            webMedia.setThumb(thumb);
            webMedia.setDescription(description);
        }
    }

    /**
     * onStart does nothing. The other three callbacks each show a short fixed toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(context, "\u6210\u529f");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(context, "\u5931\u8d25");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(context, "\u53d6\u6d88");
        }
    };

    /**
     * Sends only shareUrl as plain text, even when textOnly is set.
     */
    private void shareViaSystem() {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        context.startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u5230:"));
    }

    /**
     * Throws ClassCastException if the dialog was built with a non-Activity Context. Text-only
     * shares send shareInfo.language as the text.
     */
    private void shareToPlatform(SHARE_MEDIA platform) {
        if (textOnly) {
            new ShareAction((Activity) context).setPlatform(platform)
                    .withText(shareInfo.language)
                    .setCallback(shareListener)
                    .share();
        } else {
            new ShareAction((Activity) context).setPlatform(platform)
                    .withMedia(webMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    // Shares as a mini program for the configured percentage of clicks
    private void shareToWechat() {
        // nextInt(100) yields 0 to 99. A ratio of 30 sends about 30% of taps as a mini program, a
        // ratio of 0 or less never does, and 100 or more always does. Without "id=" in shareUrl,
        // the plain WEIXIN share is used.
        int ratio = ConfigManager.getInstance(context).getShareWXSmallAppRatio();
        if (new Random().nextInt(100) < ratio) {
            String[] split = shareUrl.split("id=");
            if (split.length > 1) {
                shareMiniProgram(split);
            } else {
                shareToPlatform(SHARE_MEDIA.WEIXIN);
            }
        } else {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        }
    }


    /**
     * The mini-program row skips the ratio and always tries a mini program first.
     */
    private void shareSmall() {
        String[] split = shareUrl.split("id=");
        if (split.length > 1) {
            shareMiniProgram(split);
        } else {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * split[1] is the text between the first and second "id=", including any later query part. For
     * example, "P?id=42&x=1" yields "42&x=1".
     */
    private void shareMiniProgram(String[] split) {
        UMMin umMin = new UMMin(shareUrl);
        umMin.setThumb(new UMImage(context, "https://assets.example/app/small_wx/wechat_small.png"));
        umMin.setTitle(title);
        umMin.setDescription(description);
        // The path's type is 1 for addresses containing homesample.php and 2 for all others.
        if (shareUrl.contains("homesample.php"))
            umMin.setPath("pages/share/share?id=" + split[1] + "&type=" + 1);
        else
            umMin.setPath("pages/share/share?id=" + split[1] + "&type=" + 2);
        // The target user name comes from pickWeightedId applied to the configured value.
        umMin.setUserName(AppUtils.pickWeightedId(ConfigManager.getInstance(context).getShareWXAppIdNew()));
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    @OnClick({R.id.m_small_ll, R.id.m_circle_ll, R.id.m_other_ll, R.id.m_circle1_ll, R.id.m_wechat_ll, R.id.m_qq_ll, R.id.m_other1_ll, R.id.m_cancle_tv})
    public void onViewClicked(View view) {
        // Both circle rows share to WEIXIN_CIRCLE, and both other rows open the system chooser.
        // Only cancel dismisses; the share actions leave the dialog open.
        switch (view.getId()) {
            case R.id.m_small_ll:
                shareSmall();
                break;
            case R.id.m_circle_ll:
            case R.id.m_circle1_ll:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.m_other_ll:
            case R.id.m_other1_ll:
                shareViaSystem();
                break;
            case R.id.m_wechat_ll:
                shareToWechat();
                break;
            case R.id.m_qq_ll:
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }
}
