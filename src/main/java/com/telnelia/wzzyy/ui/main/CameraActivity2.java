/*
 * Runs a camera screen that shows a live preview with a focus overlay. It either takes one JPEG or
 * lets the user pick one image from the media picker, then passes the image path to CropActivity.
 * onResume opens the camera through startPreview, which posts a handler message; each message
 * calls focusAt, and a granted focus callback posts another message 500 ms later, so focusing
 * repeats while the screen is live. The flags isFocusing and isTakingPhoto are shared by the click
 * handlers, the focus callbacks and the touch handler, and keep focus requests apart from a
 * capture. The confirm and album paths both pass the same login, VIP and usage-count gate, and
 * both record count + 1 as the new index.
 */
package com.telnelia.wzzyy.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.camera.BitmapSaver;
import com.telnelia.wzzyy.bl.camera.CameraPreview;
import com.telnelia.wzzyy.bl.camera.OverCameraView;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog2;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;

public class CameraActivity2 extends BaseActivity {
    @BindView(R.id.light_button)
    ImageView mLightIv;
    @BindView(R.id.m_cancle_iv)
    ImageView mCancleIv;
    @BindView(R.id.album_button)
    ImageView mAlbumIv;
    @BindView(R.id.m_sure_iv)
    ImageView mSureIv;
    @BindView(R.id.take_photo_button)
    ImageView mTakePhotoIv;
    @BindView(R.id.camera_preview_layout)
    FrameLayout mPreviewLayout;
    private boolean isFlashOn; //闪光灯标志
    private Camera camera;
    /**
     * Set when the shutter is pressed and cleared only by the cancel button; while it is true,
     * focusAt skips startFocus, so no focus runs against a frozen frame.
     */
    private boolean isTakingPhoto;

    /**
     * Every message, whatever its code, triggers a focus at the fixed point 528,1408; startPreview
     * and the granted focus callback both send code 100 to keep this cycle going.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            focusAt(528,1408);
            return false;
        }
    });
    /**
     * Created anew in each startPreview and stacked above the preview; focusAt, the auto-focus
     * callback and the timeout all act on it.
     */
    OverCameraView focusView;
    /**
     * Lets only one focus request be pending; cleared by the auto-focus callback, the timeout, the
     * granted callback and every touch-down.
     */
    private boolean isFocusing;


    /**
     * The flag is set and the 3000 ms timeout is posted even when the camera is missing or a
     * capture is in progress. In those cases only onFocusTimeout, or a new touch, clears the flag,
     * so handler-driven focus stays blocked for three seconds.
     */
    private void focusAt(float x, float y) {
        if (!isFocusing) {
            isFocusing = true;
            if (camera != null && !isTakingPhoto) {
                focusView.startFocus(camera, autoFocusCallback, x, y, new PermissionCallback(){
                    @Override
                    public void onGranted() {
                        // Re-arms the cycle: 500 ms later the handler calls focusAt again at its
                        // fixed point.
                        isFocusing = false;
                        handler.sendEmptyMessageDelayed(100,500);
                    }
                    @Override
                    public void onDenied() {
                        PermissionRationaleDialog.show(this);
                    }
                });
            }
            // A new Runnable is stored on each call, so the auto-focus callback and onDestroy can
            // only remove the latest one.
            focusTimeoutTask = this::onFocusTimeout;
            handler.postDelayed(focusTimeoutTask, 3000);
        }
    }

