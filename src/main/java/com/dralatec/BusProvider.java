/*
 * Keeps one Otto bus for the whole process; the Unity bridge posts integration events on it and
 * subscribers, such as the tests, register on it.
 */
package com.dralatec;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one event bus of the library.
 */
public final class BusProvider {

    /**
     * Unity calls the bridge on its own thread, so the bus accepts posts from any thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    /**
     * @return the event bus
     */
    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
