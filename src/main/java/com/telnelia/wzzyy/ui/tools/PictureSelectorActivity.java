/*
 * Lets the user take a photo or pick one from the gallery, crops it with UCrop, and returns
 * RESULT_CROP_OK once the crop has been written to the file path supplied by the caller. A tap on
 * one of three buttons starts the camera or the gallery picker, or finishes the activity.
 * onActivityResult then hands the chosen image to startCrop and later handles the crop's own
 * result. Camera shots go through a temporary file at tempPath, which is deleted after the crop
 * succeeds or fails. A refused camera permission is remembered in shared preferences, so later
 * taps show a denial notice instead of asking again.
 */
package com.telnelia.wzzyy.ui.tools;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import app.util.SharedDataPrefs;

public class PictureSelectorActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_IMAGE_NAME = "image_name";
    private static final String EXTRA_IMAGE_CUT = "image_cut";
    /**
     * Used both as the result code of a successful crop and as the request code in startForCut and
     * start2, so callers match the same value, 1008, in both places.
     */
    public static final int RESULT_CROP_OK = 1008;
    private boolean cut;

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 0;

    /**
     * Destination of the cropped image, built from the path extra; the extra must be present,
     * since new File(null) throws a NullPointerException in onCreate.
     */
    private Uri imageUri;
    /**
     * Crop aspect ratio from the xaxis and yaxis extras, each defaulting to 1; neither launcher
     * below sets them, so those callers get a square crop.
     */
    int aspectX;
    int aspectY;
    private String tempPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // Full display width, wrap-content height and bottom gravity make the activity show as a
        // panel along the bottom of the screen.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
        //传入的x轴比例
        aspectX=getIntent().getIntExtra("xaxis",1);
        //传入的y轴比例
        aspectY=getIntent().getIntExtra("yaxis",1);
        // 获取要保存照片的文件名
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_IMAGE_NAME)));
        // Fixed camera output file in the root of external storage; every capture overwrites the
        // same file.
        tempPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        findViewById(R.id.take_pic).setOnClickListener(this);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.take_pic) {
            takePicture();
        } else if (id == R.id.choice_pic) {
            pickPicture();
        } else if (id == R.id.cancel_btn) {
            finish();
        }
    }

    private void takePicture() {
        // Without the permission, the first attempt asks through LoginHelper; once refuse_camera
        // has been stored, it only shows the denied notice.
        if (!LoginHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            if (!(boolean) SharedDataPrefs.get(this, "refuse_camera", false)) {
                LoginHelper.requestPermission(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Only requests the permission; neither this path nor
                        // onRequestPermissionsResult starts the camera, so the user has to tap
                        // again after granting.
                        ActivityCompat.requestPermissions(PictureSelectorActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }

                    @Override
                    public void onDenied() {
                        PermissionRationaleDialog.show(this);
                    }
                });
            } else {
                LoginHelper.showPermissionDenied(this, "相机权限");
            }
        } else {
            // 拍照后照片的临时存放路径
            File out = new File(tempPath);
            Intent intentPhoto = null;
            if (Build.VERSION.SDK_INT >= 24) {
                intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentPhoto.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", out);
                intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(out);
                intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            // The camera writes the shot to out and returns no image data, so the result handler
            // reads tempPath rather than the returned intent.
            startActivityForResult(intentPhoto, REQUEST_CAMERA);
        }
    }

    private void pickPicture() {
        Intent intentPicture = new Intent(Intent.ACTION_PICK, null);
        intentPicture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentPicture, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on the result code, so any result other than RESULT_OK ends in
        // handleCropError and shows a toast. That covers a cancelled camera or gallery and a
        // failed crop, which UCrop reports with its own result code.
        switch (resultCode) {
            case Activity.RESULT_OK:// 返回成功的码
                switch (requestCode) {
                    case REQUEST_CAMERA: {
                        Uri inputUri = Uri.fromFile(new File(tempPath));
                        startCrop(inputUri);
                    }
                    break;
                    case REQUEST_PICK:
                        // The picker returns the chosen image's content URI in data, which goes
                        // straight to the crop.
                        startCrop(data.getData());
                        break;

                    case UCrop.REQUEST_CROP: //剪切图片返回
                        handleCropResult(data);
                        break;
                    case UCrop.RESULT_ERROR:  //剪切图片返回
                        handleCropError(data);
                        break;
                }

                break;
            default:// 其他返回码按剪切失败处理
                handleCropError(data);
                break;
        }
    }

    public void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        //设置输出格式为jpeg
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //设置输出压缩质量
        options.setCompressionQuality(100);
        // withMaxResultSize scales the output down to fit 1080 by 1440. start opens UCrop's screen
        // with UCrop.REQUEST_CROP, so its result comes back through onActivityResult.
        UCrop.of(uri, imageUri).withAspectRatio(aspectX,aspectY).withMaxResultSize(1080, 1440)
                .withOptions(options).start(this);
    }

    private void handleCropResult(Intent result) {
        // The temporary camera file is removed whether or not an output URI came back.
        deleteTempFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // No data intent is attached; the caller reads the cropped image from the path it
            // supplied.
            setResult(RESULT_CROP_OK);
            finish();
        } else {
            showToast("无法剪切选择图片");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void handleCropError(Intent result) {
        deleteTempFile();
        // With no intent there is no UCrop error to read, so the generic message is shown.
        if (result == null) {
            showToast("无法剪切选择图片");
            return;
        }
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showToast(cropError.getMessage());
        } else {
            showToast("无法剪切选择图片");
        }
    }

    private void deleteTempFile() {
        File file = new File(tempPath);
        // Only a regular file at tempPath is removed; a missing file is a no-op.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whenever the permission is still missing after the request, the flag is stored, so one
        // refusal stops takePicture from asking again.
        if (requestCode == REQUEST_CAMERA) {
            if (!LoginHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                SharedDataPrefs.put(this, "refuse_camera", Boolean.valueOf(true));
            }
        }
    }

    /**
     * 启动图片选择，并传入裁剪标记
     *
     * @param activity  上下文
     * @param imagePath 存储图片的路径
     * @param cut       是否裁剪
     */
    public static void startForCut(final Activity activity, String imagePath, boolean cut) {
        // imagePath becomes the crop destination in onCreate; the cut flag travels in
        // EXTRA_IMAGE_CUT.
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, imagePath);
        intent.putExtra(EXTRA_IMAGE_CUT, cut);
        activity.startActivityForResult(intent, RESULT_CROP_OK);
    }

    /**
     * 启动图片选择
     *
     * @param activity  上下文
     * @param imagePath 存储图片的路径
     */
    public static void start2(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, imagePath);
        activity.startActivityForResult(intent, RESULT_CROP_OK);
    }


    protected void showDialog(String title, String message, DialogInterface.OnClickListener submitListener,
                              String positiveButtonText, DialogInterface.OnClickListener cancelListener, String negativeButtonText) {
        // Each button runs its given listener; a null listener only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, submitListener);
        builder.setNegativeButton(negativeButtonText, cancelListener);
        builder.show();
    }
}
