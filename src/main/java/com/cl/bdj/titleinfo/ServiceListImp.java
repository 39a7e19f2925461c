package com.cl.bdj.titleinfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.SortNotAvailableException;

import org.bluray.net.BDLocator;

/**
 * This class is to implement the ServiceList interface. 
 */

public class ServiceListImp implements ServiceList
{
    private TitleImp[] m_aoTitleList ;
    
	/**
	 * The constructor of the ServiceList
	 * @param titlelist the TitleImp array
	 */
    public ServiceListImp(TitleImp[] titlelist) {
    	if(titlelist == null)
    		throw new NullPointerException() ;
    	
    	m_aoTitleList = titlelist ;
    }
    
	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#contains(
	 * javax.tv.service.Service)
	 */
	public boolean contains(Service service) {
        if (null == service)
            throw new NullPointerException();
        // now all the titles's service type are equal,
        // the serviceID will be differ
        String name = service.getName();
        // Services are matched by name, so a service with a null name is never contained.
        if (null != name)
        {
            for (int i = 0; i < m_aoTitleList.length; i++)
            {
                if ( m_aoTitleList[i].getName().equals(name) )
                    return true;
            }
        }
        return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.tv.service.navigation.ServiceList#createServiceIterator()
	 */
	public ServiceIterator createServiceIterator() {
		// just return a ServiceIterator
		return new ServiceIteratorImp(m_aoTitleList) ;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.tv.service.navigation.ServiceList#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ServiceListImp))
			return false ;
		
		ServiceListImp list = (ServiceListImp)obj ;
		// The comparison is order-sensitive: the same titles in another order are unequal.
		if (m_aoTitleList.length != list.m_aoTitleList.length)
			return false ;
		
		for (int i = 0 ; i < m_aoTitleList.length ; i++)
		{
			// get their elements
			TitleImp obj1 = m_aoTitleList[i] ;
			TitleImp obj2 = list.m_aoTitleList[i] ;
			// if no equal
			if (obj1 == null ? obj2 != null : !obj1.equals(obj2))
				return false ;
		}
		// both elements are equal, so equal
		return true ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#filterServices(
	 * javax.tv.service.navigation.ServiceFilter)
	 */
	public ServiceList filterServices(ServiceFilter filter) {
		// The original order of the accepted titles is kept.
		List l = new LinkedList() ;
		// use the ServiceFilter to match up with all services
		for (int i = 0 ; i<m_aoTitleList.length ; i++)
		{
			// if match up with the filter, add to the list
			if (filter.accept(m_aoTitleList[i]))
				l.add(m_aoTitleList[i]) ;
		}
		
		// switch the list to be array
		TitleImp[] ret = new TitleImp[l.size()] ;
		int i = 0 ;
		for (Iterator iter = l.iterator() ; iter.hasNext() ; )
		{
			ret[i] = (TitleImp)iter.next() ;
			i++ ;
		}
		return new ServiceListImp(ret) ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#findService(
	 * javax.tv.locator.Locator)
	 */
	public Service findService(Locator locator)
			throws InvalidLocatorException {
		// A null locator fails the instanceof test, so it raises InvalidLocatorException, not
		// NullPointerException.
		BDLocator jmfLocator = null ;
		// bluray will convert the Locator to BDLocator
		if (locator instanceof BDLocator)
			jmfLocator = (BDLocator)locator ;
		else
			throw new InvalidLocatorException(locator) ;

		if (null == jmfLocator)
			throw new NullPointerException() ;
		int titleID = jmfLocator.getTitleNumber() ;
		// is not a correct BDLocator
		if (-1 == titleID)
			throw new InvalidLocatorException(locator) ;
		
		// find in the List
		for (int i = 0 ; i < m_aoTitleList.length ; i++ )
		{
			int currentID = m_aoTitleList[i].getServiceNumber() ;
			// A new TitleImp for the matching id is returned, not the list element.
			if ( currentID == titleID )
				return new TitleImp(currentID) ;
		}
		// not find
		return null ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#getService(int)
	 */
	public Service getService(int index) {
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
		return m_aoTitleList[index];
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Equal lists always have equal lengths, so this stays consistent with equals().
		return m_aoTitleList.length ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#indexOf(
	 * javax.tv.service.Service)
	 */
	public int indexOf(Service service) {
        // under bluray implementation, there shall be the same
		// method to the contain method
		String name = service.getName();
        int index = -1;
        // The first title with the same name wins; -1 means none matched.
        for(int i = 0; i < m_aoTitleList.length ; i++)
        {
        	if (m_aoTitleList[i].getName().equals(name))
        	{
        		index = i ;
        		break ;
        	}
        }
        return index;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#size()
	 */
	public int size() {
		if(null == m_aoTitleList)
			return 0 ;
		return m_aoTitleList.length ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#sortByName()
	 */
	public ServiceList sortByName() {
		
		// TitleImp of the List should be resort
        TitleImp[] tempTitleImp = new TitleImp[m_aoTitleList.length] ;
        // copy the titles into a new array
        for( int i = 0 ; i < m_aoTitleList.length ; i++ )
        	{
        		int serviceID = m_aoTitleList[i].getServiceNumber() ;
        		// The sorted list holds fresh TitleImp objects rebuilt from the service numbers.
        		// This list itself is not reordered.
        		tempTitleImp[i] = new TitleImp( serviceID ) ;
        	}

        // the list should be sort
    	Arrays.sort(tempTitleImp,new TitleArrayInServiceListComparator());
        return new ServiceListImp(tempTitleImp) ;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#sortByNumber()
	 */
	public ServiceList sortByNumber() throws SortNotAvailableException {
		// call sortByName, get the same things
		return sortByName() ;
	}

}
