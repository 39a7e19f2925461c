package javax.tv.service.transport;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIElement;

/**
* Transport SIChange base class.
* 
* 
**/

public abstract class TransportSIChangeEvent extends SIChangeEvent {
	
private Transport m_transport;	

	/**
	 * Creates an instance of a TransportSIChangeEvent.
	 *
	 * @param transport the Transport where this event occurred.
	 * @param ctype the type of change that occurred.
	 * @param element the SIElement where this event occurred.
	 *
	**/
	public TransportSIChangeEvent(Transport transport, SIChangeType ctype, 
								  SIElement element)
	{
		// The transport is handed to the base event as its source.
		super(transport, ctype, element);
		// Kept again so getTransport() returns it typed as Transport; never reassigned after
		// construction.
		m_transport = transport;		
	}
	/**
	 * Gets the Transport for this event which can be <code>null</code>
	 *
	 * @return the Transport where this event occurred.
	**/
	public Transport getTransport()
	{
		return m_transport;
	}

   
	
}
