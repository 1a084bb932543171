/*
 * Singleton that holds a millisecond offset of local time from the Highway server's time, readable
 * from any thread.
 */
package com.dralatec.highway;

/**
 * The clock of the Highway: holds the offset of the local time from the Highway server's time.
 */
public class HighwayClock {

    private static final HighwayClock INSTANCE = new HighwayClock();

    /**
     * Volatile so a value written on one thread is read whole and current on another; Java does
     * not make plain long reads and writes atomic.
     */
    private volatile long mTimeOffset;

    /**
     * @return the one Highway clock
     */
    public static HighwayClock getInstance() {
        return INSTANCE;
    }

    /**
     * @return the offset in ms that is subtracted from the local time, 0 while nothing sets it
     */
    public long getTimeOffset() {
        return mTimeOffset;
    }
}
