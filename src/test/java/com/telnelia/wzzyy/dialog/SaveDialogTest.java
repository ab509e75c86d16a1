package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.dao.WriteInfoDao;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.ui.ai.ResultActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Saving an AI-written text from its result screen: the save dialog asks for a title. */
@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest extends ScreenTestBase {

    @Test
    public void anEmptyTitleIsRefusedAndATitledTextIsSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent(context, ResultActivity.class).putExtra("txt", "写一首春天的诗")
                        .putExtra("result", "春风吹绿了江岸").putExtra("type", "create")).setup().get();
        tap(result.findViewById(R.id.m_right_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SaveDialog);

        tap(dialog.findViewById(R.id.m_sure_ll));
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.m_input_et)).setText("春天");
        tap(dialog.findViewById(R.id.m_sure_ll));
        assertFalse(dialog.isShowing());
        List<WriteInfo> saved = WriteInfoDao.getInstance().queryByType("1");
        assertEquals("春天", saved.get(0).title);
        assertEquals("写一首春天的诗", saved.get(0).question);
        assertEquals("春风吹绿了江岸", saved.get(0).answer);

        // Saved once, the screen says so instead of asking again.
        tap(result.findViewById(R.id.m_right_tv));
        assertEquals("作品已保存!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WriteInfoDao.getInstance().queryByType("1").size());
    }
}
