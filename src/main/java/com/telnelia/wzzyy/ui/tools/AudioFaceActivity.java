/*
 * Builds a three-part cover. The user picks a layout, a picture selector writes an image to
 * imagePath, and refreshPreview redraws that file into the shared bitmap field. The redraw can add
 * left and right titles and sequence numbers. Saving splits that bitmap into tiles on a background
 * executor and writes each tile as a PNG. The preview button saves first and then opens
 * PreviewActivity with the saved paths. The layout must be chosen and the picker must return
 * before previewing or saving, since those steps read imagePath or bitmap, and saving or
 * previewing also requires a logged-in user.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ImagePiece;
import com.telnelia.wzzyy.bl.common.colorpicker.ColorPickerListener;
import com.telnelia.wzzyy.dialog.ChoiceDialog;
import com.telnelia.wzzyy.dialog.ColorPickerDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.common.ImageUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.BackgroundExecutor;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.widget.GradientView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;
import app.util.AppInfo;
import app.common.util.text.StringUtils;

public class AudioFaceActivity extends BaseActivity {

    @BindView(R.id.m_left_et)
    EditText mLeftEt;
    @BindView(R.id.m_left_use_tv)
    GradientView mLeftUseTv;
    @BindView(R.id.m_right_et)
    EditText mRightEt;
    @BindView(R.id.m_right_use_tv)
    GradientView mRightUseTv;
    @BindView(R.id.m_left_color_tv)
    GradientView mLeftColorTv;
    @BindView(R.id.m_right_color_tv)
    GradientView mRightColorTv;
    @BindView(R.id.m_remove_tv)
    GradientView mRemoveTv;
    @BindView(R.id.m_sequ_tv)
    GradientView mSequTv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_preview_tv)
    GradientView mPreviewTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_set_ll)
    LinearLayout mSetLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_color_tv)
    GradientView mColorTv;

    /**
     * Passed to each ColorPickerDialog and flipped right after it is shown, so consecutive opens
     * of any of the three pickers alternate between true and false.
     */
    private boolean colorPickerFlag;
    private ColorPickerDialog colorPickerDialog;
    /**
     * All three default to white in initData. colorCenter is used for the sequence numbers, and
     * colorLeft and colorRight for the titles.
     */
    int colorCenter;
    int colorLeft;
    int colorRight;
    // 1 = sequence numbers, 2 = right title, 3 = left title
    int colorTarget;
    /**
     * Set from the ChoiceDialog index and stays -1 until a layout is confirmed. It decides both
     * which sequence drawing is used and the row argument of the split.
     */
    int layoutType = -1;
    /**
     * Paths of the tiles written by savePieces. Cleared when a new picture is chosen and handed to
     * PreviewActivity for preview.
     */
    ArrayList<String> previewPaths = new ArrayList<>();
    boolean sequenceAscending = true;
    boolean removeSequence = false;
    ArrayList<Media> selectedMedia;
    /**
     * Picker output file, read by every refreshPreview and deleted in onDestroy.
     */
    protected String imagePath;
    /**
     * Latest composed image. Rebuilt by refreshPreview and split by savePieces, so a save writes
     * what the last preview drew.
     */
    Bitmap bitmap;


    @Override
    protected void initData() {
        mTitleTv.setText("三联封面");
        colorCenter = Color.parseColor("#ffffff");
        colorRight = Color.parseColor("#ffffff");
        colorLeft = Color.parseColor("#ffffff");
        // A unique name per screen instance. It is passed to the picker as image_name and the
        // result is read back from the same path.
        imagePath = AppPaths.getDir() + AppInfo.uniqueName() + ".jpg";

    }


    @OnClick({R.id.m_left_use_tv, R.id.m_right_use_tv, R.id.m_preview_tv, R.id.m_remove_tv, R.id.m_left_color_tv, R.id.m_back_iv,
            R.id.m_right_color_tv, R.id.m_sequ_tv, R.id.m_color_tv, R.id.m_save_tv, R.id.m_change_tv, R.id.m_choice_ll})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_left_use_tv:
                // The empty check only guards this button. refreshPreview itself reads both fields
                // and skips whichever is empty.
                if (StringUtils.isEmpty(mLeftEt.getText().toString())) {
                    ToastUtils.showToast(AudioFaceActivity.this, "请输入左上角标题");
                    return;
                }
                refreshPreview();
                break;
            case R.id.m_right_use_tv:
                if (StringUtils.isEmpty(mRightEt.getText().toString())) {
                    ToastUtils.showToast(AudioFaceActivity.this, "请输入右上角标题");
                    return;
                }
                refreshPreview();
                break;
            case R.id.m_right_color_tv:
                // colorTarget tells the shared colorPickerListener which color the next change
                // updates.
                colorTarget = 2;
                colorPickerDialog = new ColorPickerDialog(AudioFaceActivity.this, getResources()
                        .getColor(R.color.colorPrimary), colorPickerFlag, colorPickerListener)
                        .show();
                colorPickerFlag = !colorPickerFlag;
                break;
            case R.id.m_left_color_tv:
                colorTarget = 3;
                colorPickerDialog = new ColorPickerDialog(AudioFaceActivity.this, getResources()
                        .getColor(R.color.colorPrimary), colorPickerFlag, colorPickerListener)
                        .show();
                colorPickerFlag = !colorPickerFlag;
                break;
            case R.id.m_color_tv:
                colorTarget = 1;
                colorPickerDialog = new ColorPickerDialog(AudioFaceActivity.this, getResources()
                        .getColor(R.color.colorPrimary), colorPickerFlag, colorPickerListener)
                        .show();
                colorPickerFlag = !colorPickerFlag;
                break;

            case R.id.m_sequ_tv:
                // Flips the order and shows the new state on the button, then redraws so the
                // numbers follow it.
                if (sequenceAscending) {
                    sequenceAscending = false;
                    mSequTv.setText("反序序号");
                } else {
                    sequenceAscending = true;
                    mSequTv.setText("正序序号");
                }
                refreshPreview();
                break;
            case R.id.m_remove_tv:
                if (removeSequence) {
                    removeSequence = false;
                    mRemoveTv.setText("移除序号");
                } else {
                    removeSequence = true;
                    mRemoveTv.setText("添加序号");
                }
                refreshPreview();
                break;

            case R.id.m_change_tv:
            case R.id.m_choice_ll:
                // Old tile paths belong to the previous picture, so they are dropped before a new
                // one is picked.
                previewPaths.clear();
                ChoiceDialog choicedialog = new ChoiceDialog(AudioFaceActivity.this);
                choicedialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(int index) {
                        layoutType = index;
                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PictureSelectorActivity.class);
                        // Each layout sends its own xaxis and yaxis extras to the picker: layout 0
                        // sends 9 and 4, layout 1 sends 9 and 8, and layout 2 sends 3 and 4. Any
                        // other index sends neither.
                        if (layoutType == 0) {
                            intent.putExtra("xaxis", 9);
                            intent.putExtra("yaxis", 4);
                        } else if (layoutType == 1) {
                            intent.putExtra("xaxis", 9);
                            intent.putExtra("yaxis", 8);
                        } else if (layoutType == 2) {
                            intent.putExtra("xaxis", 3);
                            intent.putExtra("yaxis", 4);
                        }
                        intent.putExtra("image_name", imagePath);
                        // Uses request code 1008. onActivityResult matches on a result code of
                        // 1008, which the picker has to set.
                        startActivityForResult(intent, 1008);
                        choicedialog.dismiss();
                    }
                });
                choicedialog.show();
                break;
            case R.id.m_save_tv:
                // Saving without a callback writes the tiles and stops. A user who is not logged
                // in is sent to login instead and nothing is written.
                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.gotoLogin(AudioFaceActivity.this);
                    return;
                }
                savePieces(null);
                break;
            case R.id.m_preview_tv:
                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.gotoLogin(AudioFaceActivity.this);
                    return;
                }
                // Preview reuses the save path and opens PreviewActivity with previewPaths once
                // savePieces reports success.
                savePieces(new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PreviewActivity.class);
                        intent.putStringArrayListExtra("previews", previewPaths);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(String error) {
                        ErrorHandler.handle(this, error);
                    }

                    @Override
                    public void onFailed(String error, String code) {
                        ErrorHandler.handle(this, error, code);
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }


    private ColorPickerListener colorPickerListener = new ColorPickerListener() {
        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
        }

        @Override
        public void onColorChanged(ColorPickerDialog dialog, int color) {
            // Only a center color change redraws at once. Right and left colors are stored and
            // appear on the next refreshPreview, for example after pressing a use button.
            if (colorTarget == 1) {
                colorCenter = color;
                refreshPreview();
            } else if (colorTarget == 2) {
                colorRight = color;
            } else if (colorTarget == 3) {
                colorLeft = color;
            }
        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }
    };


    private void savePieces(ResultCallback callback) {
        showProgress("处理中...");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The split is called with 3 and layoutType + 1, so layout 0 passes 3 and 1 and
                // layout 2 passes 3 and 3. A layoutType still at -1 would pass 0.
                List<ImagePiece> pieceList = ImageUtils.splitImage(bitmap, 3, layoutType + 1);
                // A new list replaces the old one, so the preview receives only the paths from
                // this save.
                previewPaths = new ArrayList<>();

                for (int i = 0; i < pieceList.size(); i++) {
                    // Each name combines the piece index and the time in whole seconds, for
                    // example face_2_<seconds>.png. Two saves within the same second produce the
                    // same names.
                    String name = AppPaths.getDir() + "face_" + i + "_" + System.currentTimeMillis() / 1000 + ".png";
                    previewPaths.add(name);
                    LoginHelper.saveBitmap(pieceList.get(i).bitmap, name);
                }
                // Pieces are written one after another before this point, so the callback fires
                // only after every file exists.
                hideProgress();
                showMessage("保存成功,请到相册查看!");
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }


    private void refreshPreview() {

        String keyLeft = mLeftEt.getText().toString();
        String keyRight = mRightEt.getText().toString();
        // Decoding from the file each time means titles and numbers are drawn on a fresh copy,
        // never stacked on a previous preview.
        bitmap = BitmapFactory.decodeFile(imagePath);

        Bitmap leftBp = null;
        if (!StringUtils.isEmpty(keyLeft)) {
            // Both titles are drawn with the same fixed arguments 12, 12 and 8, differing only in
            // text and color.
            leftBp = ImageUtils.drawLeftTitle(this, bitmap, keyLeft, 12,
                    colorLeft, 12, 8);
            bitmap = leftBp;
        }
        // each step starts from the previous result, so an unknown layout keeps the last drawn bitmap
        Bitmap rightBp = leftBp;
        if (!StringUtils.isEmpty(keyRight)) {
            rightBp = ImageUtils.drawRightTitle(this, bitmap, keyRight, 12,
                    colorRight, 12, 8);
            bitmap = rightBp;
        }
        Bitmap bp = rightBp;
        // With removeSequence set, the numbering layer is skipped and the titled image is shown as
        // is.
        if (!removeSequence) {
            if (layoutType == 0) {
                bp = ImageUtils.drawLayoutOne(this, bitmap, sequenceAscending, 12, colorCenter);
                mPicIv.setImageBitmap(bp);
            } else if (layoutType == 1) {
                bp = ImageUtils.drawLayoutTwo(this, bitmap, sequenceAscending, 12, colorCenter);
                mPicIv.setImageBitmap(bp);
            } else if (layoutType == 2) {
                bp = ImageUtils.drawLayoutThree(this, bitmap, sequenceAscending, 12, colorCenter);
                mPicIv.setImageBitmap(bp);
            }
            // bitmap takes the numbered result, so savePieces splits what is displayed.
            bitmap = bp;
        }
        mPicIv.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Any result other than 1008 leaves the layout chooser
        // visible and skips the preview.
        if (resultCode == 1008) {
            // Swaps the layout chooser for the settings panel and draws the first preview of the
            // picked image.
            mChoiceLl.setVisibility(View.GONE);
            mSetLl.setVisibility(View.VISIBLE);
            refreshPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the picked image; the tile files saved from this screen are kept.
        new File(imagePath).delete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_face;
    }
}
