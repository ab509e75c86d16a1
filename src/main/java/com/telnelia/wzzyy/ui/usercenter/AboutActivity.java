package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppConstants;
import com.telnelia.wzzyy.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于界面
 *
 */

public class AboutActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.next)
    TextView mNextTv;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    /**
     * Opens this app's details page in the first installed store from a fixed list, checked top to
     * bottom. Each check rescans the whole package list. If none of the listed stores is
     * installed, nothing happens and the user sees no message.
     */
    private void openAnyMarket() {
        if (isAppInstalled(this, "com.baidu.appsearch")) {
            openMarket(this, "com.telnelia.wzzyy","com.baidu.appsearch");
        } else if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
            openMarket(this, "com.telnelia.wzzyy","com.tencent.android.qqdownloader");
        } else if (isAppInstalled(this, "com.huawei.appmarket")) {
            openMarket(this, "com.telnelia.wzzyy","com.huawei.appmarket");
        } else if (isAppInstalled(this, "com.bbk.appstore")) {
            openMarket(this, "com.telnelia.wzzyy","com.bbk.appstore");
        } else if (isAppInstalled(this, "com.oppo.market")) {
            openMarket(this, "com.telnelia.wzzyy","com.oppo.market");
        } else if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
            openMarket(this, "com.telnelia.wzzyy","com.sec.android.app.samsungapps");
        } else if (isAppInstalled(this, "com.xiaomi.market")) {
            openMarket(this, "com.telnelia.wzzyy","com.xiaomi.market");
        } else if (isAppInstalled(this, "com.qihoo.appstore")) {
            openMarket(this, "com.telnelia.wzzyy","com.qihoo.appstore");
        } else if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
            openMarket(this, "com.telnelia.wzzyy","com.wandoujia.phoenix2");
        } else if (isAppInstalled(this, "com.taobao.appcenter")) {
            openMarket(this, "com.telnelia.wzzyy","com.taobao.appcenter");
        } else if (isAppInstalled(this, "com.hiapk.marketpho")) {
            openMarket(this, "com.telnelia.wzzyy","com.hiapk.marketpho");
        } else if (isAppInstalled(this, "cn.goapk.market")) {
            openMarket(this, "com.telnelia.wzzyy","cn.goapk.market");
        }
    }

    /**
     * 检查是否安装指定的软件
     *
     * @param context
     * @param pkg:应用包名
     * @return 是否安装了应用
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        // Every call asks for all installed packages with flags 0 and copies their names, so the
        // cost grows with the number of installed apps. A null package list makes the method
        // return false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        // The package name must match exactly, including case.
        return pName.contains(pkg);
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg 应用包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表选择
     */
    public static void openMarket( Context context,String appPkg, String marketPkg) {
        try {
            // The details URI is built from appPkg. A non-empty marketPkg pins the intent to that
            // store; an empty or null one lets the system offer every app that handles the URI.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // FLAG_ACTIVITY_NEW_TASK lets this static helper start the intent from any Context,
            // not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得版本名
     *
     * @return 版本名字符串
     */
    public String getVersionName() {
        // On success the result is the about_ver_prefix string, a space, then this package's
        // versionName. If the lookup throws, the about_ver_get_fail string is returned instead.
        String verName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            verName = packInfo.versionName;
            verName = getString(R.string.about_ver_prefix) + " " + verName;
        } catch (Exception e) {
            e.printStackTrace();
            verName = getString(R.string.about_ver_get_fail);
        }
        return verName;
    }

    /**
     * Must run after ButterKnife.bind because it writes to the bound TextViews. It also logs
     * AppUtils.getUmengChannel() at debug level.
     */
    void showAboutInfo() {
        mTitleTv.setText(R.string.about);
        mVersionNumTv.setText(getVersionName());
        Logger.debug("about","df=="+ AppUtils.getUmengChannel());
    }

    @Override
    @OnClick({R.id.back,
            R.id.m_version_ll,
            R.id.m_contact_ll,
            R.id.m_feedback_ll,
            R.id.m_privacy_ll,
            R.id.m_user_statement_ll})
    public void onClick(View v) {
        // A fresh Intent is built on every click, but only the contact and feedback cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_version_ll:
                // Picks a store by the value of AppConstants.currentUserId. A known value opens
                // its matching store when that store is installed and otherwise falls back to
                // openAnyMarket. A value matching no branch does nothing. For example, a value
                // whose store is missing can end up in whichever store comes first in
                // openAnyMarket's list.
                if (AppConstants.currentUserId.equals("baidu")) {
                    if (isAppInstalled(this, "com.baidu.appsearch")) {
                        openMarket(this, "com.telnelia.wzzyy","com.baidu.appsearch");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("huawei")) {
                    if (isAppInstalled(this, "com.huawei.appmarket")) {
                        openMarket(this, "com.telnelia.wzzyy","com.huawei.appmarket");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("oppo")) {
                    if (isAppInstalled(this, "com.oppo.market")) {
                        openMarket(this, "com.telnelia.wzzyy","com.oppo.market");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("vivo")) {
                    if (isAppInstalled(this, "com.bbk.appstore")) {
                        openMarket(this, "com.telnelia.wzzyy","com.bbk.appstore");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("xiaomi")) {
                    if (isAppInstalled(this, "com.xiaomi.market")) {
                        openMarket(this, "com.telnelia.wzzyy","com.xiaomi.market");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("sanxing")) {
                    if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
                        openMarket(this, "com.telnelia.wzzyy","com.sec.android.app.samsungapps");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("s360")) {
                    if (isAppInstalled(this, "com.qihoo.appstore")) {
                        openMarket(this, "com.telnelia.wzzyy","com.qihoo.appstore");
                    } else {
                        openAnyMarket();
                    }
                } else if (AppConstants.currentUserId.equals("yingyongbao")) {
                    if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
                        openMarket(this, "com.telnelia.wzzyy","com.tencent.android.qqdownloader");
                    } else {
                        openAnyMarket();
                    }
                }else if (AppConstants.currentUserId.equals("web")) {
                    if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
                        openMarket(this, "com.telnelia.wzzyy","com.wandoujia.phoenix2");
                    } else if (isAppInstalled(this, "com.taobao.appcenter")) {
                        openMarket(this, "com.telnelia.wzzyy","com.taobao.appcenter");
                    }else if (isAppInstalled(this, "com.hiapk.marketpho")) {
                        openMarket(this, "com.telnelia.wzzyy","com.hiapk.marketpho");
                    }else if (isAppInstalled(this, "cn.goapk.market")) {
                        openMarket(this, "com.telnelia.wzzyy","cn.goapk.market");
                    }else {
                        openAnyMarket();
                    }
                }
                break;
            // Contact opens AddGroupActivity, the in-app web page with group-join actions.
            case R.id.m_contact_ll:
                intent.setClass(this, AddGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.m_feedback_ll:
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            // Both legal pages open through HelpActivity.startWithTitle with a title and a fixed
            // page address.
            case R.id.m_privacy_ll:
                //隐私政策
                HelpActivity.startWithTitle(this,getString(R.string.app_name)+"隐私政策","http://www.dubbing-site.example/app/default/privacy/wzzyy_privacy.html");
                break;
            case R.id.m_user_statement_ll:
                //服务条款
                HelpActivity.startWithTitle(this,"用户服务条款","http://www.dubbing-site.example/app/default/userstatement/wzzyy_user_statement.html");
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView so the views exist, and before showAboutInfo,
        // which uses the bound fields.
        ButterKnife.bind(this);
        
        showAboutInfo();
    }
}
