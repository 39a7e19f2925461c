package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject hit by the server error.
 */
public class ServerDeliveryErrorEvent extends AsynchronousLoadingEvent {

  private static final long serialVersionUID = -4296190257030275354L;

    /**
     * This event is used for error events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public ServerDeliveryErrorEvent(DSMCCObject source) {
        super(source);
    }
}
