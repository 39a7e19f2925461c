package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Signals that the requested user input events are
 * unavailable for exclusive access.
 *
 */

public class UserEventUnavailableEvent extends ResourceStatusEvent
{
    /**
     * Fixed serial version, so changes to the class body alone do not break reading instances
     * serialized earlier.
     */
    private static final long serialVersionUID = 4969650141366604567L;

    /**
     * Creates a new <code>UserEventUnavailableEvent</code> instance.
     * <P>
     * This event is issued to notify that the <code>UserEvents</code> specified by
     * a <code>UserEventRepository</code> are unavailable.
     *
     * @param source The object issuing this event.
     */
    public UserEventUnavailableEvent( Object source)
    {
        super(source);
    }
}
