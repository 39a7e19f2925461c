package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject the format problem concerns.
 */
public class InvalidFormatEvent extends AsynchronousLoadingEvent {

    private static final long serialVersionUID = 5413109412260246009L;
    /**
     * This event is used for events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public InvalidFormatEvent(DSMCCObject source) {
        super(source);

    }
}
