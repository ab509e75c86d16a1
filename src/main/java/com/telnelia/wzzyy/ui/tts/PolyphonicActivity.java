/*
 * Lets the user mark how polyphonic Chinese characters in a text should be read by rewriting them
 * as [character=pinyin] tags. initData takes the text from the intent extra "input" and calls
 * detectPronunciation. That method runs findPolyphonicChars on a background executor, which builds
 * red clickable spans over existing tags and over other characters with more than one reading,
 * then posts showResult to the main thread. Tapping a span opens a pinyin choice, writes the
 * chosen tag into the text and runs detection again. The confirm button saves the edited text
 * under the "cache" preference and posts a "refresh" event before closing.
 */
package com.telnelia.wzzyy.ui.tts;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.PinyinChoiceDialog;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.BackgroundExecutor;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.regex.Matcher;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import app.util.SharedDataPrefs;
import app.util.DiscountUtils;

/**
 * 纠正语音合成的发音
 */
public class PolyphonicActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_tv)
    TextView mInputTv;

    /**
     * Current text, including any tags added so far; it is replaced after each pinyin choice and
     * is what confirm saves.
     */
    String inputText;
    LoadingDialog loadingDialog;

    /**
     * Styled copy of inputText built on the background thread and shown by showResult; onConfirm
     * edits it in place before it is rebuilt.
     */
    SpannableStringBuilder spannableText;
    HashMap<Integer, Boolean> spanPositions = new HashMap<>();

    @OnClick(value = {R.id.m_back_iv,
            R.id.m_confirm_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_confirm_tv:
                // Saves the text with its tags; the RxBus "refresh" event tagged "muiltInput" then
                // tells subscribers to reload it.
                SharedDataPrefs.put(this, "cache", inputText);
                RxBus.get().post("refresh", new RxEvent("muiltInput"));
                finish();
                break;

        }
    }

    @Override
    protected void initData() {
        inputText = getIntent().getStringExtra("input");
        mTitleTv.setText("纠正发音");
        mInputTv.setText(inputText);

        detectPronunciation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_polyphonic;
    }

    private void showResult() {
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the red characters
        // would only be coloured.
        mInputTv.setMovementMethod(LinkMovementMethod.getInstance());
        mInputTv.setText(spannableText);

        // The dialog is created only once a text longer than 1500 characters has been checked, so
        // it can still be null here.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    private void findPolyphonicChars() {
        // 找出所有的[多音字=拼音]格式
        Matcher matcher = DiscountUtils.matchPolyphonicTags(inputText);

        spannableText = new SpannableStringBuilder(inputText);
        spannableText.clearSpans();
        // 对[多音字=拼音]格式进行设置样式
        boolean[] inBracket = new boolean[inputText.length()];
        while (matcher.find()) {
            String patternStr = matcher.group();
            for (int k = matcher.start(); k < matcher.end(); k++) {
                inBracket[k] = true;
            }
            int start = inputText.indexOf(patternStr);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
            // Tag spans carry their full length, so a choice replaces the whole tag; for example,
            // "[行=xing2]" has length 9 and is swapped out entirely.
            PolyphonicSpan polyphonicSpan = new PolyphonicSpan(patternStr, start, patternStr.length());

            spanPositions.put(start, true);
            spannableText.setSpan(polyphonicSpan, start, start + patternStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(colorSpan, start, start + patternStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 对剩余的多音字进行设置样式
        for (int i = 0; i < inputText.length(); i++) {
            char c = inputText.charAt(i);
            // Characters already inside a bracket entry are skipped, so they get no second span.
            if (!inBracket[i] && PinyinHelper.hasMultiPinyin(c)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
                // Length 0 marks a bare single character, so onConfirm replaces only the range i
                // to i + 1.
                PolyphonicSpan polyphonicSpan = new PolyphonicSpan(String.valueOf(inputText.charAt(i)), i, 0);

                spanPositions.put(i, true);
                spannableText.setSpan(polyphonicSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Spans are built off the main thread, and the TextView is touched only in showResult on
        // the main thread.
        runOnMainThread(this::showResult);
    }

    private void detectPronunciation() {
        // 文本较长时显示加载框
        if (inputText.length() > 1500) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(this, "检测发音中...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.create();
            }
            loadingDialog.showDialog();
        }

        BackgroundExecutor.getInstance().execute(this::findPolyphonicChars);
    }

    public class PolyphonicSpan extends ClickableSpan {
        String characters;
        int start;
        int length;

        public PolyphonicSpan(String characters, int start, int length) {
            this.characters = characters;
            this.start = start;
            this.length = length;
        }

        @Override
        public void onClick(@NonNull View view) {
            // For a tag such as "[行=xing2]", index 1 is the character after the bracket; a
            // bare-character span holds only that character at index 0.
            char key = characters.length() > 1? characters.charAt(1) : characters.charAt(0);
            String[] pinyins = PinyinHelper.convertToPinyinArray(key, PinyinFormat.WITH_TONE_NUMBER);
            // 声调数字5替换为0
            for (int i = 0; i < pinyins.length; i++) {
                if (pinyins[i].endsWith("5")) {
                    pinyins[i] = pinyins[i].replace("5", "0");
                }
            }
            PinyinChoiceDialog dialog = new PinyinChoiceDialog(PolyphonicActivity.this);
            dialog.setPinyins(pinyins);
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm(int which) {
                    // Choosing a reading builds, for example, "[行=hang2]": a tag span (length > 0)
                    // is replaced whole, while a bare character covers one char.
                    if (length > 0) {
                        spannableText.replace(start, start + length, "[" + key + "=" + pinyins[which] + "]");
                    } else {
                        spannableText.replace(start, start + 1, "[" + key + "=" + pinyins[which] + "]");
                    }

                    // Inserting a tag shifts the offsets of every later span, so the text is
                    // re-read, spans and positions are cleared, and detection runs again over the
                    // new inputText.
                    inputText = spannableText.toString();
                    spannableText.clearSpans();
                    spanPositions.clear();
                    detectPronunciation();
                }
            });
            dialog.show();
        }
    }
}
