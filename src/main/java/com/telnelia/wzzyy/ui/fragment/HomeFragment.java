/*
 * Builds the home screen: a banner carousel and a list of text sample types, plus entry points to
 * text-to-speech, photo reading and a group page. onCreateView binds the views and runs initData.
 * initData starts OCR token setup, requests sample types, and either fetches banners or shows the
 * cached banner JSON. It then computes the update countdown and clears cached config files once
 * per API version. Banner results reach bannerHandler, which saves the version, shows the banners
 * and rewrites the cache, while clicks are routed by banner clickType or view id.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.ui.usercenter.AboutActivity;
import app.util.SharedDataPrefs;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BannerItems;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamplesType;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.bl.tts.SamplesManager;
import com.telnelia.wzzyy.api.BannerApi;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.common.AppConstants;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.adapter.TypeAdapter;
import com.telnelia.wzzyy.ui.main.CameraActivity2;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.AddGroupActivity;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the banner's delegate so taps reach onBannerItemClick; mBanner and mTypeLv are filled by
 * HomeFragment_ViewBinding during ButterKnife.bind and stay null until onCreateView binds them.
 */
public class HomeFragment extends Fragment implements BGABanner.Delegate {
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.m_type_lv)
    ListView mTypeLv;

    /**
     * Set only by the OCR token callback; it stays false if every token request fails, which keeps
     * the camera entry closed.
     */
    private boolean cameraReady = false;
    /**
     * Gate for the camera button: shows a failure toast and returns false until the access token
     * has arrived.
     */
    private boolean checkCameraReady() {
        if (!cameraReady) {
            ToastUtils.showToast(getActivity(), "拍照朗读初始化失败");
        }

        return cameraReady;
    }

    /**
     * Shared by every retry and never reset, so one fragment instance makes at most four banner
     * requests: failures 1 to 3 retry, and the fourth stops the chain.
     */
    int bannerFailCount = 0;
    /**
     * Requests the banner list and forwards a success together with the version it was requested
     * for, so the saved version matches the data shown.
     */
    private void loadBanners(final int bannerVersion) {
        final BannerApi bannerApi = new BannerApi(getActivity());
        bannerApi.requestBanners(new BannerApi.BannerCallback() {

            @Override
            public void onSuccess(BannerItems bannerItems) {
                // Views are not touched in this callback; the payload travels through
                // bannerHandler, with arg1 carrying the requested version and what tagging the
                // message.
                Message message = new Message();
                message.obj = bannerItems;
                message.arg1 = bannerVersion;
                message.what = bannerMessageWhat ;
                bannerHandler.sendMessage(message);
            }

            @Override
            public void onFailed(String s) {
                bannerFailCount++;
                if (bannerFailCount < 4) {
                    // Each retry rereads the configured version instead of reusing bannerVersion,
                    // so a version changed in the meantime is the one saved on success.
                    int latestVersion = ConfigManager.getInstance(getActivity()).getBannerVersion();
                    loadBanners(latestVersion);
                }
            }
        });
    }


    /**
     * Message tag checked in handleMessage and cleared in onDestroy.
     */
    private int bannerMessageWhat = 100;
    @SuppressLint("HandlerLeak")
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == bannerMessageWhat) {
                final int messageBannerVersion  = msg.arg1;
                if (getActivity() != null) {
                    // The version is saved only on success, so after a failed fetch initData still
                    // sees the configured version ahead and fetches again on the next start.
                    AppSettings.getInstance(getActivity()).setBannerVersion(messageBannerVersion);
                    BannerItems bannerItems = (BannerItems)msg.obj;
                    showBanners(bannerItems);

                    Gson gson = new Gson();
                    // Writing the object back as JSON lets initData show it on a later start
                    // without a network call.
                    FileUtils.writeText(StoragePaths.bannerFilePath(), gson.toJson(bannerItems), false);
                }

            }
        }
    };



    TypeAdapter typeAdapter;

    /**
     * Must run after ButterKnife.bind because it uses mTypeLv and mBanner.
     */
    private void initData() {


        typeAdapter = new TypeAdapter(getActivity());
        mTypeLv.setAdapter(typeAdapter);
        mTypeLv.setFocusable(false);

        mBanner.setDelegate(this);

        initOcr();

        loadTextSamplesType();


        // Example: configured version 5 and saved version 4 fetch from the network; 5 and 5 use
        // the cached file if it parses and has a banner list, and fetch otherwise.
        int bannerVersion = ConfigManager.getInstance(getActivity()).getBannerVersion();
        if (bannerVersion > AppSettings.getInstance(getActivity()).getBannerVersion()) {
            loadBanners(bannerVersion);
        } else {
            File file = new File(StoragePaths.bannerFilePath());
            if (file.exists()) {
                String bannerText =  AppUtils.readFileText(StoragePaths.bannerFilePath(), "");
                Gson gson = new Gson();
                BannerItems bannerItems = null;
                try {
                    bannerItems = gson.fromJson(bannerText, BannerItems.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // A JSON parse error leaves bannerItems null, so a corrupt or empty cache falls
                // through to a network fetch; the return also skips the timestamp and reset steps
                // below for this start.
                if (bannerItems == null || bannerItems.banners == null) {
                    file.deleteOnExit();
                    loadBanners(bannerVersion);
                    return;
                } else {
                    showBanners(bannerItems);
                }
            } else {
                loadBanners(bannerVersion);
            }
        }

        // lastUpdateTime becomes the seconds from now until the configured timestamp, read as
        // milliseconds, or 0 when blank or already past. Example: timestamp 5000000 and a clock of
        // 4000 s give 5000 - 4000 = 1000; a non-numeric timestamp throws NumberFormatException.
        String timeStamp = ConfigManager.getInstance(getActivity()).getTimestamp();
        if (StringUtils.isBlank(timeStamp)) {
            AppConstants.lastUpdateTime = 0;
        } else {
            long time = System.currentTimeMillis()/1000;
            long diff = Long.parseLong(timeStamp)/1000 - time ;
            if (diff > 0) {
                AppConstants.lastUpdateTime = Long.parseLong(timeStamp)/1000 - time;
            } else {
                AppConstants.lastUpdateTime = 0;
            }
        }


        // Raising this constant triggers the one-time reset below on every install whose stored
        // apiVersion is lower.
        String  nowApiVersion = "2";
        int intNowApiVersion = Integer.parseInt(nowApiVersion);
        int  localApiVersion = (int)SharedDataPrefs.get(getActivity(), "apiVersion", 0);
        // Example: stored 0 against 2 clears reset_data and stores 2; on later starts 2 is not
        // below 2, so the flag keeps whatever the reset left.
        if (localApiVersion < intNowApiVersion) {
            SharedDataPrefs.put(getActivity(), "reset_data", false);
            SharedDataPrefs.put(getActivity(), "apiVersion", intNowApiVersion);
        }

        boolean reseted =  (boolean)SharedDataPrefs.get(getActivity(), "reset_data", false );
        // The reset runs only while the config directory exists; if it does not, reset_data stays
        // false and the check repeats on the next start.
        if (!reseted && FileUtils.exists(StoragePaths.confDirPath())) {
            FileUtils.deleteFile(StoragePaths.confDirPath() + "type.data");
            FileUtils.deleteFile(StoragePaths.confDirPath() + "anchors.data");

            FileUtils.deleteFile(StoragePaths.confDirPath() + "real_type.data");
            FileUtils.deleteFile(StoragePaths.confDirPath() + "real_anchors.data");

            FileUtils.deleteFile(StoragePaths.confDirPath() + "record_samples_type.data");
            FileUtils.deleteFile(StoragePaths.confDirPath() + "text_samples.data");
            FileUtils.deleteFile(StoragePaths.confDirPath() + "text_samples_type.data");
            FileUtils.deleteFile(StoragePaths.confDirPath() + "record_samples.data");

            FileUtils.deleteFile(StoragePaths.confDirPath() + "graycontrol.data");
            // Each manager is told to reload right after its cached data files are deleted.
            AnchorManager.instance().loadAnchors();
            SamplesManager.instance().onRefresh("record");
            SamplesManager.instance().onRefresh("text");
            RealAnchorManager.instance().loadData();

            // Set last, so an exception during deletion or reload leaves the flag false and the
            // reset runs again next start.
            SharedDataPrefs.put(getActivity(), "reset_data", true);
        }
    }

    /**
     * Replaces the adapter's types only when the response has at least one item, so an empty
     * result keeps what the list already shows; failures are ignored.
     */
    private void loadTextSamplesType() {
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType resp) {
                if (resp.getItems().size() > 0) {
                    typeAdapter.setTypes(resp.getItems());
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Shared across retries and never reset.
     */
    int ocrFailCount = 0;
    private void initOcr() {
        // retries up to 10 times while the fragment is attached
        OCR.getInstance(getActivity()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onError(OCRError error) {
                // The counter is checked after the increment, so the tenth error ends the chain; a
                // detached fragment ends it sooner.
                ++ocrFailCount;
                error.printStackTrace();
                if (ocrFailCount < 10) {
                    if (getActivity() != null) {
                        initOcr();
                    }
                }
            }

            @Override
            public void onResult(AccessToken accessTokenResult) {
                accessTokenResult.getAccessToken();
                // Only the ready flag is kept; the token value itself is not stored here.
                cameraReady = true;
            }
        }, getActivity());
    }



    /**
     * Builds two parallel lists for BGABanner: the banner models and one empty string per model.
     * An entry with clickType 2 is kept only if its clickContent names an activity that resolves
     * in this app's package, so a banner pointing at a missing screen is never shown.
     */
    private void showBanners(BannerItems bannerItems) {
        List<String> imageList = new ArrayList<>();
        List bannerDatas = new ArrayList();
        for (int i=0; i<bannerItems.banners.size(); i++) {
            if (bannerItems.banners.get(i).clickType.equals("2")) {
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(),bannerItems.banners.get(i).clickContent);
                if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    imageList.add("");
                    bannerDatas.add(bannerItems.banners.get(i));
                }
            } else {
                imageList.add("");
                bannerDatas.add(bannerItems.banners.get(i));
            }
        }
        mBanner.setData(bannerDatas, imageList);
        // Each slide loads model.bannerUrl with Glide RequestOptions: full disk caching, no memory
        // cache, banner2 as placeholder and no animation, while FIT_XY stretches the image to fill
        // the slot.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, BannerItems>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerItems model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.banner2)
                        .dontAnimate();

                ImageLoader.with(getActivity())
                        .apply(options)
                        .load(model.bannerUrl)
                        .into(itemView);
            }
        });
    }

    boolean appInstalled;
    /**
     * Dispatches on the numeric clickType: 2 opens the activity named by clickContent, 4 opens the
     * help page for clickContent, 5 launches the mini program whose original id is clickContent,
     * and 6 posts a to_real message on the refresh tag. Unlisted values do nothing, and a
     * non-numeric clickType throws NumberFormatException.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
        BannerItems bannerItems = (BannerItems)model;
        int action = Integer.parseInt(bannerItems.clickType);
        // type 3 is handled as a mini program launch
        if (action == 3) {
            action = 5;
        }

        Intent intent = new Intent();
        switch (action) {
            case 2:
                try {
                    // A class name that cannot be loaded is only logged, and the tap then does
                    // nothing.
                    intent.setClass(getActivity(), Class.forName(bannerItems.clickContent));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                appInstalled = AboutActivity.isAppInstalled(getActivity(), bannerItems.clickContent);
                if (appInstalled) {
                    final Intent i= new Intent(Intent.ACTION_MAIN);
                    i.setComponent(new ComponentName(bannerItems.clickContent, bannerItems.clickContent + ".ui.main.SplashActivity"));
                    startActivity(i);
                } else {
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(bannerItems.downloadUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
            case 4:
                HelpActivity.start(getActivity(), bannerItems.clickContent);
                break;
            case 5: {
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = bannerItems.clickContent; // 填小程序原始id
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);

                }
                break;
            case 6:
                BusMessage msg = new BusMessage("to_real");
                // clickContent must be an integer string here or parseInt throws.
                msg.flags = Integer.parseInt(bannerItems.clickContent);
                RxBus.get().post("refresh", msg);
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params of the fragment_home root are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);

        // Runs on every view creation, so a recreated view repeats the OCR init, the sample
        // request and the banner check, while the failure counters keep their earlier counts.
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a banner result still queued so it is not applied after destruction.
        bannerHandler.removeMessages(bannerMessageWhat);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean grantedWriteExternal = AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (AppUtils.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            // Only ever sets isShowYZS to true; a missing permission leaves the stored value
            // unchanged.
            SharedDataPrefs.put(getActivity(), "isShowYZS", true);
        }
        if (grantedWriteExternal) {
            AppUtils.ensureDirectories();
            FileUtils.copyRawResource(getActivity(), R.raw.diamond, "diamond.wav", StoragePaths.musicDirPath());
            Intent intent = new Intent();
            intent.setClass(getActivity(), TTSActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.showToast(getActivity(), "本功能需要SD卡写入读取权限");
        }
    }

    @OnClick({R.id.m_group_tv, R.id.m_tts_rl, R.id.m_carmel_rl})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_group_tv:
                intent.setClass(getActivity(), AddGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.m_tts_rl:
                // Without storage permission a consent dialog appears first; agreeing requests the
                // permission with code 1, and onRequestPermissionsResult opens TTSActivity once it
                // is granted, while the decline button has no listener.
                if (!AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ConfirmDialog mDialog = new ConfirmDialog(getActivity());
                    mDialog.setTitle("使用提示");
                    mDialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");

                    mDialog.setNegativeButton("不同意", null);
                    mDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                    mDialog.show();
                    // Returning here means nothing starts until the permission result arrives.
                    return;
                } else {
                    intent.setClass(getActivity(), TTSActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.m_carmel_rl:
                // Stops here until the OCR token callback has set cameraReady.
                if (!checkCameraReady()) {
                    return;
                }

                intent.setClass(getActivity(), CameraActivity2.class);
                // CameraActivity2 receives the output file path from FileUtils and the content
                // type general.
                intent.putExtra("outputFilePath", FileUtils.getCameraOutputFile(getActivity()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivity(intent);
                break;
        }
    }

}
