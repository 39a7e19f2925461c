package org.dvb.dsmcc;

/**
 * A stream event id and the listener subscribed to it (helper of DSMCCStreamEvent).
 */
class StreamEventMapping
{
	int nEventID;

	StreamEventListener listener;

	StreamEventMapping(int nEventID, StreamEventListener listener)
	{
		this.nEventID = nEventID;
		this.listener = listener;
	}
}
