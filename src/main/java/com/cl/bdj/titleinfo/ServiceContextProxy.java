/*
 * Wraps another ServiceContext and tracks its own presentation state, which select, stop and
 * destroy change. Every call except destroy checks that state and throws IllegalStateException
 * once the proxy is destroyed. Listeners are registered with the wrapped context and also kept
 * locally, so stop() can send its own PresentationTerminatedEvent with the proxy as source. stop()
 * checks a ServiceContextPermission before it does anything else.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

/**
 * This class wraps javax.tv.service.selection.ServiceContext to allow
 * security check when calling method stop() 
 */
public class ServiceContextProxy implements ServiceContext {
	
	// states of ServiceContext
	public static final int NOT_PRESENTING =1;
	public static final int PRESENTATION_PENDING =2;
	public static final int PRESENTING =3;
	public static final int DESTROYED =4;
	
	/**
	 * The wrapped context that receives each delegated call.
	 */
	private ServiceContext m_serviceContext;
	/**
	 * Checked before each delegated call; reads such as getService answer from it without asking
	 * the wrapped context.
	 */
	private int m_state = NOT_PRESENTING;
    
    /** the list of listeners */
    private List m_stateListener = new LinkedList();
	
	/**
	 * constructor
	 */
	public ServiceContextProxy(ServiceContext serviceContext) {
		m_serviceContext = serviceContext;
	}

	public void addListener(ServiceContextListener listener) {
		if(RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + listener);
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		// Registered in both places: the wrapped context delivers its own events, and the local
		// list receives the event built in stop().
		m_serviceContext.addListener(listener);
		m_stateListener.add(listener);
	}

	/**
	 * Only the local state changes and the wrapped context is left as it is; afterwards every
	 * method but this one throws IllegalStateException.
	 */
	public void destroy() throws SecurityException {
		// Title selection ServiceContext is always granted for destroy
		m_state = DESTROYED;
	}

	public Service getService() {
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		// After stop() the state is NOT_PRESENTING, so this returns null even if the wrapped
		// context still holds a service.
		if (m_state == NOT_PRESENTING)
			return null;
		return m_serviceContext.getService();
	}

	public ServiceContentHandler[] getServiceContentHandlers()
		throws SecurityException {
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		// Not presenting yields an empty array rather than null.
		if (m_state == NOT_PRESENTING)
			return new ServiceContentHandler[0]; 
		return m_serviceContext.getServiceContentHandlers();
	}

	public void removeListener(ServiceContextListener listener) {
		if(RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + listener);
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		m_serviceContext.removeListener(listener);
		m_stateListener.remove(listener);
	}

	public void select(Locator[] locator)
		throws InvalidLocatorException, InvalidServiceComponentException, SecurityException {
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		
		m_serviceContext.select(locator);
		// The state changes only after the delegate returns, so a select that throws leaves the
		// previous state in place.
		m_state = PRESENTATION_PENDING;
	}

	public void select(Service service) throws SecurityException {
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		
		m_serviceContext.select(service);
		m_state = PRESENTATION_PENDING;
	}

	public void stop() throws SecurityException {
		// The permission check comes before the destroyed check, so a caller without permission
		// gets SecurityException even on a destroyed proxy.
		BDJSecurityManager.getInstance().checkPermission(new ServiceContextPermission("stop", "own"));
		if (m_state == DESTROYED)
			throw new IllegalStateException("the ServiceContext has already destroyed");
		m_serviceContext.stop();
		m_state = NOT_PRESENTING;
		
		// Delivered synchronously on the calling thread before stop() returns.
		sendServiceContextEvent(new PresentationTerminatedEvent(this, PresentationTerminatedEvent.USER_STOP));
	}
	// method to send receiveServiceContextEvent() to listeners 
	void sendServiceContextEvent(ServiceContextEvent event) { 
		// Copying to an array lets a listener add or remove listeners during dispatch without
		// disturbing this loop.
		Object[] listeners = m_stateListener.toArray(); 
		for (int i=0; i<listeners.length; i++) {
			ServiceContextListener listener = (ServiceContextListener) listeners[i]; 
             
			try { 
				listener.receiveServiceContextEvent(event); 
			}
			catch (Throwable t) { 
				// continue event processing if a listener throws an exception, but
				// trace the exception
								
				BDJTrace.error("exception occurred when calling receiveServiceContextEvent(): " + event + ", " + listener);
				BDJTrace.printStack(t.getStackTrace());				
			} 
		} 
	} 
	
}
