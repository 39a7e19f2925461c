package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * Bouquet Change notification events.
 * 
 **/

public class BouquetChangeEvent extends TransportSIChangeEvent {

    private Bouquet m_bouquet;

    private BouquetCollection m_bouquetCollection;

    private static final long serialVersionUID = -8756332547838915174L;

    /**
     * 
     * Creates a new BouquetChangeEvent.
     * 
     * @param bouquetcollection
     *            bouquetcollection
     * @param type
     *            what type of event.
     * @param bouquet
     *            The Bouquet for this event
     **/
    public BouquetChangeEvent(BouquetCollection bouquetcollection,
            SIChangeType type, Bouquet bouquet)

    {
        // The collection is passed up as the Transport and the bouquet as the changed SIElement,
        // so getTransport() returns this same collection object.
        super(bouquetcollection, type, bouquet);
        // Kept in fields of the exact types so the getters need no cast from the base-class
        // values.
        m_bouquet = bouquet;
        m_bouquetCollection = bouquetcollection;

    }

    /**
     * 
     * Returns the Bouquet associated with this change event.
     * 
     * @return the Bouquet for this event or <code>null</code> if none exists.
     **/
    public Bouquet getBouquet() {
        return m_bouquet;
    }

    /**
     * 
     * Returns the BouquetCollection where this change occurred.
     * 
     * @return the BouquetCollection for this event.
     **/
    public BouquetCollection getBouquetCollection() {
        return m_bouquetCollection;
    }

}
