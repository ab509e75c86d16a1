/*
 * Drives each paid audio tool to its export tap while the user lacks the rights, and checks which
 * dialog answers and that no job ran. exportFrom gives every tool the input it needs through the
 * base class's WAV, picker and bus helpers, then taps export. assertNothingMade then pumps the
 * main loop for a second before checking the activity's result paths and the export dialog. The
 * pause test walks one screen through three export taps and changes the server's free-use grant
 * between them, so its steps must stay in that order.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.PayDialog;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.welretix.codec.Signals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio tools export only for a logged-in user with a super-VIP membership: a guest is sent
 * to log in, a user without one is offered it, and neither gets a file. The pause tool gives a
 * user without a membership the free uses the server's configuration grants, and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidToolsTest extends ToolTestBase {

    /**
     * Each loop visits the tools in this order; AudioExtractActivity and AudioMusicActivity need
     * extra picking steps in exportFrom, and the rest take a single audio file.
     */
    private static final List<Class<? extends AudioBaseActivity>> TOOLS = Arrays.asList(
            AudioVolumeActivity.class, AudioFormatActivity.class, AudioChangeActivity.class,
            AudioFmodActivity.class, AudioMusicActivity.class, AudioExtractActivity.class);

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // There is no log-in here: the base class logs out before every test, so each tool sees a
        // guest.
        for (Class<? extends AudioBaseActivity> tool : TOOLS) {
            AudioBaseActivity activity = exportFrom(tool);

            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue(tool.getSimpleName(), asked instanceof AskDialog && asked.isShowing());
            // Confirming the ask dialog must start the log-in screen; getNextStartedActivity
            // removes that intent as it returns it.
            asked.findViewById(R.id.dlg_ok).performClick();
            assertEquals(tool.getSimpleName(), LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNothingMade(tool, activity);
        }
    }

    @Test
    public void aUserWithoutSvipIsOfferedIt() throws Exception {
        // The user is logged in without a membership, so the tools reach the membership offer
        // instead of the log-in prompt.
        logIn("plain@mail.example");
        for (Class<? extends AudioBaseActivity> tool : TOOLS) {
            AudioBaseActivity activity = exportFrom(tool);

            Dialog offered = ShadowDialog.getLatestDialog();
            assertTrue(tool.getSimpleName(), offered instanceof SvipDialog && offered.isShowing());
            assertNothingMade(tool, activity);
        }
    }

    @Test
    public void thePauseToolGivesOnlyTheFreeUsesTheConfigurationGrants() throws Exception {
        logIn("pause.free@mail.example");
        short[] tone = Signals.sine(440, RATE, RATE, 8000);
        // 3 * RATE is 48000 samples, and a new array is all zero, so copying the tone into samples
        // 0 to 15999 and 32000 to 47999 leaves a silent middle second for the tool to shorten.
        short[] speech = new short[3 * RATE];   // a second of tone, one of silence, one of tone
        System.arraycopy(tone, 0, speech, 0, RATE);
        System.arraycopy(tone, 0, speech, 2 * RATE, RATE);
        AudioDelayActivity activity = open(AudioDelayActivity.class);
        // 3000 ms matches the 48000 samples at 16 kHz.
        pick(wav("pause.wav", speech), "pause", 3000);
        activity.findViewById(R.id.m_sure_tv).performClick();
        // The job runs off the main thread, so waitUntil polls until the tool's success toast
        // shows; only then can export be tapped.
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));

        // The configuration grants no free use: the membership is offered instead.
        activity.findViewById(R.id.m_share_ll).performClick();
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof PayDialog && offered.isShowing());
        // Dismissed so that a later getLatestDialog cannot return this old offer.
        offered.dismiss();

        // It grants one a day: one export, then the offer again.
        freeToolUsesOnServer(1);
        activity.findViewById(R.id.m_share_ll).performClick();
        // confirmExport waits for the export dialog and opens the export screen, which uses up the
        // single free use.
        confirmExport(activity);
        activity.findViewById(R.id.m_share_ll).performClick();
        offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof PayDialog && offered.isShowing());
    }

    /** Opens the tool, gives it its audio (or video) and taps export. */
    private AudioBaseActivity exportFrom(Class<? extends AudioBaseActivity> tool) throws Exception {
        // Every tool gets the same one-second tone; the music tool uses it twice, once as
        // background and once as main audio.
        String audio = wav("tone.wav", Signals.sine(440, RATE, RATE, 8000));
        AudioBaseActivity activity = open(tool);
        if (tool == AudioExtractActivity.class) {
            String video = new File(dir.getRoot(), "clip.mp4").getPath();
            // The lavfi inputs make a one-second sine and a 64x64 test picture at 10 fps, and
            // -shortest ends the clip with the shorter stream; exit code 0 means the file was
            // written.
            assertEquals(0, FFmpeg.execute("-y -f lavfi -i sine=duration=1 -f lavfi -i testsrc=size=64x64:rate=10:duration=1"
                    + " -shortest " + video));
            pickVideo(activity, video);
            activity.findViewById(R.id.export).performClick();
        } else {
            if (tool == AudioMusicActivity.class) {
                // The background music is picked through its own add button before the main audio
                // below, and both go through the same bus hand-over.
                activity.findViewById(R.id.m_add_music_rl).performClick();
                pick(audio, "music", 1000);
                activity.findViewById(R.id.add_ft_audio).performClick();
            }
            pick(audio, "tone", 1000);
            activity.findViewById(R.id.m_export_tv).performClick();
        }
        return activity;
    }

    /** No job ran: no result file, and, a second on, no export dialog. */
    private void assertNothingMade(Class<?> tool, AudioBaseActivity activity) throws Exception {
        // Pumps the main loop in 50 ms steps for a full second of wall time, so a job started on
        // another thread has time to post its result before the checks.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Both paths stay null only if no job took input or produced output.
        assertTrue(tool.getSimpleName(), activity.audioPath == null && activity.outputPath == null);
        assertNoExportDialog();
    }
}
