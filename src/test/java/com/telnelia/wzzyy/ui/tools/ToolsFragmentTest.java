/*
 * Opens the home screen, switches to its tools tab, and taps the grid tiles. TILES and TOOLS are
 * parallel arrays: entry i of TILES is the title of the tile at grid position i, and entry i of
 * TOOLS is the activity that tile must start. toolsTab switches tabs and empties the start queue,
 * so each test sees only what its own taps start.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tools tab of the home screen: each tile opens its tool once the app may write to storage;
 * before that a tap only asks for the permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest extends ToolTestBase {

    /**
     * Must follow grid order and stay in step with TOOLS.
     */
    private static final String[] TILES = {
            "音频修改", "音量放大", "加背景音", "作品拼接", "音频裁剪", "格式转换", "音频变声", "音频提取"};
    private static final Class<?>[] TOOLS = {
            AudioChangeActivity.class, AudioVolumeActivity.class, AudioMusicActivity.class,
            AudioConcatActivity.class, AudioCutActivity.class, AudioFormatActivity.class,
            AudioFmodActivity.class, AudioExtractActivity.class};

    @Test
    public void eachTileOpensItsTool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the home screen opens; the second test leaves it out.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = open(HomeActivity.class);
        GridView tiles = toolsTab(home);

        for (int i = 0; i < TILES.length; i++) {
            // Builds the tile's view from the adapter to read its title without laying out or
            // scrolling the grid.
            TextView title = tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.m_title_tv);
            assertEquals(TILES[i], title.getText().toString());
            tiles.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent, so each pass of the loop reads only what
            // the tile just tapped started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(TILES[i], TOOLS[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void withoutStorageATapOnlyAsksForIt() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        GridView tiles = toolsTab(home);

        // Position 1 is the volume tile; without storage permission it must ask for it and start
        // nothing.
        tiles.performItemClick(null, 1, 1);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("存储权限用于将作品存储到存储卡,保存您的作品", message.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static GridView toolsTab(HomeActivity home) {
        home.findViewById(R.id.m_tool_ll).performClick();
        // Each call removes one started intent, so the empty loop throws away whatever the home
        // screen started when it was created or switched tabs.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        return home.findViewById(R.id.m_tool_gv);
    }
}
