package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * Network Change notification events.
 * 
 * @see NetworkChangeListener
 * @see TransportChangeListener
 * 
 **/

public class NetworkChangeEvent extends TransportSIChangeEvent {
    private Network m_network;

    private NetworkCollection m_networkCollection;

    private static final long serialVersionUID = 2986768371918771004L;

    /**
     * 
     * Creates a new NetworkChangeEvent.
     * 
     * @param networkCollection
     *            the NetworkCollection that this event came from.
     * @param type
     *            what type of event.
     * @param network
     *            the Network for this event.
     * 
     **/
    public NetworkChangeEvent(NetworkCollection networkCollection,
            SIChangeType type, Network network) {
        // The collection doubles as the base event's Transport and the network as its SIElement.
        super(networkCollection, type, network);
        // Stored without a null check, so getNetwork() returns null when constructed with null.
        m_network = network;
        // Same object getTransport() returns, held here with its more specific type.
        m_networkCollection = networkCollection;

    }

    /**
     * 
     * Returns the Network associated with this event.
     * 
     * @return the Network for this event or <code>null</code> if none.
     **/
    public Network getNetwork() {
        return m_network;
    }

    /**
     * 
     * Returns the NetworkCollection where this change occurred.
     * 
     * @return the NetworkCollection for this event.
     **/
    public NetworkCollection getNetworkCollection() {
        return m_networkCollection;
    }
}
