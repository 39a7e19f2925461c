package org.dvb.dsmcc;

import org.davic.net.Locator;

/**
 * This class encapsulates information required to obtain a pending service domain or object carousel transfer.
 * <p>
 *
 */
public class ServiceXFRReference {

    /**
     * Only one address form is set per instance. The NSAP constructor leaves the locator null and
     * the carousel id -1, and the locator constructor leaves the NSAP address null.
     */
    private byte[] m_nsapAddress;
    private Locator m_locator;
    private int m_carouselId;
    private String m_pathName;

    /**
     * Constructs a ServiceXFRReference for an NSAP address and path name
     * @param nsAdress representing the NSAP address for the required service domain
     * @param pathName representing the path name, expressed as an MPEG pathname, of the object better accessed using the service transfer
     */
    public ServiceXFRReference(byte[] nsAdress, String pathName) {
        // The array is kept, not copied, so later changes made by the caller show through
        // getNSAPAddress.
        m_nsapAddress = nsAdress;
        m_locator = null;
        // -1 marks that no carousel id was given.
        m_carouselId = -1;
        m_pathName = pathName;
    }

    /**
     * Constructs a ServiceXFRReference for a Locator, carousel ID and path name
     * @param locator representing the locator for the required service domain or object carousel
     * @param carouselID representing the carousel ID for the required object carousel
     * @param pathName representing the path name, expressed as an MPEG pathname, of the object better accessed using the service transfer
     */
    public ServiceXFRReference(Locator locator, int carouselID, String pathName) {
        m_nsapAddress = null;
        m_locator = locator;
        // The carousel id is stored unchecked, so a caller may also pass -1 here.
        m_carouselId = carouselID;
        m_pathName = pathName;
    }

    /**
     * Returns the carousel ID for the required object carousel
     * @return the carousel ID for the required object carousel
     */
    public int getCarouselId() {
        return(m_carouselId);
    }

    /**
     * Returns the locator for the required service domain or object carousel
     * @return the locator for the required service domain or object carousel
     */
    public Locator getLocator() {
        return(m_locator);
    }

    /**
     * Returns the NSAP address for the required service domain
     * @return the NSAP address for the required service domain
     */
    public byte[] getNSAPAddress() {
        return(m_nsapAddress);
    }

    /**
     * Returns the path name, expressed as an MPEG pathname, of the object better accessed using the service transfer
     * @return the path name, expressed as an MPEG pathname, of the object better accessed using the service transfer
     */
    public String getPathName() {
        return(m_pathName);
    }
}
