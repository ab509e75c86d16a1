/*
 * Lets the user put text into an editable field, either by typing it or by picking a text or Word
 * file, and hands non-empty text to ImageLoader2.submit. Picking starts TextWordActivity only when
 * UserManager reports a login; otherwise LoginHelper.login runs instead. A chosen file arrives as
 * an RxBus event that onRefresh reads into the field, swapping the add panel for a panel
 * describing the file. onCreateView injects the views through ButterKnife and registers with
 * RxBus, and onDestroy unregisters.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.common.utils.WordReader;
import com.telnelia.wzzyy.ui.tools.TextWordActivity;
import com.telnelia.wzzyy.ui.tools.BaseFragment;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;
import app.util.log.Logger;

public class ExtractCopyTxtFragment extends BaseFragment {

    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    /**
     * Only the confirm branch writes this, so it holds the field's text as of the last confirm
     * tap.
     */
    String extractedText;

    /**
     * The choice and add panels share one branch, so tapping the file panel after a pick opens the
     * picker again.
     */
    @OnClick({R.id.m_clear_txt_ll, R.id.m_sure_tv, R.id.m_add_ll, R.id.m_choice_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                extractedText = mResultEt.getText().toString();
                // An empty field shows a toast and submits nothing.
                if (!StringUtils.isEmpty(extractedText)){
                    ImageLoader2.submit(getActivity(),extractedText);
                }else {
                    ToastUtils.show(getActivity(),"无效文案");
                }
                break;
            case R.id.m_choice_ll:
            case R.id.m_add_ll:
                // Without a login the picker is never opened.
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), TextWordActivity.class));
                } else
                    LoginHelper.login(requireActivity());
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root have no parent to apply
        // to.
        View v = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        // This registration is undone only in onDestroy, and until then onRefresh can receive
        // events.
        RxBus.get().register(this);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Events arrive on the main thread, so the handler can touch views directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RxEvent event) {

        // Beyond the "refresh" subscription, event.tag must be "update_audio" and the type "txt";
        // any other event is ignored.
        if (event.tag.equals("update_audio")) {
            Mp3Info mp3Info = event.getInfo();
            if (event.getType().equals("txt")) {
                // The selected file's info is logged before the views are updated.
                Logger.i(new Gson().toJson(mp3Info));
                mNameTv.setText(mp3Info.getFileName());
                mTimeTv.setText(mp3Info.getFileSize());
                // The add panel is hidden once a file has been chosen.
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);
                String words;
                // The extension picks the reader: "a.txt" goes to readTxt with the text icon,
                // "a.doc" goes to readDoc, and anything else goes to readDocx with the Word icon.
                // That includes "a.docx", and also "a.TXT" because endsWith is case-sensitive.
                if (mp3Info.getUrl().endsWith(".txt")) {
                    words = FileUtils.readTxt(mp3Info.getUrl());
                    mChoiceIv.setImageResource(R.mipmap.icon_txt);
                } else if (mp3Info.getUrl().endsWith(".doc")) {
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                    words = WordReader.readDoc(mp3Info.getUrl());
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                    words = WordReader.readDocx(mp3Info.getUrl());
                }
                // This replaces anything typed into the field earlier.
                mResultEt.setText(words);
            }
        }

    }


}
