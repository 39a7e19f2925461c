package javax.tv.service.navigation;

import com.cl.bdj.titleinfo.PlayItemImp;
import com.cl.bdj.titleinfo.TitleImp;

import javax.tv.service.SIElement;
import javax.tv.service.Service;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.davic.net.InvalidLocatorException;

/**
 * ServiceFilter implemented by filtering on an SIElement. A title is
 * accepted if the element is one of its play lists, or a play item of
 * one of its play lists. In any other case it shall be rejected. 
 */
public final class SIElementFilter extends ServiceFilter {
    /**
     * Set once in the constructor and never null afterwards.
     */
    private SIElement m_oSIElement = null;
    
    /**
     * Constructs a SIElementFilter which builds a ServiceFilter for 
     * selecting services based upon a specific SIElement.
     * @param element - the SIElement to filter on; its locator must be a
     * valid BD locator.
     * @exception FilterNotSupportedException - thrown if the locator of
     * element is not a valid BD locator.
     * @exception NullPointerException - thrown if element is null.
     */ 
        public SIElementFilter(SIElement element) 
                            throws FilterNotSupportedException {
        if (null == element) {
            throw new NullPointerException();
        }
        else { // To check whether the locator is a valid BDLocator
            try {
                // Parsed only to check that the element's locator is a valid BD locator. The
                // result is discarded.
                BDLocator bdLocator = new BDLocator(
                        element.getLocator().toExternalForm());
            } catch (InvalidLocatorException e) {
                // The cause is not passed on. The exception carries no message.
                throw new FilterNotSupportedException();
            }
        }
        
        m_oSIElement = element;
    }
    
    /* (non-Javadoc)
     * @see javax.tv.service.navigation.ServiceFilter#accept(javax.tv.service.Service)
     */
    public boolean accept(Service service) {
        if (null == service) {
            throw new NullPointerException();
        }
        // Only titles can match. Any other Service is rejected.
        if (service instanceof TitleImp == false) {
            return false;
        }
        TitleImp titleImp = (TitleImp)service;
        // A play list matches by its id against each of the title's play lists.
        if (m_oSIElement instanceof PlayList) {
            int playListId = ((PlayList)m_oSIElement).getId();
            PlayList[] playLists = titleImp.getPlayLists();
            for (int i = 0; i < playLists.length; i++) {
                if (playLists[i].getId() == playListId) {
                    return true;
                }
            }
        }
        else if (m_oSIElement instanceof PlayItem) {
            // This branch expects the play item to be a PlayItemImp, as its play list name is read
            // from it.
            PlayItemImp playItem = (PlayItemImp)m_oSIElement;
            // The play list name is read as a decimal number, so "00005" gives id 5. A non-numeric
            // name throws NumberFormatException.
            int playListId = (int) Long.parseLong(playItem.getPlayListName());
            PlayList[] playLists = titleImp.getPlayLists();
            for (int i = 0; i < playLists.length; i++) {
                if (playLists[i].getId() == playListId) {
                    return true;
                }
            }
        }
        else {
            // Elements that are neither play lists nor play items are never accepted.
            return false;
        }

        return false;    
    }

    /**
     * Get the SIElement of this ServiceFilter.
     * @return SIElement filter value of this filter
     */
    public SIElement getFilterValue() {
        return m_oSIElement;
    }
}
