package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * Transport Stream Change notification events.
 *
 * @see TransportStreamChangeListener
 * @see TransportChangeListener
 *
**/

public class TransportStreamChangeEvent extends TransportSIChangeEvent
{
	private TransportStream m_transportStream;
	private TransportStreamCollection m_transportStreamCollection;

    private static final long serialVersionUID = -7712798655933418286L;
    /**
	 * Creates a TransportStreamChangeEvent object.
	 *
	 * @param transportstreamcollection the TransportStreamCollection that this event came from.
	 * @param type the type of event.
	 * @param transportstream the TransportStream. 
	 *
	**/
	public TransportStreamChangeEvent(
								TransportStreamCollection transportstreamcollection,
								SIChangeType type, 
								TransportStream transportstream
								)
	{
		// The collection serves as the base event's Transport and the stream as its SIElement.
		super(transportstreamcollection, type, transportstream);
		// No null check, so getTransportStream() returns null when constructed with null.
		m_transportStream = transportstream;
		// Same object as getTransport() returns, kept with its specific type.
		m_transportStreamCollection = transportstreamcollection;
								
	  
	}
	
	/**
	 * Returns the  TransportStream for this event or <code>null</code> for 
	 * none.
	 *
	 *
	 * @return the TransportStream related to this event or <code>null</code>.
	**/
	public TransportStream getTransportStream()
	{
		return m_transportStream;
	}

	/**
	 * Returns the TransportStreamCollection for this event
	 *
	 *
	 * @return the TransportStreamCollection related to this event.
	**/
	public TransportStreamCollection getTransportStreamCollection()
	{
		return m_transportStreamCollection;
	}
}
