/*
 * Gives the user three log actions on one screen: send the debug log or the general log to a chat
 * app, or delete both. Clicks from the back arrow and the three rows all arrive in onClick, which
 * finishes the screen, calls shareFile with one of the two Logger paths, or deletes those paths.
 * shareFile first checks that the file exists. On Android 7.0 and later it hands a content URI to
 * an explicit share activity in package com.tencent.mm; on older releases it sends the file path
 * through the Tencent open SDK as a chat-session message.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import app.util.log.Logger;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import app.util.ToastUtils;

public class LogActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    protected void initTitle() {
        mTitleTv.setText("日志");
    }

    /**
     * All four ids must exist in activity_log, because the binding class looks each one up as
     * required and fails on a missing view.
     */
    @OnClick({R.id.m_back_iv, R.id.m_al_log_ll, R.id.m_log_ll, R.id.m_clear_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_al_log_ll:
                // The second argument becomes the message title only on the pre-7.0 path.
                shareFile(Logger.debugDir, "debug.txt");
                break;
            case R.id.m_log_ll:
                shareFile(Logger.logDir, "log.txt");
                break;
            case R.id.m_clear_ll:
                // Each path is checked before it is deleted, so a missing file is skipped; the
                // toast below still appears when neither file existed.
                if (FileUtils.exists(Logger.debugDir)) {
                    FileUtils.delete(Logger.debugDir);
                }
                if (FileUtils.exists(Logger.logDir)) {
                    FileUtils.delete(Logger.logDir);
                }
                ToastUtils.show(LogActivity.this, "日志已清除!");
                break;
        }
    }

    private void shareFile(String path, String type) {
        File file = new File(path);
        // A missing log ends here with a toast, so neither share path is given a nonexistent file.
        if (!file.exists()) {
            ToastUtils.show(this, "文件不存在");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the log location, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/plain");
            // setFlags replaces any earlier flags; NEW_TASK lets the share screen start in its own
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //要调起微信的包名
            intent.setPackage("com.tencent.mm");
            //ShareImgUI.class的包名
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            // setComponent pins one exact activity, so no chooser is shown, and startActivity
            // throws ActivityNotFoundException if that app is not installed.
            intent.setComponent(componentName);
            startActivity(intent);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(path);
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.description = "日志";
            wxMediaMessage.mediaObject = fileObject;
            wxMediaMessage.mediaTagName = "日志";
            wxMediaMessage.title = type;
            SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
            // The tag is "file" followed by the current millisecond count, which gives each
            // request its own transaction string.
            wxReq.transaction = "file" + System.currentTimeMillis();
            // WXSceneSession sends the file to a single chat rather than to moments or favourites.
            wxReq.scene = SendMessageToWX.Req.WXSceneSession;
            wxReq.message = wxMediaMessage;
            api.sendReq(wxReq);
        }
    }

}
