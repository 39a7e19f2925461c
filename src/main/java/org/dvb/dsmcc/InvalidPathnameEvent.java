package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject whose path failed.
 */
public class InvalidPathnameEvent extends AsynchronousLoadingEvent {

  private static final long serialVersionUID = 5827323018092373984L;

    /**
     * This event is used for error events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public InvalidPathnameEvent(DSMCCObject source) {
        super(source);
    }

}
