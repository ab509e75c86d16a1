/*
 * Runs the daily sign-in. A click on the confirm view disables it and calls SignChecker with
 * status "0" to ask whether today is already signed. If the answer is "0", recordSign updates the
 * week record in the local sign.data JSON and then reports with status "1". Success on that report
 * stores SignStatus, posts a "sign_success" refresh event on RxBus and closes the dialog. An
 * already-signed answer goes through the Handler as what 1000, which shows a toast, stores
 * SignStatus and closes. Any failure sends what 2000 so the confirm view becomes clickable again.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.SignChecker;
import com.telnelia.wzzyy.bl.bizinterface.model.SignInfos;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.GradientView;

import app.util.AppInfo;
import app.util.SharedDataPrefs;
import app.util.ToastUtils;

import java.util.List;

/**
 * Daily sign-in dialog with progress tracking and reward system
 * 带来进度跟踪和奖励系统的每日签到对话框
 */
public class SignTipDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Used for toasts, shared preferences and the SignChecker request.
     */
    Context context;

    /* Sign-in UI components */
    LinearLayout rootLayout;
    FrameLayout contentLayout;
    /**
     * Made unclickable on each confirm click and clickable again only by message 2000, so a second
     * request cannot start while one is pending.
     */
    GradientView sureView;
    ImageView closeView;

    /* Message handler for sign-in status updates */
    Handler handler = new Handler(new Handler.Callback() {
        // The constructor without a Looper binds to the looper of the thread that builds the
        // dialog, so messages sent from the SignChecker callbacks are handled there.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000){ // Sign-in success
                ToastUtils.show(context, "今日已签到!");
                // Mark sign-in completed in shared preferences
                SharedDataPrefs.put(context, "SignStatus", true);
                // Drops any other queued messages before closing.
                handler.removeCallbacksAndMessages(null);
                dismiss();
            }else if (msg.what == 2000){ // Sign-in button reset
                sureView.setClickable(true);
            }
            // Returning false lets Handler continue to its own handleMessage, which does nothing
            // because it is not overridden.
            return false;
        }
    });
    public SignTipDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Record user sign-in activity and update local data
     * 记录用户签到活动并更新本地数据
     */
    private void recordSign() {
        // Load existing sign-in data from file
        String path = StoragePaths.signDirPath()+"sign.data";
        Gson parser = new Gson();
        String json = AppUtils.readFileText(path, "");
        // Needs sign.data to hold valid JSON; an empty read makes fromJson return null. signNum is
        // kept as text, so it is parsed, incremented and turned back into a string: "4" becomes
        // "5".
        SignInfos signInfos = parser.fromJson(json, SignInfos.class);

        // Increment total sign-in count
        signInfos.signNum = ""+(Integer.parseInt(signInfos.signNum)+1);

        // Update current date as sign-in time
        String date = AppUtils.formatTimestamp(""+System.currentTimeMillis()/1000,"yyyy-MM-dd");
        // The formatted date string is parsed back to seconds, so signTime carries the date but
        // not the time of day.
        signInfos.signTime = AppUtils.parseTimestampSeconds(date,"yyyy-MM-dd");

        // Get day-of-week index for the date
        int dayIndex = AppInfo.getWeekIndex(date);
        // infos is the list held inside signInfos, so changes to its entries end up in the JSON
        // written below. The list needs at least 7 entries for the loop.
        List<SignInfos> infos = signInfos.list;

        // Mark today as signed
        SignInfos signInfo = infos.get(dayIndex);
        signInfo.status = "1";

        // Mark the remaining days of the week with status "2"
        ++dayIndex;
        // With dayIndex 2, entry 2 becomes "1" and entries 3 to 6 become "2"; entries before 2
        // keep their status.
        while (dayIndex < 7){
            infos.get(dayIndex).status = "2";
            ++dayIndex;
        }

        // Update coin amount and save to file
        signInfos.signCoin = signInfo.coin;
        // The recorded reward is today's entry's coin. The file is written before the status "1"
        // report, so the local record is updated whether or not that report succeeds.
        FileUtils.appendToFile(path, parser.toJson(signInfos),false);

        // Submit sign-in to server
        submitSign("1");
    }

    /**
     * Submit sign-in status to server or update locally
     * 提交签到状态到服务器或本地更新
     */
    private void submitSign(String status) {
        // status picks the request: "0" asks whether today is signed and "1" reports a finished
        // sign-in. onSuccess branches on the same captured value.
        new SignChecker(this.context).checkSignByDay(new ResultCallback() {
            @Override
            public void onFailed(String desc) {
                // Re-enable sign button on failure
                handler.sendEmptyMessage(2000);
            }

            @Override
            public void onSuccess(String data) {
                if (status.equals("0")){
                    // User requested to check sign status
                    if (data.equals("0")){
                        // User not signed yet, record sign-in
                        recordSign();
                    }else {
                        // User already signed
                        handler.sendEmptyMessage(1000);
                    }
                }else {
                    // User completed sign-in
                    SharedDataPrefs.put(context, "SignStatus", true);
                    // Posted on the "refresh" tag after SignStatus is saved; this path closes the
                    // dialog directly rather than through the Handler.
                    RxBus.get().post("refresh", new BusMessage("sign_success"));
                    dismiss();
                }
            }
        }, status);
    }

    /**
     * Handle button clicks for sign dialog
     * 处理签到对话框的按钮点击
     */
    @Override
    public void onClick(View v) {
        // Only the close and confirm ids are handled; clicks on the root and content layouts reach
        // this method but match no case.
        switch (v.getId()) {
            case R.id.m_close_iv:
                // Close dialog without signing
                dismiss();
                break;

            case R.id.m_sure_tv:
                // Submit sign-in request
                sureView.setClickable(false);
                submitSign("0");
                break;
        }
    }

    /**
     * Initialize sign dialog layout and components
     * 初始化签到对话框布局和组件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sign);

        // Initialize UI components
        closeView = (ImageView) findViewById(R.id.m_close_iv);
        sureView = (GradientView) findViewById(R.id.m_sure_tv);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        contentLayout = (FrameLayout) findViewById(R.id.layout);

        // Set click listeners
        closeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    /**
     * Clean up when dialog is dismissed
     * 对话框关闭时清理
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes any pending 1000 or 2000 messages.
        handler.removeCallbacksAndMessages(null);
    }
}
