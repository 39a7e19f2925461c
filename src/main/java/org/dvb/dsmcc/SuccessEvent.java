package org.dvb.dsmcc;

/**
 * Sent when an asynchronous load of a DSMCCObject succeeded.
 */
public class SuccessEvent extends AsynchronousLoadingEvent
{
	private static final long serialVersionUID = 1L;

	public SuccessEvent(DSMCCObject o)
	{
		super(o);
	}
}
