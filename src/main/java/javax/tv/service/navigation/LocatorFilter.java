package javax.tv.service.navigation;

import com.cl.bdj.titleinfo.TitleImp;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

import org.bluray.net.BDLocator;

/**
 * The LocatorFilter class provides a ServiceFilter for selecting services
 * by Locator reference. The Locator shall be of a form which can represent a
 * Service (i.e. it shall not represent a service component).
 */
public final class LocatorFilter extends ServiceFilter {
    /**
     * Kept by reference, not copied, so later changes to the caller's array show up here and in
     * getFilterValue.
     */
    private Locator[] m_oLocator = null;

    /**
     * Constructs a LocatorFilter which filters to accept any service
     * referenced by a Locator in the given array of locators. 
     * @param locators the Locators which the filter will use to locate a 
     * service. The array may not be null. Each Locator must be a valid
     * BD locator, or an InvalidLocatorException is thrown.
     */
    public LocatorFilter(Locator[] locators) 
                                    throws InvalidLocatorException {
        // A null array is a programming error and gets NullPointerException. A bad element instead
        // gets InvalidLocatorException.
        if (null == locators) {
            throw new NullPointerException();
        }
        else {
            int i = 0;
            for (i = 0; i < locators.length; i++) {
                if (null == locators[i]) {
                    // A null element is reported as an invalid locator, carrying null as the
                    // locator.
                    throw new InvalidLocatorException(locators[i]);
                }
                try {
                    // Parsed only to validate the locator. The BDLocator itself is discarded.
                    new BDLocator(locators[i].toExternalForm());
                }
                catch (org.davic.net.InvalidLocatorException e) {
                    throw new InvalidLocatorException(locators[i]);
                }
            }
        }
        
        m_oLocator = locators;
    }

    /**
     *
     * @return true if a BD locator of this filter refers to the title
     */
    public boolean accept(Service service) {
        if (null == service) {
            throw new NullPointerException();
        }
        // Only titles can match. Any other Service is rejected.
        if (service instanceof TitleImp == false) {
            return false;
        }
        int titleNumber = ((TitleImp)service).getServiceNumber();
        
        // look for a BD locator that refers to this title
        int count = this.m_oLocator.length;
        for (int i = 0; i < count; i++) {
            if (m_oLocator[i].toExternalForm().startsWith("bd://")) {
                try {
                    BDLocator bdLocator = new BDLocator(m_oLocator[i].toExternalForm());
                    // Matches when the locator's title number equals the title's service number.
                    if (bdLocator.getTitleNumber() == titleNumber) {
                        return true;
                    }
                }
                catch (org.davic.net.InvalidLocatorException e) {
                    // do nothing
                }
            }
        }
        return false;
    }
    
    /**
     * javax.tv.locator.Locator[] -- Filter value for this Filter.
     */
    public Locator[] getFilterValue() {
        return m_oLocator;
    }    
}
