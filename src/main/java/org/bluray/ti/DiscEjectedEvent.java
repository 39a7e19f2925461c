package org.bluray.ti;

/**
 * Adds nothing to DiscStatusEvent except its type; it carries only the source.
 */
public class DiscEjectedEvent extends DiscStatusEvent {

    /**
     * Constructs a disc ejected event.
     * 
     * @param source
     *            the originator of the event
     */
    public DiscEjectedEvent(Object source) {
        super(source);
    }

	private static final long serialVersionUID = -5165934355777383590L;
}
