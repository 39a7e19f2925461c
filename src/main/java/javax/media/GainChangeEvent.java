/*
 * An event from a GainControl that records a mute flag, a decibel value and a level. All three are
 * stored as passed, with no range checks. A second typed copy of the source lets
 * getSourceGainControl return it without a cast, while getSource returns the same object.
 */
package javax.media;

import java.util.EventObject;

public class GainChangeEvent extends EventObject implements MediaEvent {

    private GainControl m_eventSrc;
    private float m_newDB;
    private float m_newLevel;
    private boolean m_newMute;

    public GainChangeEvent(GainControl from, boolean mute, float dB, float level) {
        // EventObject rejects a null source with IllegalArgumentException, so a null GainControl
        // never gets past this call.
        super(from);
        m_eventSrc = from;
        m_newMute = mute;
        m_newDB = dB;
        m_newLevel = level;
    }

    public float getDB() {
        return m_newDB;
    }

    public float getLevel() {
        return m_newLevel;
    }

    public boolean getMute() {
        return m_newMute;
    }

    public Object getSource() {
        return m_eventSrc;
    }

    public GainControl getSourceGainControl() {
        return m_eventSrc;
    }

	private static final long serialVersionUID = -8890995112746588773L;
}
