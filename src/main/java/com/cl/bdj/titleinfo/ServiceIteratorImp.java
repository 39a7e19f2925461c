package com.cl.bdj.titleinfo;

import java.util.NoSuchElementException;

import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceIterator;

/**
 * This class is to implement the ServiceIterator interface,
 * provide a way to access in sequence through a collection of services.
 */
public class ServiceIteratorImp implements ServiceIterator {
	
	/** m_aoTitle is for saving the titleImp */
	private TitleImp[] m_aoTitle = null ;
	
	/** m_current record current index */
	private int m_current ;
	
	/** m_total records the total number of services */
	private int m_total ;
	
	/**
	 * The constructor of the ServiceIterator
	 * @param titles TitleImp array
	 */
	public ServiceIteratorImp(TitleImp[] titles)
	{
		// should check null at first
		if ( titles == null )
			throw new NullPointerException() ;
		
		// set arguments
		m_aoTitle = titles ;
		// The cursor sits between elements: 0 is before the first and m_total after the last.
		// nextService() followed by previousService() returns the same title.
		m_current = 0 ;
		m_total = m_aoTitle.length ;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#hasNext()
	 */
	public boolean hasNext() {
		// is the current less than total?
		return (m_current < m_total) ;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#hasPrevious()
	 */
	public boolean hasPrevious() {
		// is the current greater than zero?
		return (m_current > 0) ;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#nextService()
	 */
	public Service nextService() {
		if(m_current == m_total)
			throw new NoSuchElementException() ;
		
		return m_aoTitle[m_current++] ;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#previousService()
	 */
	public Service previousService() {
		if(m_current == 0)
			throw new NoSuchElementException() ;
		
		// Steps back first, so after toEnd() on three titles this returns index 2.
		return m_aoTitle[--m_current] ;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#toBeginning()
	 */
	public void toBeginning() {
		m_current = 0 ;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceIterator#toEnd()
	 */
	public void toEnd() {
		m_current = m_total ;
	}

}
