/*
 * Screen that shows a QR image and two commission-rate lines, then offers to share a capture of
 * the whole layout. initTitle runs first: it binds the views, builds the two rate texts, ensures
 * the save directory exists, wires the back and share buttons and starts loadQrCode. That load
 * runs in two steps, a request and then bitmap generation. A generated bitmap is shown and sharing
 * starts at once. The qrLoaded flag is shared state: the share callback sets it, and the share
 * button checks it. onDestroy deletes the file at tempPath.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.ConfirmDialog4;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.ShareHelper.QrGenerator;
import com.telnelia.wzzyy.SoundCloneManager.ShareHelper.ErrorDisplay;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

import app.util.log.Logger;
import app.util.ToastUtils;

public class QrCodeActivity2 extends BaseActivity implements View.OnClickListener {


    RelativeLayout container;
    ImageView qrImageView;
    ConstraintLayout rootLayout;
    ImageView backIv;
    ImageView shareIv;
    String qrCode;
    boolean flag;
    /**
     * The path is read once, when the activity is constructed, so onDestroy deletes the same file
     * whatever AppPaths returns later.
     */
    String tempPath = AppPaths.getTempPath();
    private TextView tierOneRateTv;
    private TextView tierTwoRateTv;
    /**
     * This becomes true only inside the share confirm callback, not when the bitmap arrives.
     */
    boolean qrLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode2;
    }

    private void closeOnClick(View v) {
        finish();
    }

    /**
     * Captures rootLayout as a bitmap and hands it to LoginHelper.shareImage. Its confirm callback
     * marks qrLoaded and shows a dialog that can't be cancelled, so the user can leave only by
     * confirming, which finishes the activity.
     */
    private void shareLayout() {
        try {
           Bitmap bmp = LoginHelper.captureView(rootLayout);
           LoginHelper.shareImage(bmp, this, new ConfirmListener() {
               @Override
               public void onConfirm(int value) {

                   qrLoaded = true;
                   ConfirmDialog4 dialog2 = new ConfirmDialog4(QrCodeActivity2.this);
                   dialog2.setCancelable(false);
                   dialog2.setOnConfirmClick(v -> closeOnClick(v));
                   dialog2.show();
               }
           });

        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }

    }

    private void loadQrCode() {
        QrGenerator generator = new QrGenerator(this);
        // The message from the request's onSuccess is the text that generate turns into the
        // bitmap, so a failed request produces no image.
        generator.request(new ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                generator.generate(msg, new QrGenerator.BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // The image update and the share are posted to the UI thread, so the views
                        // are touched there whatever thread delivers the bitmap.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrImageView.setImageBitmap(bitmap);
                                // Sharing starts as soon as the image is set, so the capture
                                // already contains the QR code.
                                shareLayout();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        ErrorDisplay.show(QrCodeActivity2.this, error);
                    }
                });
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String error, String type) {
                // The three-argument failure passes the error and its type on to ErrorHandler.
                ErrorHandler.handle(this, error, type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_share_iv:
                // If the share has not been confirmed, the share button shows a toast and closes
                // the screen instead of showing the dialog.
                if(qrLoaded){
                    ConfirmDialog4 dialog2 = new ConfirmDialog4(this);
                    dialog2.setCancelable(false);
                    dialog2.setOnConfirmClick(v1 -> closeOnClick(v1));
                    dialog2.show();
                }else{
                    ToastUtils.showToast(this, "分享失败");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        File imgPath = new File(tempPath);
        // File.delete returns false rather than throwing when the file is missing, so this is
        // harmless if nothing was shared.
        imgPath.delete();
    }

    @Override
    protected void initTitle() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
        qrCode = getIntent().getStringExtra("qrcode");
        qrImageView = (ImageView) findViewById(R.id.m_qr_iv);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        rootLayout = (ConstraintLayout) findViewById(R.id.layout);
        shareIv = (ImageView) findViewById(R.id.m_share_iv);
        tierOneRateTv = (TextView) findViewById(R.id.tier_one_commission_rate_tv);
        tierTwoRateTv = (TextView) findViewById(R.id.tier_two_commission_rate_tv);
        // The config value must contain at least one ';'. With no separator, rateSplit has one
        // element and rateSplit[1] throws ArrayIndexOutOfBoundsException.
        String[] rateSplit = AppConfig.getInstance().getCommissionRates().split(";");
        String firstRate = LoginHelper.formatRate(rateSplit[0], "100",0);
        String secondRate = LoginHelper.formatRate(rateSplit[1], "100", 0);

        String firstTips = String.format(getString(R.string.lower_commission_rate), firstRate);
        String secondTips = String.format(getString(R.string.subordinate_commission_rate), secondRate);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.base_red));
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(firstTips);
        // Only the last three characters are coloured. For example, a 20-character tip gets the
        // red span over indices 17 to 20. A tip shorter than three characters would give a
        // negative start index and throw.
        ssb1.setSpan(redSpan, firstTips.length() - 3, firstTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tierOneRateTv.setMovementMethod(LinkMovementMethod.getInstance());
        tierOneRateTv.setText(ssb1);

        SpannableStringBuilder ssb2 = new SpannableStringBuilder(secondTips);
        ssb2.setSpan(redSpan, secondTips.length() - 3, secondTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tierTwoRateTv.setMovementMethod(LinkMovementMethod.getInstance());
        tierTwoRateTv.setText(ssb2);

        // The save directory is created before loadQrCode runs, so later file writes have a place
        // to go.
        File directory = new File(AppPaths.getSaveDir());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        loadQrCode();
    }
}
