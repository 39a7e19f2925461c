/*
 * Signals NPT removal and carries only the DSMCCStream passed as its source.
 */
package org.dvb.dsmcc;

public class NPTRemovedEvent extends NPTStatusEvent {

    private static final long serialVersionUID = -317867772336548880L;
    public NPTRemovedEvent(DSMCCStream source) {
        super(source);
    }
}
