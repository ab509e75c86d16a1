package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The privacy agreement asked before first use: two policy links, agree and refuse. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    private final StringBuilder heard = new StringBuilder();

    private AgreementDialog shownDialog(Activity activity) {
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                heard.append("agree");
            }

            @Override
            public void onFailed(String msg) {
                heard.append("refuse");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void theTwoLinksOpenThePrivacyPolicyAndTheUserTerms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementDialog dialog = shownDialog(activity);
        TextView content = dialog.findViewById(R.id.m_content_tv);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        String[][] expected = {
                {"《隐私政策》", "文字转语音隐私政策", "http://www.site.example/app/default/privacy/privacy.html"},
                {"《用户协议》", "用户服务条款", "http://www.site.example/app/default/userstatement/user_statement.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(expected[i][1], started.getStringExtra("key_title"));
            assertEquals(expected[i][2], started.getStringExtra("key_url"));
        }
        assertEquals("", heard.toString());
    }

    @Test
    public void agreeAndRefuseCallBackAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementDialog dialog = shownDialog(activity);
        dialog.findViewById(R.id.m_cancle_tv).performClick();
        assertFalse(dialog.isShowing());
        dialog = shownDialog(activity);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("refuseagree", heard.toString());
    }
}
