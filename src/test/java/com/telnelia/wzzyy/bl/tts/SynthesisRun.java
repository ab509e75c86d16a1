/*
 * Drives one synthesis from a test. loadAnchors makes sure AnchorManager has the wanted anchor.
 * start stores the anchor and speed in AppSettings, lets SynthesizerManage pick the engine and
 * starts it. await moves the main looper's clock forward until onSynthesizeEnd releases the latch.
 * The other listener methods ignore progress.
 */
package com.telnelia.wzzyy.bl.tts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.data.MusicInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a synthesis the way the speech screen does (SynthesizerManage, listener, start) and waits
 * for its end, letting the main thread's clock run so token retries and handler steps happen.
 */
final class SynthesisRun implements BaseSynthesizer.SynthesizerManageListener {

    final CountDownLatch ended = new CountDownLatch(1);
    /**
     * Integer.MIN_VALUE means no end has been reported yet.
     */
    volatile int status = Integer.MIN_VALUE;
    volatile String message;
    BaseSynthesizer synthesizer;

    /** Picks the engine of the anchor and speaks the text at normal speed. */
    static SynthesisRun start(Context context, String anchorId, String text) {
        AppSettings.getInstance(context).setVoicePersonId(anchorId);
        AppSettings.getInstance(context).setVoiceSpeed(50);
        SynthesisRun run = new SynthesisRun();
        // The anchor and speed are written before instance is called, because the engine is picked
        // from the stored anchor id.
        run.synthesizer = SynthesizerManage.instance(context);
        run.synthesizer.setSynthesizerManageListener(run);
        MusicInfo data = new MusicInfo();
        data.artist = text;
        // The text is carried in artist, and its length in fileSize.
        data.fileSize = text.length();
        run.synthesizer.start(data);
        return run;
    }

    /** Waits up to a minute for onSynthesizeEnd; false when it never came. */
    boolean await() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            // Runs up to 600 rounds, each a 100 ms real wait followed by one second of looper
            // time, so the real waiting adds up to one minute.
            if (ended.await(100, TimeUnit.MILLISECONDS)) {
                return true;
            }
            // idleFor moves the main looper's clock forward, so delayed posts such as retries fall
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return false;
    }

    /**
     * Makes AnchorManager load the anchors again (from the backend now running) when an earlier
     * test left it without them, and waits for them.
     */
    static void loadAnchors(String anchorId) throws Exception {
        if (AnchorManager.instance().getAnchorById(anchorId) == null) {
            // Clearing the static mSelf makes the next instance() build a new AnchorManager.
            Field self = AnchorManager.class.getDeclaredField("mSelf");
            self.setAccessible(true);
            self.set(null, null);
        }
        // Polls up to 300 times at 100 ms, about 30 seconds in all, and returns without failing if
        // the anchor never appears.
        for (int i = 0; i < 300 && AnchorManager.instance().getAnchorById(anchorId) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Override
    public void onSynthesizeEnd(int status, String msg) {
        // Only the first end is kept. A later call still counts down, which has no effect once the
        // latch is at zero.
        if (ended.getCount() > 0) {
            this.status = status;
            this.message = msg;
        }
        ended.countDown();
    }

    @Override
    public void onSynthesizeRange(int start, int length) {
    }

    @Override
    public void onSynthesizePlayProgress(int playProgress) {
    }

    @Override
    public void onSynthesizeBufferProgress(int percent) {
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizePlaying() {
    }
}
