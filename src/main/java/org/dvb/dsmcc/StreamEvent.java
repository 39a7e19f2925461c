package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * The <code>StreamEvent</code> class is an event which represents a trigger event contained in a DSM-CC stream.
 * <p>
 * @see #getEventData()
 * @see StreamEventListener
 * @see DSMCCObject#addStreamEventListener
 */
public class StreamEvent extends EventObject {

    private static final long serialVersionUID = -8054274744134638856L;

    /**
     * These defaults are always replaced by the only constructor.
     */
    private long m_normalPlayTime = -1;
    private String m_eventName = null;
    private int m_eventId = -1;
    private byte[] m_eventData = null;
    
    /**
     * Constructs a <code>StreamEvent</code> object.
     * @param stream The DSM-CC stream containing the event
     * @param NPT The 64-bit Normal PlayTime of this event
     * @param event The text identifying this event
     * @param eventId The identifier of this event
     * @param data The data associated with this event
     */
    public StreamEvent(DSMCCStreamEvent stream, long NPT, String event, int eventId, byte[] data) {
        // EventObject rejects a null source with IllegalArgumentException, so stream must not be
        // null.
        super(stream);
        
        m_normalPlayTime = NPT;
        m_eventName = event;
        // -1 is returned only if the caller passed -1.
        m_eventId = eventId;
        // The array is kept, not copied. null means the event carries no data.
        m_eventData = data;
    }
        
    /**
     * Returns the Normal PlayTime (NPT) at which the event occurred. This method always returns -1.
     * 
     * @return -1
     */
    public long getEventNPT() {

        return(-1);
    }
    
    /**
     * Returns the text identifying the event.
     * @return the text identifying the event or <code>null</code>.
     */
    public String getEventName() {

        return(m_eventName);
    }
    
    /**
     * Returns the integer identifying the event.
     * @return the identifier of the event or -1.
     */
    public int getEventId() {

        return(m_eventId);
    }

    /**
     * Returns the event related bytes, or <code>null</code> if the event is not associated with data.
     * @return the byte array containing bytes associated with the event or <code>null</code> if event is not associated with data. 
     */
    public byte[] getEventData(){
        
        return(m_eventData);
    }
    
} // end of StreamEvent
