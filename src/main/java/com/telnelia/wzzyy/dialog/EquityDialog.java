/*
 * Shows a full-screen dialog with one image and a close button. After the layout is inflated and
 * its views bound, the window is stretched to fill the screen. The image comes from the URL in
 * AppConfig, or from a fixed URL when that value is empty. Tapping the close view dismisses the
 * dialog.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;

import app.common.util.text.StringUtils;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class EquityDialog extends Dialog {

    private static final String VIP_IMAGE_URL = "https://static.example/android/img/vip2.png";

    @BindView(R.id.show_equity_pic)
    ImageView showEquityPic;

    public EquityDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equity);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; showEquityPic stays null until this runs.
        ButterKnife.bind(this);
        // 设置窗口大小和位置
        Window window = getWindow();
        // MATCH_PARENT in both directions makes the window cover the whole screen rather than
        // wrapping the image.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        initViews();
        // 加载权益图片
        loadEquityPic();
    }

    private void initViews() {

    }

    /**
     * 加载权益图片
     */
    private void loadEquityPic() {
        // 从配置中获取图片URL
        String imageUrl = AppConfig.getInstance().getImageUrl();
        // 如果配置中没有图片URL，使用默认图片路径
        if (StringUtils.isEmpty(imageUrl)) {
            // Fallback when the configured URL is null or empty, so the dialog always has
            // something to load.
            imageUrl = VIP_IMAGE_URL;
        }
        // SIZE_ORIGINAL in both dimensions makes Glide decode the image at its source pixel size,
        // not the ImageView's measured size. Glide.with(view) ties the request to that view's
        // lifecycle.
        Glide.with(showEquityPic)
                .load(imageUrl)
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(showEquityPic);
    }

    @OnClick(R.id.dialog_equity_close)
    public void onClick(View v) {
        // The id check keeps the handler to the close view even if more ids are later bound to
        // this method.
        if (v.getId() == R.id.dialog_equity_close) {
            dismiss();
        }
    }

}
