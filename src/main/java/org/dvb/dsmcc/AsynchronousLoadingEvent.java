/*
 * Abstract base for load-result events whose source is the DSMCCObject being loaded.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

public abstract class AsynchronousLoadingEvent extends EventObject {

	public AsynchronousLoadingEvent(DSMCCObject dsmccobject) {
		super(dsmccobject);
	}
	
}
