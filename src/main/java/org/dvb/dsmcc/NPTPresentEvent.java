/*
 * Marks an NPT status event that carries only its DSMCCStream source, nothing more.
 */
package org.dvb.dsmcc;

public class NPTPresentEvent extends NPTStatusEvent {

    private static final long serialVersionUID = -5928350701518683379L;

    public NPTPresentEvent(DSMCCStream source) {
        super(source);
    }
}
