/*
 * Builds the tools tab, a grid of eight audio tools plus a banner that opens the charge screen.
 * Three parallel arrays feed the grid adapter, and a grid position selects the activity to launch.
 * Tapping a tool first checks the storage-write permission. If it is missing, a consent dialog
 * asks for it. Once granted, the permission callback prepares the storage directories and copies a
 * bundled sound file into the music directory.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.adapter.ToolsAdapter;
import com.telnelia.wzzyy.ui.tools.AudioChangeActivity;
import com.telnelia.wzzyy.ui.tools.AudioConcatActivity;
import com.telnelia.wzzyy.ui.tools.AudioCutActivity;
import com.telnelia.wzzyy.ui.tools.AudioExtractActivity;
import com.telnelia.wzzyy.ui.tools.AudioFmodActivity;
import com.telnelia.wzzyy.ui.tools.AudioFormatActivity;
import com.telnelia.wzzyy.ui.tools.AudioMusicActivity;
import com.telnelia.wzzyy.ui.tools.AudioVolumeActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.GridViewForScrollView;

/**
 * The annotated fields are filled by the generated ToolsFragment_ViewBinding when ButterKnife.bind
 * runs, so they are null before onCreateView binds them.
 */
public class ToolsFragment extends Fragment{
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.m_banner_iv)
    ImageView mBannerIv;
    @BindView(R.id.m_tool_gv)
    GridViewForScrollView mToolGv;


    ToolsAdapter mAdapter;

    /**
     * Icons, names and descriptions are parallel arrays read by index. Entry i in each array must
     * describe the same tool, and that tool must match case i in OnItemClick. Reordering one array
     * without the others and the switch would show the wrong label or launch the wrong screen.
     */
    int[] toolIcons = {
            R.mipmap.menu_audio_change,
            R.mipmap.menu_volume,
            R.mipmap.menu_music,
            R.mipmap.menu_concat,
            R.mipmap.menu_cut,
            R.mipmap.menu_format,
            R.mipmap.menu_audio_fmod,
            R.mipmap.menu_audio_extract
    };

    String[] toolNames = {
            "音频修改",
            "音量放大",
            "加背景音",
            "作品拼接",
            "音频裁剪",
            "格式转换",
            "音频变声",
            "音频提取"
    };

    String[] toolDescriptions = {
            "修改音频文件的属性",
            "增强音频的音量",
            "添加改变背景音乐",
            "拼接多个音频文件",
            "剪辑裁剪音频文件",
            "修改改造文件格式",
            "改变音频主播的音色",
            "提取视频中的音频"
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from a container are applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_tool, null);
        // Binding must come before setupViews, because setupViews dereferences the bound views.
        ButterKnife.bind(this, v);
        RxBus.get().register(this);
        setupViews();
        return v;
    }

    /**
     * Styles the shared title bar for this tab: white background, hidden back arrow and a fixed
     * title. It then hands the three arrays to the adapter, which drives the grid.
     */
    private void setupViews() {
        titleLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_txt));
        mTitleTv.setText("工具");
        mAdapter = new ToolsAdapter(getActivity());
        mAdapter.setTitles(toolNames);
        mAdapter.setIcons(toolIcons);
        mAdapter.setHints(toolDescriptions);
        mToolGv.setAdapter(mAdapter);
    }

    @OnClick(R.id.m_banner_iv)
    public void onClick() {
        Intent intent = new Intent(getActivity(), ChargeActivity.class);
        // The extra is passed under the key "vip_index" with value 1, for ChargeActivity to read.
        intent.putExtra("vip_index", 1);
        startActivity(intent);
    }

    /**
     * pos is the adapter position passed by the generated item-click listener. No tool opens until
     * the write permission is held.
     */
    @OnItemClick(R.id.m_tool_gv)
    public void OnItemClick(int pos) {
        // When permission is missing, the tapped tool is not remembered. After the user grants it,
        // they must tap the tool again to open it.
        if (!AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle("使用提示");
            confirmDialog.setMessage("存储权限用于将作品存储到存储卡,保存您的作品");
            confirmDialog.setNegativeButton("不同意", null);
            confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request goes through the fragment, so the result is delivered to this
                    // fragment's onRequestPermissionsResult. Request code 1 is not checked there.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            });
            confirmDialog.show();
        } else {
            Intent intent = new Intent();
            // Positions outside 0 to 7 match no case and launch nothing, although the Intent has
            // already been built.
            switch (pos) {
                case 0:
                    //音频修改
                    intent.setClass(getActivity(), AudioChangeActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    //音量放大
                    intent.setClass(getActivity(), AudioVolumeActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    //加背景音
                    intent.setClass(getActivity(), AudioMusicActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    //作品拼接
                    intent.setClass(getActivity(), AudioConcatActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    //音频裁剪
                    intent.setClass(getActivity(), AudioCutActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    //格式转换
                    intent.setClass(getActivity(), AudioFormatActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    //音频变声
                    intent.setClass(getActivity(), AudioFmodActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    //音频提取
                    intent.setClass(getActivity(), AudioExtractActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success is judged by re-querying the permission, not by grantResults. If the user denies
        // it, no directories are created and no file is copied.
        if (AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.ensureDirectories();
            // Copies the raw resource into the music directory as diamond.wav, so it exists as a
            // file once storage access is available.
            FileUtils.copyRawResource(getActivity(), R.raw.diamond, "diamond.wav", StoragePaths.musicDirPath());
        }
    }
}
