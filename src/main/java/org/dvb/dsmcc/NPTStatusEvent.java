/*
 * Abstract base that narrows the EventObject source to a DSMCCStream; a null source throws
 * IllegalArgumentException.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

public abstract class NPTStatusEvent extends EventObject {

    public NPTStatusEvent(DSMCCStream source) {
        super(source);
    }

}
