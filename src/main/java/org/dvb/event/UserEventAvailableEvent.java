/*
 * A resource status event holding only its source; EventManager passes the released
 * UserEventRepository as that source.
 */
package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

public class UserEventAvailableEvent extends ResourceStatusEvent
{

    private static final long serialVersionUID = 1747902573730814730L;

    public UserEventAvailableEvent(Object source)
    {
        super(source);
    }
}
