package org.bluray.ti;

import java.util.EventObject;

/**
 * Base type for disc status events. EventObject stores the source and rejects a null one.
 */
public class DiscStatusEvent extends EventObject {

	private static final long serialVersionUID = -8353526590146197888L;

    /**
     * Constructs an instance of the DiscStatusEvent class.
     * 
     * @param source
     *            the originator of the event
     */
    public DiscStatusEvent(Object source) {
        super(source);
    }
}
