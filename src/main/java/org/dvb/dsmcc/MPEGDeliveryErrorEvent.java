package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject hit by the delivery error.
 */
public class MPEGDeliveryErrorEvent extends AsynchronousLoadingEvent {

    private static final long serialVersionUID = 5141570651831115465L;

    /**
     * This event is used for error events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public MPEGDeliveryErrorEvent(DSMCCObject source) {
        super(source);

    }
}
