/*
 * Holds a playback rate together with its minimum and maximum bounds and whether the rate is
 * exact; all four values are only read back after construction, except the current rate.
 */
package javax.media.protocol;

public class RateRange {
    private float m_current;

    private float m_minimum;

    private boolean m_exact;

    private float m_maximum;

    public RateRange(float current, float minimum, float maximum, boolean exact) {
        this.m_minimum = minimum;
        this.m_maximum = maximum;
        this.m_current = current;
        this.m_exact = exact;
    }

    public RateRange(RateRange range) {
        this.m_minimum = range.m_minimum;
        this.m_maximum = range.m_maximum;
        this.m_current = range.m_current;
        this.m_exact = range.m_exact;
    }

    /**
     * Package-private; leaves every rate at 0 and exact false.
     */
    RateRange() {
    }

    public float getCurrentRate() {
        return this.m_current;
    }

    public float getMaximumRate() {
        return this.m_maximum;
    }

    public float getMinimumRate() {
        return this.m_minimum;
    }

    public boolean isExact() {
        return this.m_exact;
    }

    /**
     * Stores the value without comparing it to the minimum or maximum, then returns it.
     */
    public float setCurrentRate(float current) {
        this.m_current = current;
        return this.m_current;
    }
}
