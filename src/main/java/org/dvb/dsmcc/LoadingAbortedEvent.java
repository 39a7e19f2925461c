package org.dvb.dsmcc;

/**
 * Asynchronous loading event whose source is the DSMCCObject whose loading was aborted.
 */
public class LoadingAbortedEvent extends AsynchronousLoadingEvent {

    private static final long serialVersionUID = 2119754415312388537L;

    /**
     * This event is used for events associated with loading an object into the
     * {@code DSMCCFs}, or associated with a StreamEvent that could not be
     * created.
     * @param source method's source.
     */
    public LoadingAbortedEvent(DSMCCObject source) {
        super(source);

    }
}