    /**
     * Ends a focus attempt whether success is true or false, and cancels the pending timeout so
     * its toast is not shown.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        //自动对焦、点击对焦回调
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            focusView.setFoucuing(false);
            focusView.resetFocus();
            handler.removeCallbacks(focusTimeoutTask);
        }
    };

    private Runnable focusTimeoutTask;

    /**
     * Runs 3000 ms after focusAt unless onAutoFocus cancels it first; it frees the guard and the
     * overlay so the next request can start.
     */
    private void onFocusTimeout() {
        Toast.makeText(CameraActivity2.this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        isFocusing = false;
        focusView.setFoucuing(false);
        focusView.resetFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    /**
     * JPEG bytes from the last capture: set in onPictureTaken, written out by savePhotoAndCrop and
     * dropped by the cancel button.
     */
    private byte[] pictureData;

    @Override
    protected void initView() {
    }

    /**
     * Result of the media picker; only the first entry's path is used, since the picker is limited
     * to one item.
     */
    ArrayList<Media> selectedMedia;
    String selectedImagePath;

    @OnClick({R.id.light_button, R.id.m_cancle_iv, R.id.album_button,
            R.id.m_sure_iv, R.id.take_photo_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_button://闪光灯
                // Torch mode keeps the light on continuously. Any exception from reading or
                // writing the parameters, including one from a null camera, ends in the no-flash
                // toast.
                isFlashOn = !isFlashOn;
                mLightIv.setImageResource(isFlashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters mParameters = camera.getParameters();
                    mParameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(mParameters);
                } catch (Exception e) {
                    Toast.makeText(CameraActivity2.this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            // Discards the capture: restores the shooting controls, re-enables the shutter,
            // resumes the preview and clears isTakingPhoto so focusing can run again.
            case R.id.m_cancle_iv://关闭
                mLightIv.setVisibility(View.VISIBLE);
                mCancleIv.setVisibility(View.GONE);
                mAlbumIv.setVisibility(View.VISIBLE);
                mSureIv.setVisibility(View.GONE);
                mTakePhotoIv.setClickable(true);
                camera.startPreview();
                pictureData = null;
                isTakingPhoto = false;
                break;
            case R.id.album_button://打开相册
                // Without storage permission, the refuse_sdcard preference decides the path: if it
                // is unset, a rationale leads to a request that opens the album when granted; if
                // it is set, only a denied notice is shown.
                if (!LoginHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    if (!(boolean) SharedDataPrefs.get(this,"refuse_sdcard",false)) {
                        LoginHelper.requestWithRationale(this, "存储权限用于获取相册图片", new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionRequester.request(CameraActivity2.this,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,"refuse_sdcard", new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                LoginHelper.openAlbum(CameraActivity2.this);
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
                    } else {
                        LoginHelper.showPermissionDenied(this, "读取手机存储权限");
                    }
                } else { // 已有权限，直接执行
                    // Holding the permission clears any earlier refusal. Then the usage gate runs:
                    // logged-in or VIP users, or any count below the limit, go straight to the
                    // picker; otherwise ConfirmDialog2 opens it on confirm. For a guest, count 3
                    // with limit 3 shows the dialog, while count 2 opens the picker at once.
                    SharedDataPrefs.put(this,"refuse_sdcard",false);
                    boolean isLoggedIn = ChargeRepository.getInstance(this).isLoggedIn();
                    boolean isVip = ChargeRepository.getInstance(this).isVip();
                    final int count = AppConfig.getInstance().getCount();
                    int max = AppConfig.getInstance().getLimit();
                    if (isLoggedIn || isVip || count < max) {
                        openMediaPicker(count);
                    } else {
                        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
                        confirmDialog.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm(int type) {
                                openMediaPicker(count);
                            }
                        });
                        confirmDialog.show();
                    }
                }
                break;
            // Same gate as the album path, but it leads to savePhotoAndCrop with the captured
            // bytes.
            case R.id.m_sure_iv:
                boolean isLoggedIn = ChargeRepository.getInstance(CameraActivity2.this).isLoggedIn();
                boolean isVip = ChargeRepository.getInstance(CameraActivity2.this).isVip();
                final int count = AppConfig.getInstance().getCount();
                int max = AppConfig.getInstance().getLimit();
                if (isLoggedIn || isVip || count < max) {
                    savePhotoAndCrop(count);
                } else {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(CameraActivity2.this);
                    confirmDialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(int type) {
                            savePhotoAndCrop(count);
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.take_photo_button://拍照按钮
                // The flag is set before the double-click check, so a click dropped within 1000 ms
                // still blocks focusing until cancel.
                isTakingPhoto = true;
                if (LoginHelper.isFastClick(1000)) {
                    return;
                }
                if (camera == null) {
                    break;
                }
                // Only the JPEG callback is passed; the shutter, raw and postview callbacks are
                // null.
                camera.takePicture(null, null, null, this::onPictureTaken);
                break;
        }
    }

    /**
     * Clearing the camera reference lets startPreview open the camera again in the onResume that
     * follows the picker. Request code 66 is matched in onActivityResult. The index is raised as
     * soon as the picker launches, before any selection is known.
     */
    private void openMediaPicker(int count) {
        camera = null;
        Intent intent1 = new Intent();
        intent1.setClass(this, PickerActivity.class);
        intent1.putExtra("select_mode", 100);
        intent1.putExtra("max_select_count", 1);
        startActivityForResult(intent1, 66);
        AppConfig.getInstance().setIndex(count + 1);
    }

    /**
     * Swaps in the confirm and cancel controls and disables the shutter so a second capture cannot
     * start, then freezes the preview through the field rather than the callback argument.
     */
    private void onPictureTaken(byte[] data, Camera camera1) {
        mLightIv.setVisibility(View.GONE);
        mCancleIv.setVisibility(View.VISIBLE);
        mAlbumIv.setVisibility(View.GONE);
        mSureIv.setVisibility(View.VISIBLE);
        mTakePhotoIv.setClickable(false);
        pictureData = data;
        camera.stopPreview();
    }

    /**
     * Does nothing while a camera is held, so repeated onResume calls keep one instance. The
     * layout is emptied first so that reopening does not stack views, and the first focus is
     * scheduled 1000 ms after the preview starts. If opening or setup throws, the trace is printed
     * and no preview starts.
     */
    private void startPreview() {
        if (camera == null) {
            try {
                camera = Camera.open(0);
                CameraPreview mCameraPreview = new CameraPreview(this, camera);
                focusView = new OverCameraView(this);// 自定义对焦view
                mPreviewLayout.removeAllViews();
                mPreviewLayout.addView(mCameraPreview);
                mPreviewLayout.addView(focusView);
                camera.startPreview();
                handler.sendEmptyMessageDelayed(100,1000);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection opens CropActivity with the first path and leaves this screen running; an
        // empty list or missing data restarts the preview, and missing data also shows an error
        // toast.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedImagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(CameraActivity2.this, CropActivity.class);
                    intent.putExtra("imagePath", selectedImagePath);
                    startActivity(intent);
                } else {
                    startPreview();
                }
            } else {
                startPreview();
                ToastUtils.show(this, "视频文件出错，请重新选择文件！");
            }
        }

    }

    /**
     * Raises the index, then writes pictureData to Camera.jpg under the app root, replacing any
     * earlier capture. The finally block runs whenever the stream was opened, even if the write
     * threw. It decodes the file, rotates it by 0 degrees and saves it back to the same path, then
     * opens CropActivity and finishes. An IOException there sets result code 1 and leaves the
     * screen open.
     */
    private void savePhotoAndCrop(int count) {
        String imagePath = AppPaths.getRootPath() + "Camera.jpg";
        AppConfig.getInstance().setIndex(count + 1);
        File saveFile = new File(imagePath);
        FileOutputStream imageFileOutputStream = null;
        try {
            imageFileOutputStream = new FileOutputStream(saveFile);
            imageFileOutputStream.write(pictureData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageFileOutputStream != null) {
                try {
                    imageFileOutputStream.close();
                    //不需要旋转摄像拍的图片
                    Bitmap ima = BitmapFactory.decodeFile(imagePath);
                    BitmapSaver.save(BitmapSaver.rotateBitmap(0, ima), imagePath);
                    mLightIv.setVisibility(View.VISIBLE);
                    mCancleIv.setVisibility(View.GONE);
                    mAlbumIv.setVisibility(View.VISIBLE);
                    mSureIv.setVisibility(View.GONE);
                    mTakePhotoIv.setClickable(true);
                    Intent intent = new Intent();
                    intent.setClass(CameraActivity2.this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                    finish();
                } catch (IOException e) {
                    setResult(1);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending message and Runnable stops the focus cycle and any timeout toast
        // once the screen is gone.
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusTimeoutTask);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera on first show, and again after the picker, where openMediaPicker
        // cleared the reference.
        startPreview();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 当触摸屏幕的时候获取x,y坐标
                float x = event.getX();
                float y = event.getY();
                // 显示对焦动画
                isFocusing = false;
                focusAt(x, y);
        }
        // The event still goes to the base handler, so the touch is not consumed here.
        return super.onTouchEvent(event);
    }
}
