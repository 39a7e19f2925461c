package org.dvb.dsmcc;

import org.davic.net.Locator;

/**
 * A <code>ServiceXFRException</code> defines a DSM-CC-specific exception
 * which is thrown when a service transfer is required to access a resource.
 * <p>
 * @see ServiceXFRReference
 */
public class ServiceXFRException extends DSMCCException {

    private static final long serialVersionUID = 8552009237150558808L;
    private ServiceXFRReference m_xfrRef = null;
    
    /**
     * Constructs a ServiceXFRException for an NSAP address and path name
     * <p>
     * @param nsAdress representing the NSAP address for the required service domain
     * @param pathName representing the MPEG pathname of the object better accessed after service transfer
     */
    public ServiceXFRException(byte[] nsAdress, String pathName) {
        // Each constructor always creates a reference, so getServiceXFR never returns null for
        // these exceptions. The NSAP array is kept by reference.
        m_xfrRef = new ServiceXFRReference(nsAdress, pathName);
    }

    /**
     * Constructs a ServiceXFRException for a Locator, carousel ID and path name
     * <p>
     * @param locator representing the locator for the required service domain or object carousel
     * @param carouselDID representing the carousel ID for the required object carousel
     * @param pathName representing the MPEG pathname of the object better accessed after service transfer
     */
    public ServiceXFRException(Locator locator, int carouselDID, String pathName) {
        // The carousel id passes through unchanged. Only the NSAP form of the reference sets it to
        // -1.
        m_xfrRef = new ServiceXFRReference(locator, carouselDID, pathName);
    }

    /**
     * Returns an object encapsulating information required to obtain a pending service domain or object carousel transfer.
     *
     * @return information required to obtain a pending service domain or object carousel transfer.
     */
    public ServiceXFRReference getServiceXFR() {
        return(m_xfrRef);
    }
}// end of ServiceXFRException
