package com.telnelia.wzzyy.event;

import static org.junit.Assert.assertThrows;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Screen {
        @Subscribe(tags = {@Tag("refresh")})
        public void onRefresh(String event) {
        }
    }

    @Test
    public void aScreenIsRegisteredOnceAndUnregisteredOnlyWhileRegistered() {
        Screen screen = new Screen();
        EventBusHelper.INSTANCE.register(screen);
        EventBusHelper.INSTANCE.register(screen);
        EventBusHelper.INSTANCE.unregister(screen);
        // The bus itself refuses a second unregister; the helper does not pass it on.
        EventBusHelper.INSTANCE.unregister(screen);
        assertThrows(IllegalArgumentException.class, () -> RxBus.get().unregister(screen));
    }
}
