package com.telnelia.wzzyy.bl.rxbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxEventTest {

    public static class Screen {
        RxEvent refresh;
        RecordDataEvent record;

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RxEvent event) {
            refresh = event;
        }

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("record")})
        public void onRecordData(RecordDataEvent event) {
            record = event;
        }
    }

    @Test
    public void aPostedEventReachesTheSubscriberOfItsTagWithItsFields() {
        Screen screen = new Screen();
        RxBus.get().register(screen);
        try {
            RxEvent event = new RxEvent("update_audio");
            event.setType("txt");
            event.setData("/sdcard/a.txt");
            RxBus.get().post("refresh", event);
            RxBus.get().post("record", new RecordDataEvent(new short[]{3, -4, 5}, 2));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("update_audio", screen.refresh.tag);
            assertEquals("txt", screen.refresh.getType());
            String path = screen.refresh.getInfo();
            assertEquals("/sdcard/a.txt", path);
            assertArrayEquals(new short[]{3, -4, 5}, screen.record.getData());
            assertEquals(2, screen.record.getLength());

            // A "refresh" event does not reach the "record" subscriber, nor the other way round.
            screen.record = null;
            RxBus.get().post("refresh", new RxEvent("stop_play"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("stop_play", screen.refresh.tag);
            assertNull(screen.record);
        } finally {
            RxBus.get().unregister(screen);
        }
    }
}
