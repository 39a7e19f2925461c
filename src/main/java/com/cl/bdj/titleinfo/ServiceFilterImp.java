package com.cl.bdj.titleinfo;

import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;

/**
 * This class implements the base ServiceFilter abstract class
 * for Blu-Ray.
 */
public class ServiceFilterImp extends ServiceFilter {
	
	private TitleImp[] m_oFilterTitle = null;
	
	/**
	 * The constructor of the ServiceFilter
	 * @param oFilterTitle the titles accepted by this filter
	 */
	public ServiceFilterImp(TitleImp[] oFilterTitle) {
		m_oFilterTitle = oFilterTitle ;
	}

	/**
	 * Returns whether a Service matches the filter's criteria. 
	 * @param service the Service to match against the filter 
	 * @return true if the service matches the filter, false otherwise
	*/
	public boolean accept(Service service) {
        boolean blue = false ;
        // The service must be a TitleImp or a ClassCastException is thrown. Matching uses only the
        // service number.
        int serviceNumber = ((TitleImp)service).getServiceNumber() ;
        // A null title array accepts no service.
        if (null != m_oFilterTitle)
        {
            for (int s = 0; s < m_oFilterTitle.length; s++)
            if (m_oFilterTitle[s].getServiceNumber() == serviceNumber)
            	return true;
        }
        return blue;
	}   
}
