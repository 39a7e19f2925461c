/*
 * Reports an NPT rate change on a DSMCCStream and holds the given NPTRate for getRate.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

public class NPTRateChangeEvent extends EventObject {

    private static final long serialVersionUID = -6414027595233343691L;
    private NPTRate m_rate;

    public NPTRateChangeEvent(DSMCCStream source, NPTRate rate) {
        super(source);
        // The rate is stored as passed, so getRate returns that same reference, null included.
        m_rate = rate;
    }

    /**
     * Returns the NPT rate.
     *
     * @return NPT rate
     */
    public NPTRate getRate() {
        return m_rate;
    }
}
