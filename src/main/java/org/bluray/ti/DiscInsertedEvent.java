package org.bluray.ti;

/**
 * Adds nothing to DiscStatusEvent except its type; it carries only the source.
 */
public class DiscInsertedEvent extends DiscStatusEvent {

    /**
     * Constructor: Constructs a disc inserted event.
     * 
     * @param source
     *            the originator of the event
     */
    public DiscInsertedEvent(Object source) {
        super(source);
    }

	private static final long serialVersionUID = -474637357700362624L;
}
