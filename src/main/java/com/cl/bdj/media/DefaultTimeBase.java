/*
 * Provides one process-wide JMF TimeBase whose time is the milliseconds since the instance was
 * created, scaled to nanoseconds. resetOffset records the gap between that time and the navigation
 * system clock read from the media helper. mapToNavSystemClock subtracts that gap to turn a
 * time-base value into navigation clock time.
 */
package com.cl.bdj.media;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import javax.media.Time;
import javax.media.TimeBase;

public final class DefaultTimeBase implements TimeBase {
    /**
     * Declared above Instance so its false initializer runs before the constructor may set it to
     * true.
     */
    private static boolean DEBUG = false;

    private static final long MilliToNanoSecondBase = 1000000;

    private static DefaultTimeBase Instance = new DefaultTimeBase();

    public static final DefaultTimeBase getInstance() {
        return Instance;
    }

    private long m_Offset = Long.MAX_VALUE;

    private long m_TimeBaseCreateTime = System.currentTimeMillis();

    private DefaultTimeBase() {
        if (0 != RegistryHelper.isDumpBDJMediaCommand()) {
            DefaultTimeBase.DEBUG = true;
        }
        resetOffset();
    }

    public synchronized long getNanoseconds() {
        // Millisecond resolution only: 1500 ms after creation gives 1,500,000,000.
        long time = (System.currentTimeMillis() - m_TimeBaseCreateTime) * MilliToNanoSecondBase;
        if (DEBUG) {
            BDJTrace.info(time + "");
        }
        return time;
    }

    public synchronized Time getTime() {
        return new Time(getNanoseconds());
    }

    public synchronized long mapToNavSystemClock(long inputTime) {
        if (DEBUG) {
            BDJTrace.info("input time = " + inputTime + ", nav system time = " + (inputTime - m_Offset));
        }

        return inputTime - m_Offset;

    }

    public synchronized void resetOffset() {
        long[] pts = BDJMediaControlHelper.getInstance().getNavSystemClock();
        BDJAssert.doAssert(null != pts && 0 <= pts[0]);
        if (DEBUG) {
            BDJTrace.info("Current Time = " + (System.currentTimeMillis() - m_TimeBaseCreateTime) * MilliToNanoSecondBase + ", nav time = "
                    + pts[1]);
        }
        // Example: at 2,000,000,000 ns with pts[1] = 500,000,000, the offset is 1,500,000,000, and
        // mapToNavSystemClock(2,100,000,000) returns 600,000,000.
        m_Offset = (System.currentTimeMillis() - m_TimeBaseCreateTime) * MilliToNanoSecondBase - pts[1];
    }
}
