package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject that could not be accessed.
 */
public class NotEntitledEvent extends AsynchronousLoadingEvent {

  private static final long serialVersionUID = -2747921798838713593L;

    /**
     * This event is used for error events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public NotEntitledEvent(DSMCCObject source) {
        super(source);
    }
}
