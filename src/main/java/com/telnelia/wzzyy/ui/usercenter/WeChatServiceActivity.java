/*
 * Shows a WeChat customer-service QR code and lets the user save it to the gallery, share it to
 * WeChat, or open a customer-service chat. setupViews calls loadQrCode, which reuses a per-channel
 * cached code until its expire time passes and otherwise calls requestQrCode to fetch, cache and
 * display a fresh one. The qrCodeBean field is the shared state: the load paths set it, and
 * saveOrShareQr checks it before capturing. Save and share first check storage permission, then
 * draw mQrIv into a bitmap on a background executor, and either hand it to the Umeng WeChat share
 * or write it with ImageSaver.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.WorkerThread;

import app.util.log.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.WxQrCodeBean;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.BackgroundExecutor;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.Constants;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.JsonUtils;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.fenvero.common.util.ImageSaver;
import app.util.SharedDataPrefs;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Screen backed by activity_wechat_service; ButterKnife fills the annotated fields and routes the
 * four click ids to onViewClicked.
 */
public class WeChatServiceActivity extends BaseActivity {

    @BindView(R.id.root)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.wx_tv)
    TextView mWxTv;
    @BindView(R.id.save_tv)
    TextView mSaveTv;
    @BindView(R.id.m_contact_tv)
    TextView mContactTv;
    @BindView(R.id.qr_iv)
    ImageView mQrIv;
    /**
     * The code currently shown. It stays null until the cache or a successful request supplies
     * one, and saveOrShareQr treats null the same as an expired code.
     */
    WxQrCodeBean qrCodeBean;
    String qrCodeString;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_service;
    }

    /**
     * Glide loads asynchronously, so the image can appear after this returns; the capture path
     * draws whatever mQrIv holds at that moment.
     */
    private void showQrCode(WxQrCodeBean bean) {
        Glide.with(this).load(bean.getQr_code()).into(mQrIv);
    }

    private void loadQrCode() {
        // The key appends channelName, so each channel caches its own code. A missing entry comes
        // back as the empty default and triggers a request.
        String str  = (String) SharedDataPrefs.get(this, "CreateQyQrCode" + UserManager.getInstance().channelName,"");
        if (StringUtils.isEmpty(str)){
            requestQrCode();
        }else{
            qrCodeBean = JsonUtils.get(str,WxQrCodeBean.class);
            // expire_time is compared with currentTimeMillis, so it must be epoch milliseconds. A
            // value one second ahead reuses the cache; an equal or earlier value, or JSON that
            // fails to parse into a bean, fetches a new code.
            if (qrCodeBean!=null && qrCodeBean.getExpire_time()>System.currentTimeMillis()){
                showQrCode(qrCodeBean);
            }else {
                requestQrCode();
            }
        }
    }

    /**
     * Any failed check returns early without capturing, so after granting permission or refreshing
     * the code, the user has to tap again.
     */
    private void saveOrShareQr(View view,boolean isShare) {
        if (!LoginHelper.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // Once the refusal flag is set, the user gets a hint about storage permission instead
            // of another prompt.
            if ((Boolean) SharedDataPrefs.get(this, "refuse_sdcard", false)) {
                LoginHelper.showPermissionHint(this, "读取手机存储权限");
                return;
            }
            // This is a two-stage request. After the first grant, PermissionRequester asks for
            // MANAGE_EXTERNAL_STORAGE and records a refusal under the same "refuse_sdcard" key;
            // its grant opens the app settings screen.
            LoginHelper.requestPermission(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    PermissionRequester.request(WeChatServiceActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            LoginHelper.openAppSettings(WeChatServiceActivity.this);
                        }

                        @Override
                        public void onDenied() {
                            PermissionRationaleDialog.show(this);
                        }
                    });
                }

                @Override
                public void onDenied() {
                    PermissionRationaleDialog.show(this);
                }
            });
            return;
        }
        // Holding the permission clears any earlier refusal, so a later loss of permission prompts
        // again instead of only showing the hint.
        SharedDataPrefs.put(this, "refuse_sdcard", false);
        // An expired code is never saved. A new request starts, and the user is told the code has
        // expired.
        if (qrCodeBean == null || qrCodeBean.getExpire_time()<=System.currentTimeMillis()){
            requestQrCode();
            showToast("二维码已失效");
            return;
        }
        // The share callbacks or the end of captureAndSave dismiss this loading dialog.
        showLoading("请稍后...");
        BackgroundExecutor.getInstance().execute(()->captureAndSave(view,isShare));
    }

    /**
     * This runs on the executor thread. The share branch moves to the UI thread because
     * ShareAction needs an activity context and starts UI, while the save branch writes the bitmap
     * on the worker thread.
     */
    private void captureAndSave(View view,boolean isShare) {
        try {
            Bitmap bitmap = captureView(view);
            if (bitmap != null) {
                if (isShare){
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(WeChatServiceActivity.this,bitmap);
                            // Each terminal share callback (result, error, cancel) dismisses the
                            // loading dialog; onStart leaves it showing.
                            new ShareAction(WeChatServiceActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dismissLoading();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dismissLoading();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dismissLoading();
                                        }
                                    }).share();
                        }
                    });

                }else{
                    ImageSaver.save(this, bitmap);
                }
            }
            // runOnUi is needed because this method runs on the background thread.
            runOnUi(this::dismissLoading);
            showToast("成功保存到相册");
        } catch (Exception e) {
            // Any exception from capturing, sharing setup or saving ends here.
            showToast("保存失败");
        }
    }

    /**
     * The bitmap uses the measured size; the layout size is only logged next to it. ARGB_8888
     * takes 4 bytes per pixel, so a 600×600 view needs 1,440,000 bytes. A zero measured size makes
     * createBitmap throw, which captureAndSave catches.
     */
    @WorkerThread
    private Bitmap captureView(View view) {
        Logger.log("width2="+view.getWidth()+",height2="+view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Logger.log("width2="+width+",height2="+height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Posts request "1186" with remarkState built from the app name, a fixed marker and the
     * channel name. Every callback dismisses the loading dialog.
     */
    private void requestQrCode() {
        showLoading("请稍后...");
        Map<String, Object> params = new HashMap<>();
        params.put("remarkState", getString(R.string.app_name)+"_安卓_"+UserManager.getInstance().channelName);
        ApiClient2.post(this, "1186", JsonUtils.toJson(params), new ResultCallback() {

            @Override
            public void onFailed(String errText) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                // The response parses into a wrapper whose getData() is the actual code bean. The
                // local variable shadows the field, so the field is assigned through the qualified
                // this.
                WxQrCodeBean qrCodeBean = JsonUtils.getGson().fromJson(json,WxQrCodeBean.class);
                if (qrCodeBean != null){
                    WeChatServiceActivity.this.qrCodeBean = qrCodeBean.getData();
                    // The expiry is set on the same object the field now holds, and before it is
                    // serialized, so both the cached JSON and the field carry the expire time that
                    // loadQrCode and saveOrShareQr compare against.
                    qrCodeBean.getData().initExpireTime();
                    SharedDataPrefs.put(WeChatServiceActivity.this, "CreateQyQrCode" + UserManager.getInstance().channelName, JsonUtils.toJson(qrCodeBean.getData()));
                    showQrCode(qrCodeBean.getData());
                }else{
                    // When the response yields no bean, the contact button is shown as the
                    // fallback way to reach support.
                    mContactTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String code, String errText) {
                dismissLoading();
                // Failures that come with a code go to the shared ErrorHandler; the text-only
                // overload just closes the dialog.
                ErrorHandler.handle(this, code, errText);
            }
        });
    }


    @Override
    protected void setupViews() {
        mTitleTv.setText("联系我们");
        loadQrCode();
        // The contact button shows only when the configured service codes include CONTACT_FLAG.
        // The request started by loadQrCode can still make it visible later if its response does
        // not parse.
        List<String> products = AppConfig.getInstance().getServiceCodes();
        if (products != null && products.contains(Constants.CONTACT_FLAG)){
            mContactTv.setVisibility(View.VISIBLE);
        }else{
            mContactTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.wx_tv, R.id.save_tv, R.id.m_contact_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.wx_tv:
                // Both actions capture only mQrIv, not the whole root layout.
                saveOrShareQr(mQrIv,true);
                break;
            case R.id.save_tv:
                saveOrShareQr(mQrIv,false);
                break;
            case R.id.m_contact_tv:
                // Opens a WXOpenCustomerServiceChat request that carries the corp ID and the
                // customer-service URL. Without WeChat, or with too old a version, the user gets a
                // toast suggesting installing it or scanning the code instead.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                // minimum WeChat API level for opening customer service chat
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; //企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    api.sendReq(req);
                } else {
                    showToast("请安装微信，或使用扫码联系客服");
                }

                break;
        }
    }
}
