/*
 * Opens the result activity directly with the txt, result and type extras, then drives its copy,
 * save, dubbing and back controls. It follows a saved writing into the history activity.
 * WriteInfoDao files create results under type "1" and wyc results under "2", so each step is
 * checked against the table as well as the screen. Storage access is granted through the
 * application shadow partway through one test, so the same save tap first brings the explanation
 * dialog and then the save dialog.
 */
package com.telnelia.wzzyy.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.dao.WriteInfoDao;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.SharedDataPrefs;

/**
 * The result of an AI writing: copied, saved under a title (with the storage permission, else
 * the app explains it first), kept in the writings table, listed in the history and deleted
 * there; taken on to dubbing or to the rewrite page.
 */
@RunWith(RobolectricTestRunner.class)
public class AIResultTest extends ScreenTestBase {

    /**
     * The intent carries its extras before the activity is built, so the activity has them from
     * creation.
     */
    private ResultActivity open(String question, String answer, String type) {
        Intent intent = new Intent(context, ResultActivity.class)
                .putExtra("txt", question).putExtra("result", answer).putExtra("type", type);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Enters the title in the save dialog showing and confirms it. */
    private static void saveAs(String title) {
        // The dialog is taken as the latest one shown, so saveAs must follow the tap that opens
        // it.
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        ((EditText) save.findViewById(R.id.m_input_et)).setText(title);
        tap(save.findViewById(R.id.m_sure_ll));
    }

    @Test
    public void aResultIsCopiedSavedListedAndDeleted() throws Exception {
        ResultActivity result = open("写一篇关于春天的作文", "春风拂面，万物生长。", "create");
        assertEquals(View.GONE, result.findViewById(R.id.m_level_ll).getVisibility());

        tap(result.findViewById(R.id.m_copy_tv));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the result text, not the question.
        assertEquals("春风拂面，万物生长。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Without the storage permission the app explains it, and saves nothing.
        tap(result.findViewById(R.id.m_right_tv));
        assertEquals("存储权限用于将创作结果存储到存储卡,保存您的作品",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
        assertTrue(WriteInfoDao.getInstance().queryByType("1").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        // With MANAGE_EXTERNAL_STORAGE granted, the same tap opens the save dialog instead of the
        // explanation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        tap(result.findViewById(R.id.m_right_tv));
        saveAs("");
        // saveAs checks that the latest dialog is still showing, which stays true after the empty
        // title is refused.
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        saveAs("春天");
        // The save completes later, so the test waits for the success toast before querying the
        // table.
        waitFor(() -> "保存作品成功!".equals(ShadowToast.getTextOfLatestToast()));
        List<WriteInfo> saved = WriteInfoDao.getInstance().queryByType("1");
        assertEquals(1, saved.size());
        assertEquals("春天", saved.get(0).title);
        assertEquals("写一篇关于春天的作文", saved.get(0).question);
        assertEquals("春风拂面，万物生长。", saved.get(0).answer);
        tap(result.findViewById(R.id.m_back_iv));
        assertTrue(result.isFinishing());

        // The history lists it, opens it, and deletes the rows chosen in its manage mode.
        AIWorksActivity works = Robolectric.buildActivity(AIWorksActivity.class,
                new Intent(context, AIWorksActivity.class).putExtra("type", "1")).setup().get();
        assertEquals("历史记录", text(works.findViewById(R.id.m_title_tv)));
        ListView list = works.findViewById(R.id.m_work_lv);
        // The history opened with type "1" lists only the one saved create writing.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("春天"));
        // Tapping the row reopens the result screen with the stored answer and the type taken from
        // the record.
        list.performItemClick(row, 0, 0);
        Intent opened = nextStarted(works);
        assertEquals(ResultActivity.class.getName(), screenOf(opened));
        assertEquals("春风拂面，万物生长。", opened.getStringExtra("result"));
        assertEquals("create", opened.getStringExtra("type"));

        // The right button switches from 管理 to 删除 for manage mode. A second tap deletes the rows
        // whose check was tapped, and the label returns to 管理.
        tap(works.findViewById(R.id.m_right_tv));
        assertEquals("删除", text(works.findViewById(R.id.m_right_tv)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.m_choice_iv).performClick();
        tap(works.findViewById(R.id.m_right_tv));
        assertTrue(WriteInfoDao.getInstance().queryByType("1").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("管理", text(works.findViewById(R.id.m_right_tv)));
    }

    @Test
    public void anUnsavedRewriteIsOfferedToBeSavedAndGoesOnToDubbing() throws Exception {
        ResultActivity result = open("春天来了", "春风拂面，万物生长。", "wyc");
        // Nine of its ten characters are not in the source text.
        assertEquals("90.00%", text(result.findViewById(R.id.m_originality_tv)));

        tap(result.findViewById(R.id.m_peiyin_ll));
        Intent home = nextStarted(result);
        assertEquals(HomeActivity.class.getName(), screenOf(home));
        // Going on to dubbing starts HomeActivity and leaves the result text in SharedDataPrefs
        // under "cache".
        assertEquals("春风拂面，万物生长。", SharedDataPrefs.get(context, "cache", ""));

        // Leaving unsaved asks first; "保存" opens the save dialog, which saves a rewrite.
        tap(result.findViewById(R.id.m_back_iv));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否要保存创作", text(ask.findViewById(R.id.message)));
        tap(ask.findViewById(R.id.positive));
        saveAs("改写");
        // The rewrite is filed under type "2".
        assertEquals("改写", WriteInfoDao.getInstance().queryByType("2").get(0).title);
        // The back tap that asked does not finish the screen once the save is done. Only a second
        // back tap, with the writing now saved, closes it.
        assertFalse(result.isFinishing());
        tap(result.findViewById(R.id.m_back_iv));
        assertTrue(result.isFinishing());
    }
}
