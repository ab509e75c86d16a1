/*
 * Walks the cover screen through its layout dialog, the picture picker, and then preview or save.
 * The test stands in for the picker by writing a blank JPEG at the path its intent names. The
 * first test picks the third layout and follows the tile paths handed to PreviewActivity. The
 * second picks the first layout, saves the tiles, and checks that they survive the screen's
 * teardown. Both tests deliver the picker result and idle the main looper before pressing preview
 * or save.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The three-panel cover screen cuts the picture picked for the chosen layout into tiles, three
 * a row (three rows for the third layout), and the preview screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)   // native decoding needs java.io opened to it
public class AudioFaceActivityTest extends ToolTestBase {

    @Test
    public void thePictureIsCutIntoNineTilesAndPreviewed() throws Exception {
        logIn("face@mail.example");
        AudioFaceActivity activity = open(AudioFaceActivity.class);
        activity.findViewById(R.id.m_choice_ll).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.m_three_rb)).setChecked(true);
        // The third radio button is checked before confirming, so the three-row layout is the one
        // in use.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();

        // The picker crops the picture to 3:4 and writes it where the screen asked.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The screen must have opened the picker for a result. Its image_name extra is the path
        // where the picture is expected.
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A black 300 by 400 image, the 3:4 shape the picker would hand back.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(picker.getStringExtra("image_name")));
        // 1008 is the result code fed back to the screen, with no data intent. The picture is
        // found through the path alone.
        shadowOf(activity).receiveResult(picker, 1008, null);

        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.m_preview_tv).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns. The loop therefore keeps polling,
        // discards the picker's intent, and stops at the first different one.
        waitUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());   // the picker's start comes first
            return next.get() != null && !PictureSelectorActivity.class.getName().equals(next.get().getComponent().getClassName());
        });
        assertEquals(PreviewActivity.class.getName(), next.get().getComponent().getClassName());
        ArrayList<String> tiles = next.get().getStringArrayListExtra("previews");
        // Three rows of three give nine tiles, and each must be a file that holds data.
        assertEquals(9, tiles.size());
        for (String tile : tiles) {
            assertTrue(tile, new File(tile).length() > 0);
        }

        // The preview opens with the very intent the screen sent, so its grid shows exactly what
        // was handed over.
        Activity preview = open(PreviewActivity.class, next.get());
        assertEquals(9, ((GridView) preview.findViewById(R.id.m_pic_gv)).getAdapter().getCount());
    }

    @Test
    public void savedTilesOutliveTheScreen() throws Exception {
        // The user saves the tiles of a one-row cover and leaves the screen: the saved tiles are still there.
        logIn("keep@mail.example");
        // The controller is kept, not just the activity, so the test can pause, stop and destroy
        // the screen later.
        ActivityController<AudioFaceActivity> screen = Robolectric.buildActivity(AudioFaceActivity.class).setup();
        AudioFaceActivity activity = screen.get();
        activity.findViewById(R.id.m_choice_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();   // the first layout, one row
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A wide 900 by 400 picture for the one-row layout.
        ImageIO.write(new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(picker.getStringExtra("image_name")));
        shadowOf(activity).receiveResult(picker, 1008, null);

        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.m_save_tv).performClick();
        waitUntil(() -> "保存成功,请到相册查看!".equals(ShadowToast.getTextOfLatestToast()));
        // Saved tiles are found by their face_ prefix in the app directory, and the one-row layout
        // must leave exactly three.
        File[] tiles = new File(AppPaths.getDir()).listFiles((folder, name) -> name.startsWith("face_"));
        assertEquals(3, tiles.length);

        activity.findViewById(R.id.m_back_iv).performClick();
        // The File objects were listed before teardown, so the check below shows whether the
        // teardown removed or emptied those very files.
        screen.pause().stop().destroy();
        for (File tile : tiles) {
            assertTrue(tile.getPath(), tile.length() > 0);
        }
    }
}
