/*
 * Keeps a weak set of every subscriber passed to register, so each reaches RxBus once and only
 * subscribers it holds are passed to the bus on unregister. Both methods lock the single instance,
 * so the check and the bus call stay together.
 */
package com.telnelia.wzzyy.event;

import com.hwangjr.rxbus.RxBus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registers screens with the app's event bus (RxBus) at most once each, so registering a screen
 * twice, or unregistering one that is not registered, does not make the bus throw.
 */
public final class EventBusHelper {

    public static final EventBusHelper INSTANCE = new EventBusHelper();

    /** Objects this helper registered, held weakly so a lost screen can still be collected. */
    private final Set<Object> registered = Collections.newSetFromMap(new WeakHashMap<>());

    private EventBusHelper() {
    }

    public synchronized void register(Object subscriber) {
        // add is false for an object already held, so a second register skips the bus.
        if (registered.add(subscriber)) {
            RxBus.get().register(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (registered.remove(subscriber)) {
            RxBus.get().unregister(subscriber);
        }
    }
}
