/*
 * One shared ShareHelper holds the most recent context. Both share methods build a Umeng
 * ShareAction on that context, cast to Activity, and attach a single listener that toasts the
 * outcome through the same field. Because getInstance swaps the context on every call, a result
 * toasts on whichever context was passed in last.
 */
package com.telnelia.wzzyy.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import app.util.ToastUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a picture or a web page to WeChat, WeChat Moments, QQ or QZone through Umeng share, and
 * tells the user how it went. The context given last must be an Activity.
 */
public class ShareHelper {

    private static ShareHelper instance;
    /**
     * Replaced on each getInstance and read later by the listener. A share whose result arrives
     * after another caller's getInstance therefore toasts on the newer context.
     */
    private Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance with the caller's context swapped in.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        // The method is synchronized, so two concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new ShareHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * onStart shows nothing; only success, error and cancel produce a toast.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(context, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(context, "分享取消");
        }
    };

    /**
     * Shares the picture stored at imagePath, with text beside it.
     */
    public void shareImage(String imagePath, SHARE_MEDIA platform, String text) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null goes into UMImage as it is.
        UMImage image = new UMImage(context, BitmapFactory.decodeFile(imagePath));
        // Throws ClassCastException unless the context passed in last is an Activity.
        new ShareAction((Activity) context).setPlatform(platform)
                .withText(text)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Shares the page at url as a link card with a title and a description.
     */
    public void shareWeb(SHARE_MEDIA platform, String url, String title, String description) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        new ShareAction((Activity) context).setPlatform(platform)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }
}
