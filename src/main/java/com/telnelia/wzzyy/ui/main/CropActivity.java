/*
 * Lets the user crop a photo and send it for text recognition. initData reads the image path from
 * the launching intent and loads a downsampled bitmap through resetImage. The rotate buttons
 * replace that bitmap with a turned copy and rescan its crop points. Confirm crops the image,
 * writes it as a JPEG to AppPaths.getCropPath(), and runs OCR on that same file on a pool thread.
 * The OCR callback joins the recognized lines, posts a refresh event on RxBus, and opens
 * RecognitionActivity with the text.
 */
package com.telnelia.wzzyy.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.camera.OcrHelper;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.config.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.hwangjr.rxbus.RxBus;

/**
 * 裁切
 */
public class CropActivity extends com.telnelia.wzzyy.ui.main.BaseActivity {
    //图片
    Bitmap bitmap;
    //图片路径
    String imagePath;
    //裁剪点
    Point[] cropPoints;
    /**
     * Created in initData; recognizeText shows it and the OCR callback dismisses it on both
     * success and JSON failure.
     */
    LoadingDialog loadingDialog;
    /**
     * Rebuilt from empty on every OCR result, so text from an earlier recognition never carries
     * over.
     */
    String str_result = "";
    //顶部标题
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    //内容的父控件
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    //裁剪控件
    @BindView(R.id.m_crop_iv)
    CropImageView mCropIv;



    /**
     * 加载图片并识别裁剪点
     */
    private void resetImage() {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // The first decode fills only outWidth and outHeight; the second one, with bounds-only
        // mode switched off, yields the real pixels at reduced size.
        options.inSampleSize = calculateInSampleSize(options);
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // The scanned points are stored here, but the view only receives them in the rotate
        // branches of onViewClicked.
        cropPoints = SmartCropper.scan(bitmap);
        mCropIv.setAutoScanEnable(false);
        mCropIv.setImageToCrop(bitmap);
    }

    //计算取样大小
    private int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int imageMaxBorder = 1000;

        // The larger side is divided by 1000 with integer division. For example, 3000x2000 gives 3
        // and 1500x800 gives 1, while 900x700 skips this block and keeps 1. The decoder may round
        // the factor down to a power of two.
        if (height > imageMaxBorder || width > imageMaxBorder) {
            if (height > width) {
                inSampleSize = height / imageMaxBorder;
            } else {
                inSampleSize = width / imageMaxBorder;
            }
        }
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    private void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the crop as close to lossless as JPEG allows. On IOException only
            // a stack trace is printed, and onViewClicked still calls recognizeText on whatever
            // file exists.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //文字识别
    private void recognizeText() {
        // Skipping work while the activity finishes avoids showing the dialog on a window that is
        // going away.
        if (!isFinishing()) {
            loadingDialog.show();
            CameraThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    OcrHelper.recognize(CropActivity.this, AppPaths.getCropPath(), new OcrHelper.Callback() {
                        @Override
                        public void onResult(String str) {
                            try {
                                Analytics.logEvent(CropActivity.this,"UseCameraRead");
                                JSONObject jsonObject = new JSONObject(str);
                                JSONArray jsonArray = jsonObject.getJSONArray("words_result");
                                str_result = "";
                                // Joins each entry's "words" with newlines. For example, "a" then
                                // "b" becomes "a\nb". The isEmpty check also means an empty first
                                // entry adds no leading newline.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (StringUtils.isEmpty(str_result)) {
                                        str_result = str_result + object.getString("words");
                                    } else {
                                        str_result = str_result + "\n" + object.getString("words");
                                    }
                                }
                                loadingDialog.dismiss();
                                RxEvent event = new RxEvent("camera_sysc");
                                RxBus.get().post("refresh", event);
                                Intent intent = new Intent();
                                intent.setClass(CropActivity.this, RecognitionActivity.class);
                                intent.putExtra("word", str_result);
                                startActivity(intent);
                            } catch (JSONException e) {
                                loadingDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards a destroy that happens before initData has created the dialog.
        if (loadingDialog!=null)
        loadingDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }


    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra("imagePath");
        mTitleTv.setText("图片裁剪");
        // resetImage must run before the dialog exists, and the dialog must exist before confirm
        // can call recognizeText.
        resetImage();
        loadingDialog = new LoadingDialog(this, "正在识别...");
    }

    /**
     * 自定义点击事件
     *
     * @param view
     */
    @OnClick({R.id.m_back_iv, R.id.m_reset_ll, R.id.m_left_rotate_ll, R.id.m_right_rotate_ll, R.id.m_confirm_iv})
    public void onViewClicked(View view) {
        Bitmap cropBitmap;
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_reset_ll:
                // Reloads from imagePath, which discards any rotation applied so far.
                resetImage();
                break;
            case R.id.m_left_rotate_ll:
                // rotateBitmap recycles the old bitmap, so the view must be handed the new one
                // right after.
                rotateBitmap(-90);
                cropPoints = SmartCropper.scan(bitmap);
                mCropIv.setCropPoints(cropPoints);
                mCropIv.setImageToCrop(bitmap);
                break;
            case R.id.m_right_rotate_ll:
                rotateBitmap(90);
                cropPoints = SmartCropper.scan(bitmap);
                mCropIv.setCropPoints(cropPoints);
                mCropIv.setImageToCrop(bitmap);
                break;
            case R.id.m_confirm_iv:
                // crop() returns null when cropping fails, which shows the toast instead of
                // saving.
                cropBitmap = mCropIv.crop();
                if (cropBitmap != null) {
                    File cropFile = new File(AppPaths.getCropPath());
                    saveBitmap(cropBitmap, cropFile);
                    recognizeText();
                } else {
                    ToastUtils.show(CropActivity.this, "裁切失败");
                }
                break;
        }
    }


    public void rotateBitmap(int degrees) {
        if (null == bitmap) {
            return;
        }

        Matrix m = new Matrix();
        // Moves the centre to the origin, rotates, then moves it to the centre of the swapped-size
        // canvas. For a 400x300 bitmap this translates by (-200,-150), rotates, then translates by
        // (150,200) onto a 300x400 canvas. The swap fits only turns of plus or minus 90 degrees.
        m.postTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
        m.postRotate(degrees);
        m.postTranslate(bitmap.getHeight() / 2, bitmap.getWidth() / 2);

        int width;
        int height;

        //逆90  or 正90旋转后的宽高与用原来的宽高是相反的
        width = bitmap.getHeight();
        height = bitmap.getWidth();

        // RGB_565 stores no alpha channel.
        Bitmap bitmapNew = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapNew);
        canvas.drawBitmap(bitmap, m, null);

        bitmap.recycle();
        bitmap = bitmapNew;
    }

}
