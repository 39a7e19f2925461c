package org.dvb.dsmcc;

public class NPTDiscontinuityEvent extends NPTStatusEvent {

    private static final long serialVersionUID = -8005622040839644716L;
    private long m_lBefore;
    private long m_lAfter;

    /**
     * Arguments come in time order: the last NPT before the jump, then the first after it.
     * getLastNPT and getFirstNPT return them in that pairing.
     */
    public NPTDiscontinuityEvent(DSMCCStream source, long beforeDiscontinuity,
            long afterDiscontinuity) {
        super(source);
        m_lBefore = beforeDiscontinuity;
        m_lAfter = afterDiscontinuity;
    }

    /**
     * Returns the first {@code NPT} recorded after the discontinuity event
     * case
     *
     * @return afterDiscontinuity
     */
    public long getFirstNPT() {
        return m_lAfter;
    }

    /**
     * Returns the last {@code NPT} recorded before the discontinuity event case
     *
     * @return beforeDiscontinuity
     */
    public long getLastNPT() {
        return m_lBefore;
    }

}
