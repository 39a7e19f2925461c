package org.dvb.dsmcc;

/**
 * Loading event whose source is the DSMCCObject concerned.
 */
public class InsufficientResourcesEvent extends AsynchronousLoadingEvent {

    private static final long serialVersionUID = -1939946757080260840L;

    public InsufficientResourcesEvent(DSMCCObject source) {
        super(source);
    }

    /**
     * Get the {@code DSMCCObject} concerned by this event.
     * @return DSMCCObject of this event
     */
    public Object getSource() {
        // Returns the DSMCCObject given to the constructor, typed as Object.
        return super.getSource();
    }

}
